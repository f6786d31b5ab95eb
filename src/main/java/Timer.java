// The intro sequence (state 4): three frames that play through and pop the state; a tap or key skips it.
public final class Timer
{
    private static final int FRAME_MS = 1500;
    private static final int FRAMES = 3;
    private static int time;
    private static boolean running;
    private static boolean done;

    public static void start()
    {
        time = 0;
        done = false;
        running = true;
    }

    /** Holds the sequence while the screen is entered. */
    public static void pause()
    {
        running = false;
    }

    /** Draws the current frame; the sequence runs while it is shown. */
    public static void resume()
    {
        running = true;
        Sprite.reset();
        Sprite.drawFrame(323 + MathUtil.min(time / FRAME_MS, FRAMES - 1), null, 0, 0, 4096, 4096);
    }

    public static void tick()
    {
        if (running)
            time += 20;
        if (time >= FRAME_MS * FRAMES)
            end();
    }

    public static void handleKey(int key)
    {
        end();
    }

    public static void handlePointer(int type)
    {
        if (type == 32)
            end();
    }

    private static void end()
    {
        if (!done)
        {
            done = true;
            GameCanvas.pushNop();
        }
    }

    public static void stop()
    {
        running = false;
    }
}
