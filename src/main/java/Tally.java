// World 1's counts: berries collected toward the goal, lives, and what could still be collected.
public final class Tally
{
    public static int collected;
    public static int goal;
    public static int lives;
    /** Collected plus what is still on the ground or still to come; equal to collected when nothing is left. */
    public static int previous;
}
