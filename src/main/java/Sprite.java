// Places frames and labels in a rect (null is the screen) by anchors in fixed point: 0 start, 4096 centre, 8192 end.
public final class Sprite
{
    /**
     * Scratch shared by place and its callers. It holds the screen rect when no rect is given,
     * then the placed top-left in slots 0 and 1, which drawFrame and drawLabel read right after
     * place.
     */
    private static int[] area = new int[4];

    public static void reset()
    {
        // Restores full opacity and clears the clip, so an earlier fade or clip does not carry
        // into later draws.
        Digits.setAlpha(255);
        flush();
    }

    public static void flush()
    {
        Digits.setClip(0);
    }

    private static void place(int[] rect, int w, int h, int dx, int dy, int anchorX, int anchorY)
    {
        if (rect == null)
        {
            area[0] = area[1] = 0;
            area[2] = Digits.getWidth();
            area[3] = Digits.getHeight();
            rect = area;
        }
        // Anchors are fractions of the free space over 8192. On a 360-wide screen, a 40-wide frame
        // with anchor 4096 lands at (360 - 40) * 4096 / 8192 = 160, and with 8192 at 320, flush
        // with the right edge.
        int x = rect[0] + (rect[2] - w) * anchorX / 8192 + dx;
        int y = rect[1] + (rect[3] - h) * anchorY / 8192 + dy;
        area[0] = x;
        area[1] = y;
    }

    public static void drawFrame(int imageId, int[] rect, int dx, int dy, int anchorX, int anchorY)
    {
        place(rect, Digits.widthOf(imageId), Digits.heightOf(imageId), dx, dy, anchorX, anchorY);
        Digits.drawImage(imageId, area[0], area[1]);
    }

    public static void drawLabel(int fontId, String text, int[] rect, int dx, int dy, int anchorX, int anchorY)
    {
        place(rect, Digits.width(fontId, text), Digits.height(fontId), dx, dy, anchorX, anchorY);
        Digits.drawText(fontId, text, area[0], area[1]);
    }

    public static void draw(int fontId, String text, int[] rect, int dx, int dy, int anchorX, int anchorY)
    {
        drawLabel(fontId, text, rect, dx, dy, anchorX, anchorY);
    }

    /** An image centred on x, y. */
    public static void draw(int imageId, int x, int y)
    {
        Digits.drawImage(imageId, x - Digits.widthOf(imageId) / 2, y - Digits.heightOf(imageId) / 2);
    }
}
