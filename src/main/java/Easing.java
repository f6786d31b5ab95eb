public final class Easing
{
    /** Moves value toward target by rate of the gap, at least step, without overshooting. */
    public static float approach(float value, float target, float rate, float step)
    {
        float gap = target - value;
        float move = Math.max(Math.abs(gap) * rate, step);
        if (Math.abs(gap) <= move)
            return target;
        return gap > 0 ? value + move : value - move;
    }
}
