// World 2's picture: the background layer fading in over the first half second, the stones and sparks, and
// the counts.
public final class Background
{
    private static int shown;

    public static void reset()
    {
        shown = 0;
    }

    public static void update()
    {
        shown += 20;
    }

    public static void draw(boolean running)
    {
        Digits.setAlpha(MathUtil.min(255, shown * 255 / 500));
        Resources.drawBackground();
        Digits.setAlpha(255);
        NodeItem head = EventQueue.getList(2);
        for (NodeItem item = head.next; item != head; item = item.next)
            if (item.kind == 16)
            {
                // State 2 is the celebration after a win, drawn from the image in ints[0].
                if (item.state == 2)
                    Sprite.draw(item.ints[0] + item.ints[1], (int) item.pos[0], (int) item.pos[1]);
                else
                    Resources.drawFrame("stonesbgimages", item.ints[0] + item.ints[1], (int) item.pos[0], (int) item.pos[1]);
            }
            else
                Digits.drawBox(146, (int) item.pos[0] - 2, (int) item.pos[1] - 2, 4, 4);
        Digits.drawText(10, Scene.formatScore(LevelState.score) + "/" + Scene.formatScore(LevelState.target) + "  " + LevelState.count, 8, 8);
        Scene.drawFade(running);
    }

    public static void stop()
    {
        EventQueue.clear();
    }
}
