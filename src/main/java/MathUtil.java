/**
 * Small int helpers: abs(Integer.MIN_VALUE) stays negative because its negation overflows; clamp
 * sends negatives to 0 and values above limit to limit.
 */
public final class MathUtil
{
    public static int min(int a, int b)
    {
        return a < b ? a : b;
    }

    public static int max(int a, int b)
    {
        return a > b ? a : b;
    }

    public static int abs(int a)
    {
        return a < 0 ? -a : a;
    }

    /** Limits value to 0..limit. */
    public static int clamp(int value, int limit)
    {
        return value < 0 ? 0 : value > limit ? limit : value;
    }
}
