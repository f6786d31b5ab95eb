// A framed box of laid-out text placed on the screen, with fade-in, scrolling and hit tests.
public final class TextWidget
{
    /** Vertical anchors, 16.16 of the free height: ALIGN centres, defaultAlign sits higher. */
    public static final int ALIGN = 32768;
    public static int defaultAlign = 16384;

    public final DrawContext context = new DrawContext();
    /** Insets of the text inside the frame: left, right, top, bottom. */
    public final int[] offsets = new int[4];
    /** The frame on screen: x, y, width, height. */
    public final int[] sizes = new int[4];
    /** Padding between frame and insets: x, y. */
    public final int[] margin = new int[2];
    public boolean visible = true;
    private float widthShare;
    private int alignX = 32768;
    private int alignY = 32768;
    private boolean fullWidth;
    private int frameId = 383;
    private int scroll;
    private int dragY = -1;
    private boolean filled;
    private int[] rect = new int[4];

    public TextWidget()
    {
        this(1.0f);
    }

    public TextWidget(float widthShare)
    {
        this.widthShare = widthShare;
    }

    public static void setText(TextWidget w, String title, String text, int top, float widthShare, int alignX, int alignY, boolean fullWidth)
    {
        w.fill(widthShare, alignX, alignY, fullWidth);
        w.offsets[2] = top;
        if (title != null)
        {
            w.context.setStyle(12);
            w.context.addText(title);
            w.context.newLine();
            w.context.setStyle(10);
        }
        FormFiller.fillForm(w.context, text, GameMain.menuItemIds, GameMain.iconIds);
        w.finish();
    }

    /** Text followed on a new line by the link text in the small font. */
    public static void setLinkedText(TextWidget w, String text, String link, float widthShare, int alignX, int alignY, boolean fullWidth)
    {
        w.fill(widthShare, alignX, alignY, fullWidth);
        FormFiller.fillForm(w.context, text, GameMain.menuItemIds, GameMain.iconIds);
        w.context.newLine();
        w.context.setStyle(9);
        w.context.addText(link);
        w.finish();
    }

    private void fill(float widthShare, int alignX, int alignY, boolean fullWidth)
    {
        clear();
        filled = true;
        this.widthShare = widthShare;
        this.alignX = alignX;
        this.alignY = alignY;
        this.fullWidth = fullWidth;
    }

    private void clear()
    {
        context.clear();
        for (int i = 0; i < 4; i++)
            offsets[i] = 0;
        margin[0] = margin[1] = 0;
        frameId = 383;
        visible = true;
    }

    /** Starts a showing: keeps what setText filled since the last reset, else starts empty. */
    public void reset()
    {
        if (!filled)
            clear();
        filled = false;
        scroll = 0;
        dragY = -1;
    }

    /** Lays the content out and places the frame by the anchors. */
    public void finish()
    {
        int sw = Digits.getWidth();
        int inner = (int) (sw * widthShare) - offsets[0] - offsets[1] - 2 * margin[0];
        context.setWidth(MathUtil.max(inner, 1), fullWidth);
        sizes[2] = context.getWidth() + offsets[0] + offsets[1] + 2 * margin[0];
        sizes[3] = MathUtil.min(context.getHeight() + offsets[2] + offsets[3] + 2 * margin[1], Digits.getHeight());
        sizes[0] = (int) ((long) (sw - sizes[2]) * alignX >> 16);
        sizes[1] = (int) ((long) (Digits.getHeight() - sizes[3]) * alignY >> 16);
    }

    public void setBox(float widthShare, float heightShare, int alignX, int alignY, int marginX, int marginY)
    {
        this.widthShare = widthShare;
        this.alignX = alignX;
        this.alignY = alignY;
        margin[0] = marginX;
        margin[1] = marginY;
        finish();
    }

    public void setRect(int left, int right, int top, int bottom, int frameId)
    {
        offsets[0] = left;
        offsets[1] = right;
        offsets[2] = top;
        offsets[3] = bottom;
        this.frameId = frameId;
    }

    void setFrame(int frameId)
    {
        this.frameId = frameId;
        finish();
    }

    public void setAlign(int alignY)
    {
        this.alignY = alignY;
        finish();
    }

    /** Draws faded in by progress (0..1). */
    public void setProgress(float progress)
    {
        setScale(progress, 0);
    }

    /** Draws faded in by progress and slid left by offset. */
    public void setScale(float progress, float offset)
    {
        if (!visible || progress <= 0)
            return;
        int alpha = Digits.getAlpha();
        Digits.setAlpha((int) (alpha * Math.min(progress, 1.0f)));
        int x = sizes[0] - (int) offset;
        Digits.fillRect(0x181818, x, sizes[1], sizes[2], sizes[3]);
        Digits.drawBox(frameId, x, sizes[1], sizes[2], sizes[3]);
        // A negative top inset sets the first lines above the frame; the clip lets them show.
        int above = MathUtil.min(0, offsets[2]);
        Digits.setClipRect(x, sizes[1] + above, sizes[2], sizes[3] - above);
        context.draw(x + offsets[0] + margin[0], sizes[1] + offsets[2] + margin[1] - scroll);
        Digits.setClip(0);
        Digits.setAlpha(alpha);
    }

    public void tick()
    {
        // Eases a scroll past either end back into range.
        int max = MathUtil.max(0, context.getHeight() + offsets[2] + offsets[3] + 2 * margin[1] - sizes[3]);
        if (dragY < 0)
            scroll = scroll < 0 ? scroll / 2 : scroll > max ? max + (scroll - max) / 2 : scroll;
    }

    /** Scrolls with a drag, without tap tracking. */
    public void drag(int type, int x, int y)
    {
        if (type == 32)
            dragY = y;
        else if (type == 34 && dragY >= 0)
        {
            scroll += dragY - y;
            dragY = y;
        }
        else if (type == 33)
            dragY = -1;
    }

    public void handlePointer(int type, int x, int y)
    {
        Input.track(type, x, y);
        drag(type, x, y);
    }

    public boolean containsPoint(int x, int y)
    {
        return visible && x >= sizes[0] && y >= sizes[1] && x < sizes[0] + sizes[2] && y < sizes[1] + sizes[3];
    }

    /** The screen rect of the context's cell id; false when there is none. */
    boolean cellRect(int id, int[] out)
    {
        if (!context.cellRect(id, out))
            return false;
        out[0] += sizes[0] + offsets[0] + margin[0];
        out[1] += sizes[1] + offsets[2] + margin[1] - scroll;
        return true;
    }

    public int getX()
    {
        return sizes[0];
    }

    public int getY()
    {
        return sizes[1];
    }

    public int getWidth()
    {
        return sizes[2];
    }

    public int getHeight()
    {
        return sizes[3];
    }
}
