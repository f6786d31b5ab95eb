// World 1's round: berries (and nests among them) appear in turn and fade; a tap on a berry collects it, on a
// nest costs a life. The level's 7 ints: time limit, goal, lives, berries, ms between pieces, ms a piece
// stays, every how many pieces a nest comes (0 none).
public final class Progress
{
    /**
     * Capacity of the piece arrays; nothing spawns while count is at MAX.
     */
    private static final int MAX = 16;
    public static int total;
    private static int berries;
    private static int interval;
    private static int life;
    private static int nestEvery;
    private static int spawned;
    /**
     * pieces only grows while nestEvery is above 0, because the && in update skips ++pieces
     * otherwise.
     */
    private static int pieces;
    private static int clock;
    /**
     * Live pieces occupy indexes 0 to count - 1 of the four parallel arrays.
     */
    static int count;
    static int[] xs = new int[MAX];
    static int[] ys = new int[MAX];
    static boolean[] nest = new boolean[MAX];
    static int[] ages = new int[MAX];

    public static void setData(int[] data, int offset)
    {
        total = data[offset];
        Tally.goal = data[offset + 1];
        Tally.lives = data[offset + 2];
        berries = data[offset + 3];
        interval = data[offset + 4];
        life = data[offset + 5];
        nestEvery = data[offset + 6];
        Tally.collected = 0;
        // previous starts at the berry total and drops by one for each berry that fades untaken.
        Tally.previous = berries;
        spawned = pieces = count = 0;
        // clock starts at interval so the first piece appears on the first running update.
        clock = interval;
    }

    public static void onPointer(int type, int x, int y)
    {
        if (type != 32)
            return;
        // Scans from the highest index, the piece drawn last and so on top; only the first piece
        // within 28 px takes the tap.
        for (int i = count; --i >= 0;)
            if (MathUtil.abs(x - xs[i]) <= 28 && MathUtil.abs(y - ys[i]) <= 28)
            {
                if (nest[i])
                    Tally.lives--;
                else
                {
                    Tally.collected++;
                    Scene.addScore(10);
                    FocusHighlight.mark(xs[i], ys[i]);
                }
                remove(i);
                return;
            }
    }

    public static void update(boolean running)
    {
        if (!running)
            return;
        // Counting down keeps remove's swap correct: the piece moved into slot i has a higher
        // index and was already aged this pass.
        for (int i = count; --i >= 0;)
            if ((ages[i] += 20) >= life)
            {
                if (!nest[i])
                    Tally.previous--;
                remove(i);
            }
        if ((clock += 20) >= interval && spawned < berries && count < MAX)
        {
            clock = 0;
            // With nestEvery 3, pieces 3, 6, 9 are nests; nests do not count toward berries, so
            // spawning stops once that many berries have appeared.
            nest[count] = nestEvery > 0 && ++pieces % nestEvery == 0;
            if (!nest[count])
                spawned++;
            xs[count] = 40 + Platform.random.nextInt(MathUtil.max(1, Digits.getWidth() - 80));
            ys[count] = 120 + Platform.random.nextInt(MathUtil.max(1, Digits.getHeight() - 240));
            ages[count++] = 0;
        }
    }

    private static void remove(int i)
    {
        // Swap-remove: the last piece fills slot i, so the order of pieces is not kept.
        count--;
        xs[i] = xs[count];
        ys[i] = ys[count];
        nest[i] = nest[count];
        ages[i] = ages[count];
    }

    static void draw()
    {
        Resources.drawBackground();
        for (int i = 0; i < count; i++)
            Resources.drawFrame(nest[i] ? "nest" : "berry", 0, xs[i], ys[i]);
    }
}
