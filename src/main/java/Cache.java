// Resource groups: the wanted set, what is loaded, and the load steps still due (one a frame).
public final class Cache
{
    private static int wanted;
    private static int loaded;

    public static void reset()
    {
        wanted = 0;
        loaded = 0;
    }

    public static void pause()
    {
        wanted = 0;
    }

    public static void setFrame(int group)
    {
        wanted |= 1 << group;
    }

    public static void stop()
    {
        loaded &= wanted;
    }

    public static void invalidate(int group)
    {
        loaded &= ~(1 << group);
    }

    public static int duration()
    {
        int due = wanted & ~loaded;
        int count = 0;
        for (; due != 0; due &= due - 1)
            count++;
        return count;
    }

    public static void begin()
    {
        stop();
    }

    /** Loads the lowest wanted group that is not loaded. */
    public static void step()
    {
        int due = wanted & ~loaded;
        if (due == 0)
            return;
        int group = 0;
        while ((due & 1 << group) == 0)
            group++;
        loaded |= 1 << group;
        if (group >= 11 && group <= 16)
            Strings.load();
        else if (group >= 1 && group <= 4)
            Resources.hand(GameMain.currentScene, group - 1);
    }
}
