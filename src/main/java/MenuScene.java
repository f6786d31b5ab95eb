/**
 * Runs the stone-level scene as a Scene with id 2 and four ints per level, while LevelState
 * handles play and Background handles drawing. Each tick it updates both, then walks EventQueue
 * list 2 and moves items of kinds 16 and 17 by their velocity. Once per round it plays a warning
 * sound when LevelState.score reaches 67% of its target. When LevelState reports done, it shows a
 * win or loss result. The resource hooks attach a texture to the "background" layer and frame
 * ranges to the "stonesbgimages" image.
 */
public final class MenuScene extends Scene implements SceneListener, Renderer
{
    /**
     * Cleared in reset, so the warning sound plays at most once per round.
     */
    private boolean warned;

    public MenuScene()
    {
        super(2, 4);
    }

    public void reset()
    {
        warned = false;
    }

    public void onStart()
    {
        Background.reset();
        LevelState.load(level);
    }

    public int getMax()
    {
        return 0;
    }

    protected String statusText()
    {
        // Records a new best score, and setBest saves it, before the text is formatted.
        if (score > getBest())
            setBest(score);
        return ArrayUtil.format(150, new String[] { Integer.toString(score), Integer.toString(getBest()), Integer.toString(LevelState.count), formatScore(LevelState.score) });
    }

    public void onShow()
    {
        EventQueue.clear();
        LevelState.reset();
    }

    public void onLeave()
    {
        Background.stop();
    }

    public void onKey(int keyId, int action)
    {
        // Ends the round as a success with no heading and duration 0. No sound plays, and the
        // countdown ends on the next tick.
        if (keyId == 16 && action == 10)
            showResult(true, null, 0);
    }

    public void onPointer(int pointer, int x, int y)
    {
        if (!LevelState.done)
            LevelState.onPointer(pointer, x, y);
    }

    public void onUpdate(boolean showTouch)
    {
        LevelState.update();
        Background.update();

        NodeItem sentinel = EventQueue.getList(2);
        NodeItem next;
        // next is read before the item is handled, so removing a kind-17 item does not break the
        // walk around this circular list with a sentinel.
        for (NodeItem item = sentinel.next; item != sentinel; item = next)
        {
            next = item.next;
            int[] data = item.ints;
            int type = item.kind;

            if (type == 16)
            {
                int state = item.state;
                // For kind 16, data[4] is the age and data[5] the lifetime. When an item in state
                // 1 expires after a win, it restarts as state 2 at a position jittered by up to
                // ±10 and ±11, with a 600 lifetime.
                if (data[4] >= data[5])
                {
                    if (state == 1 && LevelState.won)
                    {
                        item.state = 2;
                        item.pos[0] = item.pos[0] - 10.0f + Platform.randomFloat(20);
                        item.pos[1] = item.pos[1] - 11.0f + Platform.randomFloat(22);
                        item.ints[5] = 600;
                        item.ints[0] = 145;
                        item.ints[2] = 5;
                        item.ints[3] = 120;
                        item.ints[4] = 0;
                        item.ints[1] = 0;
                        item.ints[6] = 0;
                    }
                }
                else
                {
                    data[4] += 20;
                    float[] pos = item.pos;
                    float[] vel = item.vel;
                    int elapsed = data[4];
                    // Animation and movement wait until the age passes the delay in data[6].
                    // Example: delay 0, step 120, 5 frames and age 500 give frame 4. Velocity is
                    // per 1000 units, scaled by 20 each tick.
                    if (elapsed > data[6])
                    {
                        int frameIndex = (elapsed - data[6]) / data[3];
                        data[1] = frameIndex % data[2];
                        pos[0] += vel[0] * 20 / 1000.0f;
                        pos[1] += vel[1] * 20 / 1000.0f;
                    }
                }
            }

            if (type == 17)
            {
                // For kind 17, data[2] is the age and data[1] the lifetime. The item is removed
                // once its age reaches the lifetime.
                if (data[2] >= data[1])
                    EventQueue.remove(item.item);
                else
                {
                    data[2] += 20;
                    item.pos[0] += item.vel[0] * 20 / 1000.0f;
                    item.pos[1] += item.vel[1] * 20 / 1000.0f;
                }
            }
        }

        if (showTouch)
        {
            // Integer threshold, so a target of 300 triggers at a score of 201.
            if (!warned && LevelState.score >= LevelState.target * 67 / 100)
            {
                warned = true;
                SoundPlayer.play(118);
            }

            // showTouch is false once a result is showing, so the result is requested only once.
            if (LevelState.done)
            {
                if (LevelState.won)
                    showResult(true, 130);
                else
                    showResult(false, 131);
            }
        }
    }

    public void onRender(boolean showTouch)
    {
        Background.draw(showTouch);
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
            // Resources are matched by name. Other layers and images pass through unchanged.
            if ("background".equals(layer.name))
                layer.texture = TextureLoader.load(104, 105);
        }
        else if (resource instanceof ImageResource)
        {
            ImageResource image = (ImageResource) resource;
            if ("stonesbgimages".equals(image.name))
                image.addFrames(0x100, 0x6a, 0x75);
        }
    }
}
