public final class Geometry
{
    /** Interleaved cos and sin of points around a circle, filled at boot. */
    public static float[] circleTable;
}
