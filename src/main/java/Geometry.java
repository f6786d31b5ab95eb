public final class Geometry
{
    /** Interleaved cos and sin of points around a circle, filled at boot. */
    public static float[] circleTable;

    /** The screen point of map cell id: four columns, rows from a quarter of the height down. */
    public static void fillPoint(int[] out, int cellId)
    {
        out[0] = Digits.getWidth() * (1 + 2 * (cellId % 4)) / 8;
        out[1] = Digits.getHeight() * (2 + cellId / 4) / 8;
    }
}
