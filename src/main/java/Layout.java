public final class Layout
{
    /** Places a rect of size r[2] x r[3] in the area; anchors 0, 4096 and 8192 put it at the start, centre and end. */
    public static void place(int[] r, int width, int height, int anchorX, int anchorY)
    {
        r[0] = (width - r[2]) * anchorX / 8192;
        r[1] = (height - r[3]) * anchorY / 8192;
    }

    /** Grows a rect by pad on every side. */
    public static void pad(int[] r, int pad)
    {
        r[0] -= pad;
        r[1] -= pad;
        r[2] += pad << 1;
        r[3] += pad << 1;
    }
}
