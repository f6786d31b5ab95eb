// World 2's round: stones rise (kind 16 items) and rest; every tap uses one of the level's taps, and a tap
// on a resting stone scores its worth (in thousandths, as Scene.formatScore reads them) and throws sparks
// (kind 17). The level's 4 ints: target, taps, stones at once, worth of a stone.
public final class LevelState
{
    public static int score;
    public static int target;
    /** Taps used. */
    public static int count;
    public static boolean done;
    public static boolean won;
    private static int taps;
    private static int stones;
    private static int worth;

    public static void load(int level)
    {
        Scene scene = GameMain.currentScene;
        target = scene.getData(0);
        taps = scene.getData(1);
        stones = scene.getData(2);
        worth = scene.getData(3);
        reset();
    }

    public static void reset()
    {
        score = count = 0;
        done = won = false;
    }

    public static void onPointer(int type, int x, int y)
    {
        if (type != 32)
            return;
        count++;
        NodeItem head = EventQueue.getList(2);
        for (NodeItem item = head.next; item != head; item = item.next)
            if (item.kind == 16 && item.ints[4] >= item.ints[5] && MathUtil.abs(x - (int) item.pos[0]) <= 28 && MathUtil.abs(y - (int) item.pos[1]) <= 28)
            {
                score += worth;
                Scene.addScore(worth / 100);
                for (int i = 0; i < 3; i++)
                {
                    NodeItem spark = EventQueue.obtainItem(17, 2);
                    spark.pos[0] = item.pos[0];
                    spark.pos[1] = item.pos[1];
                    spark.vel[0] = Platform.randomFloat(200) - 100;
                    spark.vel[1] = -Platform.randomFloat(200);
                    spark.ints[1] = 400;
                }
                EventQueue.remove(item.item);
                break;
            }
        won = score >= target;
        done = won || count >= taps;
    }

    /** Keeps the stones at their number while the round runs. */
    public static void update()
    {
        if (done)
            return;
        int alive = 0;
        NodeItem head = EventQueue.getList(2);
        for (NodeItem item = head.next; item != head; item = item.next)
            if (item.kind == 16)
                alive++;
        for (; alive < stones; alive++)
        {
            NodeItem stone = EventQueue.obtainItem(16, 2);
            stone.state = 1;
            stone.pos[0] = 40 + Platform.randomFloat(MathUtil.max(1, Digits.getWidth() - 80));
            stone.pos[1] = 160 + Platform.randomFloat(MathUtil.max(1, Digits.getHeight() - 280));
            stone.vel[1] = -40;
            stone.ints[0] = 0x100;
            stone.ints[2] = 12;
            stone.ints[3] = 50;
            stone.ints[5] = 600;
            stone.ints[6] = Platform.random.nextInt(300);
        }
    }
}
