// World 1's picture: the pieces, the sparkle where a berry was picked (frames 0x100.. of "images"), and the counts.
public final class FocusHighlight
{
    private static int x;
    private static int y;
    private static int age = -1;

    public static void reset()
    {
        age = -1;
    }

    static void mark(int atX, int atY)
    {
        x = atX;
        y = atY;
        age = 0;
    }

    public static void update()
    {
        if (age >= 0 && (age += 20) >= 600)
            age = -1;
    }

    public static void setState(boolean running, int time)
    {
        Progress.draw();
        if (age >= 0)
            Resources.drawFrame("images", 0x100 + age / 100, x, y);
        String left = Scene.formatScore(MathUtil.max(0, Progress.total - time));
        Digits.drawText(10, left + "  " + Tally.collected + "/" + Tally.goal + "  " + Tally.lives, 8, 8);
        Scene.drawFade(running);
    }
}
