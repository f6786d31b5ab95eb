// World 0: a round of world 1's kind (berries toward a goal in a time limit) on its own level table.
public final class TitleScene extends Scene
{
    public TitleScene()
    {
        super(0, 7);
    }

    public void reset()
    {
        loadData();
    }

    public void onStart()
    {
        // Hands Progress the scene's data from dataOffset on, which reset filled through loadData.
        Progress.setData(data, dataOffset());
        FocusHighlight.reset();
    }

    public void onKey(int keyId, int action)
    {
    }

    public void onPointer(int pointer, int x, int y)
    {
        Progress.onPointer(pointer, x, y);
    }

    public void onUpdate(boolean running)
    {
        Progress.update(running);
        FocusHighlight.update();
        // The round ends when time runs out, when nothing is left to collect (collected equals
        // previous), or when lives reach zero. The text is 132 on reaching the goal; otherwise it
        // is 133 with no lives left, else 134. For example, goal 10, collected 8 and lives 0 gives
        // 133.
        if (running && (time >= Progress.total || Tally.collected == Tally.previous || Tally.lives == 0))
            showResult(Tally.collected >= Tally.goal, Tally.collected >= Tally.goal ? 132 : Tally.lives == 0 ? 133 : 134);
    }

    protected int getMax()
    {
        return Tally.goal;
    }

    protected String statusText()
    {
        // The best score is raised as a side effect of building the status text.
        if (score > getBest())
            setBest(score);
        return ArrayUtil.format(149, new String[] { "" + score, "" + getBest(), Tally.collected + "/" + Tally.goal });
    }

    public void onRender(boolean running)
    {
        FocusHighlight.setState(running, time);
    }

    public void onLeave()
    {
    }
}
