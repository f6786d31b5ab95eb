// Tells taps from drags, and finds the touch rect a tap lands in.
public final class Input
{
    private static final int SLOP = 12;
    private static int[][] rects = new int[32][];
    private static boolean down;
    private static int startX;
    private static int startY;
    private static boolean tapped;

    public static void reset()
    {
        down = false;
        tapped = false;
        for (int i = 0; i < rects.length; i++)
            rects[i] = null;
    }

    /** Follows one pointer event (32 press, 33 release, 34 drag); a release near its press is a tap. */
    public static void track(int type, int x, int y)
    {
        tapped = false;
        if (type == 32)
        {
            down = true;
            startX = x;
            startY = y;
        }
        else if (type == 33)
        {
            tapped = down && MathUtil.abs(x - startX) <= SLOP && MathUtil.abs(y - startY) <= SLOP;
            down = false;
        }
    }

    public static boolean isPressed()
    {
        return tapped;
    }

    public static boolean wasPressed()
    {
        return tapped;
    }

    public static void endFrame()
    {
        tapped = false;
    }

    public static void setRect(int index, int[] rect)
    {
        rects[index] = new int[] { rect[0], rect[1], rect[2], rect[3] };
    }

    /** Tracks the event; on a tap, the index of the rect that holds it, else -1. */
    public static int find(int type, int x, int y)
    {
        track(type, x, y);
        if (tapped)
            for (int i = 0; i < rects.length; i++)
            {
                int[] r = rects[i];
                if (r != null && x >= r[0] && y >= r[1] && x < r[0] + r[2] && y < r[1] + r[3])
                    return i;
            }
        return -1;
    }
}
