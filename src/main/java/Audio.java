// The hub's creature calls: the chosen creature (the track), the one whose call sounds (soundId), and for how long.
public final class Audio
{
    private static final int CALL_MS = 600;
    private static int track = -1;
    /** The key of the creature whose call sounds, or -1. */
    public static int soundId = -1;
    /** Game time (GameMain.elapsedTicks) when the call ends. */
    private static int until;
    private static int[] point = new int[2];

    public static void init()
    {
        track = soundId = -1;
        until = 0;
    }

    public static void play(ItemRecord.Creature creature)
    {
        ItemRecord[] items = ItemRecord.all();
        for (int i = 0; i < items.length; i++)
            if (items[i].creature == creature)
                soundId = items[i].key;
        play(creature.nameKey);
    }

    public static void play(int sound)
    {
        GameMain.setSoundVolume(sound);
        until = GameMain.elapsedTicks + CALL_MS;
    }

    public static int getTrack()
    {
        return track;
    }

    public static boolean isBusy()
    {
        return GameMain.elapsedTicks < until;
    }

    /** A touch on a creature's cell plays its call and makes it the track; a touch beside them clears the track. */
    public static void route(int type, int x, int y, boolean repeat)
    {
        int before = track;
        track = -1;
        ItemRecord[] items = ItemRecord.all();
        for (int i = 0; i < items.length; i++)
        {
            Geometry.fillPoint(point, items[i].creature.cellId);
            int dx = x - point[0], dy = y - point[1];
            if (dx * dx + dy * dy < 3600)
            {
                track = items[i].key;
                if (repeat || before != track)
                    play(items[i].creature);
            }
        }
    }

    /** Ends the sounding creature once its call is over. */
    public static void update()
    {
        if (!isBusy())
            soundId = -1;
    }
}
