import javax.microedition.lcdui.Graphics;

// Drawing on the canvas Graphics: screen size, fonts by id, images as blank outlined boxes, clip and alpha.
public final class Digits
{
    /** The fixed size of an image placeholder. */
    public static final int IMAGE_SIZE = 32;
    private static Graphics g;
    private static int width = 360;
    private static int height = 640;
    private static int alpha = 255;

    static void setSize(int w, int h)
    {
        width = w;
        height = h;
    }

    static void begin(Graphics graphics, int w, int h)
    {
        g = graphics;
        setSize(w, h);
        setClip(0);
        g.setColor(0);
        g.fillRect(0, 0, w, h);
    }

    static void end()
    {
        g = null;
    }

    public static int createLayout(int w, int h, boolean portrait)
    {
        // The vertical offset that centres a 9:16 area on screens taller than that.
        int used = portrait ? w * 16 / 9 : w * 9 / 16;
        return MathUtil.max(0, (h - used) / 2);
    }

    public static int getWidth()
    {
        return width;
    }

    public static int getHeight()
    {
        return height;
    }

    static javax.microedition.lcdui.Font font(int id)
    {
        // Ids 6 to 9 are small, 10 and 11 medium, 12 and up large; 8 and 12 are bold.
        int size = id <= 9 ? javax.microedition.lcdui.Font.SIZE_SMALL : id <= 11 ? javax.microedition.lcdui.Font.SIZE_MEDIUM : javax.microedition.lcdui.Font.SIZE_LARGE;
        int style = id == 8 || id == 12 ? javax.microedition.lcdui.Font.STYLE_BOLD : javax.microedition.lcdui.Font.STYLE_PLAIN;
        return javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL, style, size);
    }

    public static int height(int fontId)
    {
        return font(fontId).getHeight();
    }

    public static int width(int fontId, String text)
    {
        return font(fontId).stringWidth(text);
    }

    public static void drawText(int fontId, String text, int x, int y)
    {
        if (g == null)
            return;
        g.setFont(font(fontId));
        g.setColor(shade(0xffffff));
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static int widthOf(int imageId)
    {
        return IMAGE_SIZE;
    }

    public static int heightOf(int imageId)
    {
        return IMAGE_SIZE;
    }

    public static void drawImage(int imageId, int x, int y)
    {
        drawBox(imageId, x, y, IMAGE_SIZE, IMAGE_SIZE);
    }

    /** An image's placeholder: an outlined box in a grey that tells the ids apart. */
    public static void drawBox(int imageId, int x, int y, int w, int h)
    {
        if (g == null)
            return;
        int grey = 80 + imageId * 37 % 160;
        g.setColor(shade(grey << 16 | grey << 8 | grey));
        g.drawRect(x, y, w - 1, h - 1);
    }

    public static void fillRect(int color, int x, int y, int w, int h)
    {
        if (g == null)
            return;
        g.setColor(shade(color));
        g.fillRect(x, y, w, h);
    }

    private static int shade(int rgb)
    {
        // Alpha darkens toward the black background, as a blend over black would.
        int r = (rgb >> 16 & 255) * alpha / 255, gr = (rgb >> 8 & 255) * alpha / 255, b = (rgb & 255) * alpha / 255;
        return r << 16 | gr << 8 | b;
    }

    public static void setClip(int layer)
    {
        setClipRect(0, 0, width, height);
    }

    public static void setClipRect(int x, int y, int w, int h)
    {
        if (g != null)
            g.setClip(x, y, w, h);
    }

    public static void setAlpha(int a)
    {
        alpha = a;
    }

    public static int getAlpha()
    {
        return alpha;
    }

    public static void flush()
    {
        // Ends a frame: the next one starts opaque.
        alpha = 255;
    }
}
