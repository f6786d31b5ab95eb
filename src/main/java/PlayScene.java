// Scene with a collectible goal and a time limit.
public final class PlayScene extends Scene implements SceneListener, Ticker
{
    /**
     * warned limits the time warning to once per round. mark holds the time when the goal was
     * first reached, and is 0 until then.
     */
    private boolean warned;
    private int mark;

    public PlayScene()
    {
        super(1, 7);
    }

    public void reset()
    {
        // Reloads the level table, then clears the per-round flags.
        loadData();
        warned = false;
        mark = 0;
    }

    public void onStart()
    {
        Progress.setData(data, dataOffset());
        FocusHighlight.reset();
    }

    public void onKey(int keyId, int action)
    {
        // Any key with action 10 ends the round as a success.
        if (action == 10)
            showResult(true, null, 0);
    }

    public void onPointer(int pointer, int x, int y)
    {
        Progress.onPointer(pointer, x, y);
    }

    public void onUpdate(boolean showTouch)
    {
        Progress.update(showTouch);
        FocusHighlight.update();

        if (showTouch)
        {
            // The round ends when time runs out, when collected equals Tally.previous, or when no
            // lives remain. Meeting the goal wins even if lives are 0.
            if (time >= Progress.total || Tally.collected == Tally.previous || Tally.lives == 0)
            {
                if (Tally.collected >= Tally.goal)
                    showResult(true, 132);
                else if (Tally.lives == 0)
                    showResult(false, 133);
                else
                    showResult(false, 134);
            }
            else if (mark == 0)
            {
                // Reaching the goal takes priority over the time warning. Example: a total of
                // 60000 warns from time 40200.
                if (Tally.collected >= Tally.goal)
                {
                    mark = time;
                    SoundPlayer.play(119);
                }
                else if (!warned && time >= Progress.total * 67 / 100)
                {
                    warned = true;
                    SoundPlayer.play(118);
                }
            }
        }
    }

    public int getMax()
    {
        return Tally.goal;
    }

    protected String statusText()
    {
        if (score > getBest())
            setBest(score);
        // The time of the goal is shown as "--" until mark is set.
        return ArrayUtil.format(148, new String[] { "" + score, "" + getBest(), Tally.collected + "/" + Tally.goal, textOrDefault(mark, "--") });
    }

    public void onRender(boolean showTouch)
    {
        FocusHighlight.setState(showTouch, time);
    }

    public void onLeave()
    {
    }

    public Resource loadResource(String type, String name)
    {
        return Resources.load(type, name);
    }

    public void onResource(Resource resource)
    {
        if (resource instanceof LayerResource)
        {
            LayerResource layer = (LayerResource) resource;
            if ("background".equals(layer.name))
                layer.texture = TextureLoader.load(34, 35);
        }
        else if (resource instanceof ImageResource)
        {
            ImageResource image = (ImageResource) resource;
            if ("images".equals(image.name))
            {
                // Frame ranges are registered by name for the three images this scene uses.
                image.addFrames(0x100, 0x24, 0x29);
                image.addFrames(0x200, 0x2a, 0x2b);
                image.addFrames(0x300, 0x2c, 0x2c);
            }
            else if ("nest".equals(image.name))
            {
                image.addFrame(0, 0x55, 1);
            }
            else if ("berry".equals(image.name))
            {
                image.addFrame(0, 0x54, 1);
            }
        }
    }
}
