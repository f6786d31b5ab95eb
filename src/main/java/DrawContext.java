// Laid-out text: words, images, symbols and cells flowed into lines of a width, drawn at a position.
public final class DrawContext
{
    private static final int TEXT = 0, IMAGE = 1, CELL = 2, BREAK = 3;
    private int count;
    private int[] kinds = new int[64];
    private int[] ids = new int[64];
    private String[] texts = new String[64];
    private int[] ws = new int[64];
    private int[] hs = new int[64];
    private int[] xs = new int[64];
    private int[] ys = new int[64];
    private int style = 10;
    private int lineAlign;
    private int indent;
    private int spacing;
    private int background;
    private int flag;
    private int width;
    private int height;

    public void clear()
    {
        count = 0;
        style = 10;
        lineAlign = indent = spacing = background = flag = width = height = 0;
    }

    /** The form's mode; the plain layout draws every mode alike. */
    public void setMode(int mode)
    {
    }

    /** The form's alignment of its lines in the whole width, 16.16. */
    public void setFlag(int flag)
    {
        this.flag = flag;
        lineAlign = flag;
    }

    public void setStyle(int style)
    {
        this.style = style;
    }

    /** Where lines sit in the width, 16.16: 0 left, 32768 centre, 65536 right. */
    public void setLineAlign(int align)
    {
        lineAlign = align;
    }

    /** Vertical room before each following line. */
    public void setIndent(int indent)
    {
        this.indent = indent;
    }

    public void setSpacing(int spacing)
    {
        this.spacing = spacing;
    }

    /** Opacity of the dark backing, 16.16. */
    public void setBackground(int opacity)
    {
        background = opacity;
    }

    private void add(int kind, int id, String text, int w, int h)
    {
        if (count == kinds.length)
        {
            kinds = grow(kinds);
            ids = grow(ids);
            ws = grow(ws);
            hs = grow(hs);
            xs = grow(xs);
            ys = grow(ys);
            String[] t = new String[count * 2];
            System.arraycopy(texts, 0, t, 0, count);
            texts = t;
        }
        kinds[count] = kind;
        ids[count] = id;
        texts[count] = text;
        ws[count] = w;
        hs[count++] = h;
    }

    private static int[] grow(int[] a)
    {
        int[] b = new int[a.length * 2];
        System.arraycopy(a, 0, b, 0, a.length);
        return b;
    }

    /** Text in the current style, a word a piece so lines can break between words. */
    public void addText(String text)
    {
        int start = 0;
        while (start < text.length())
        {
            int end = text.indexOf(' ', start);
            end = end < 0 ? text.length() : end + 1;
            String word = text.substring(start, end);
            add(TEXT, style, word, Digits.width(style, word), Digits.height(style));
            start = end;
        }
    }

    /** The text of string id, set as one piece. */
    public void addImage(int id)
    {
        addText(Strings.get(id));
    }

    public void addSymbol(int imageId)
    {
        add(IMAGE, imageId, null, Digits.widthOf(imageId), Digits.heightOf(imageId));
    }

    /** Room drawn by GameMain.paintOverlay through paintAt(id, x, y). */
    public void addCell(int id, int w, int h)
    {
        add(CELL, id, null, w, h);
    }

    public void newLine()
    {
        add(BREAK, 0, null, 0, Digits.height(style));
    }

    /**
     * Flows the pieces into lines of the width, aligned within the widest line, or within the whole width
     * when fullWidth or a form flag is set.
     */
    public void setWidth(int lineWidth, boolean fullWidth)
    {
        width = 0;
        for (int pass = 0; pass < 2; pass++)
        {
            int y = 0;
            int i = 0;
            while (i < count)
            {
                int first = i;
                int w = 0;
                int h = 0;
                while (i < count && kinds[i] != BREAK && (i == first || w + ws[i] <= lineWidth))
                {
                    w += ws[i];
                    h = MathUtil.max(h, hs[i]);
                    i++;
                }
                boolean broke = i < count && kinds[i] == BREAK;
                if (broke && i == first)
                    h = hs[i];
                width = pass == 0 ? MathUtil.max(width, MathUtil.min(w, lineWidth)) : width;
                int x = (int) ((long) (width - w) * lineAlign >> 16);
                for (int j = first; j < i; j++)
                {
                    xs[j] = MathUtil.max(0, x);
                    ys[j] = y + h - hs[j];
                    x += ws[j];
                }
                y += h + spacing + indent;
                if (broke)
                    i++;
            }
            height = MathUtil.max(0, y - spacing - indent);
            if (fullWidth || flag != 0)
                width = lineWidth;
        }
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    /** Writes the rect of cell id, relative to the context, to out; false when there is none. */
    public boolean cellRect(int id, int[] out)
    {
        for (int i = 0; i < count; i++)
            if (kinds[i] == CELL && ids[i] == id)
            {
                out[0] = xs[i];
                out[1] = ys[i];
                out[2] = ws[i];
                out[3] = hs[i];
                return true;
            }
        return false;
    }

    public void setPosition(int x, int y)
    {
        draw(x, y);
    }

    public void draw(int x, int y)
    {
        if (background > 0)
            Digits.fillRect((background >> 9) * 0x010101, x - 4, y - 4, width + 8, height + 8);
        for (int i = 0; i < count; i++)
        {
            if (kinds[i] == TEXT)
                Digits.drawText(ids[i], texts[i], x + xs[i], y + ys[i]);
            else if (kinds[i] == IMAGE)
                Digits.drawImage(ids[i], x + xs[i], y + ys[i]);
            else if (kinds[i] == CELL && ids[i] != 0)
                Platform.game.paintAt(ids[i], x + xs[i], y + ys[i]);
        }
    }
}
