// The hub's controller (state 20): starts and drives GameFlow's screens, and keeps the queue of calls to play.
public final class Ranking
{
    /** Keys of the met creatures whose calls the splash plays in turn. */
    public static int[] queue;
    public static int queueIndex = -1;
    public static int soundId = 120;
    private static int[] point = new int[2];
    /** Whether the touch began on the giants' map: only such a touch plays a call or opens a creature. */
    private static boolean onMap;

    /** On each entry to the hub: from the title the screens start; back from a hub round they go on. */
    public static void handleKey(int source)
    {
        if (source == 0 || GameFlow.state <= 0)
            GameFlow.enterState(5);
        else if (source == 10 && GameFlow.state == 35)
            GameFlow.advance(true);
    }

    public static void tick()
    {
        // A reward whose set has no level left to play goes on at once.
        if (GameFlow.state == 35 && GameState.current() == null)
            GameFlow.advance(true);
        GameFlow.update();
    }

    /** Touches go to the screens; on the giants' map a press on a creature plays its call, and the tap opens it. */
    public static void handleDrag(int type, int x, int y)
    {
        if (type == 32)
            onMap = GameFlow.state == 70;
        GameFlow.handleTouch(type, x, y);
        if (onMap && type == 32)
            Audio.route(type, x, y, true);
        else if (onMap && GameFlow.state == 70 && Input.wasPressed())
            GameFlow.advance(true);
    }

    public static void select(int key, int action)
    {
        GameFlow.handleKey(key, action);
    }

    public static void setVisible(boolean under)
    {
        if (!under)
            update(true);
        GameFlow.render();
    }

    /** The hub's map; with marks set its creatures too, the flagged ones (GameFlow.getEntryFlags) lit. */
    public static void update(boolean marks)
    {
        Painter.draw(Painter.load(null, 0), 1.0f);
        ItemRecord[] items = ItemRecord.all();
        for (int i = 0; marks && i < items.length; i++)
        {
            Geometry.fillPoint(point, items[i].creature.cellId);
            Sprite.draw(GameFlow.getEntryFlags(items[i]) != 0 ? 405 : 404, point[0], point[1]);
        }
    }

    public static ItemRecord getItem(int key)
    {
        return ItemRecord.byKey(key);
    }

    /** Queues the met creatures' calls; the last is the one the splash ends on. */
    public static void reset()
    {
        ItemRecord[] items = ItemRecord.all();
        int n = 0;
        int[] keys = new int[items.length];
        for (int i = 0; i < items.length; i++)
            if (items[i].count > 0)
                keys[n++] = items[i].key;
        queue = null;
        queueIndex = -1;
        if (n > 0)
        {
            queue = new int[n];
            System.arraycopy(keys, 0, queue, 0, n);
            GameFlow.lastItemIndex = queue[n - 1];
        }
    }

    public static void clearQueue()
    {
        queue = null;
        queueIndex = -1;
    }

    /** Whether the reward item has won slots to show. */
    public static boolean hasRewards()
    {
        ItemRecord item = GameState.current();
        return item != null && item.filledCount() > 0;
    }

    /** Whether a creature still has slots to win. */
    public static boolean isReady()
    {
        ItemRecord[] items = ItemRecord.all();
        for (int i = 0; i < items.length; i++)
            if (items[i].filledCount() < items[i].size())
                return true;
        return false;
    }

    /** The hub is entered again: its screen's HUD comes back. */
    public static void close()
    {
        GameFlow.refresh();
    }
}
