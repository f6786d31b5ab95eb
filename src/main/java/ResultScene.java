// World 3: a round of world 2's kind (stones toward a target score in a number of taps) on its own level table.
public final class ResultScene extends Scene
{
    public ResultScene()
    {
        super(3, 4);
    }

    public void reset()
    {
    }

    public void onStart()
    {
        Background.reset();
        LevelState.load(level);
    }

    public void onKey(int keyId, int action)
    {
    }

    public void onPointer(int pointer, int x, int y)
    {
        if (!LevelState.done)
            LevelState.onPointer(pointer, x, y);
    }

    public void onUpdate(boolean running)
    {
        LevelState.update();
        Background.update();
        // Stones rise to rest and sparks fade, without world 2's frames.
        NodeItem head = EventQueue.getList(2);
        for (NodeItem item = head.next, next; item != head; item = next)
        {
            next = item.next;
            if (item.kind == 17 && (item.ints[2] += 20) >= item.ints[1])
                EventQueue.remove(item.item);
            else if (item.kind == 16 && item.ints[4] < item.ints[5])
                item.ints[4] += 20;
        }
        if (running && LevelState.done)
            showResult(LevelState.won, LevelState.won ? 130 : 131);
    }

    protected int getMax()
    {
        return LevelState.target / 1000;
    }

    protected String statusText()
    {
        if (score > getBest())
            setBest(score);
        return ArrayUtil.format(151, new String[] { Integer.toString(score), Integer.toString(getBest()), formatScore(LevelState.score) });
    }

    public void onRender(boolean running)
    {
        Background.draw(running);
    }

    public void onLeave()
    {
        Background.stop();
    }
}
