/*
 * Runs the game as a MIDlet: startApp builds GameMain and a full-screen canvas once, then starts a
 * thread that each pass adds the elapsed time, updates and fires the game, repaints, and sleeps
 * for the delay update returned. The loop, paint and every host callback enter the game only
 * inside synchronized (game), so they never touch game state at the same time. Host callbacks
 * become event() calls: pointer events reach game.pointerUp with their type, and keys, pausing and
 * visibility changes reach game.pointerDown or game.keyPressed.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

// The MIDlet the host starts: owns the canvas and the loop thread, and hands host events to GameMain.
public final class Platform extends MIDlet implements Runnable
{
    public static Random random = new Random();
    static Platform instance;
    static GameMain game;
    /**
     * Volatile so the loop thread sees exit or destroyApp clear it on its next pass.
     */
    private static volatile boolean running;
    private static Screen screen;

    protected void startApp()
    {
        // startApp can be called again after pauseApp; the first GameMain is kept and no second
        // loop thread starts.
        if (game != null)
            return;
        instance = this;
        game = new GameMain();
        screen = new Screen();
        Digits.setSize(screen.getWidth(), screen.getHeight());
        synchronized (game)
        {
            game.reset();
        }
        Display.getDisplay(this).setCurrent(screen);
        running = true;
        new Thread(this).start();
    }

    protected void pauseApp()
    {
        // Pausing reaches the game as keyPressed(8) through event kind 0.
        event(0, 8, 0, 0);
    }

    protected void destroyApp(boolean unconditional)
    {
        // The loop stops after its current pass; the flush waits for the lock, so it never
        // overlaps an update or a paint.
        running = false;
        synchronized (game)
        {
            GameCanvas.flush();
        }
    }

    public void run()
    {
        long last = time();
        while (running)
        {
            long now = time();
            int delay;
            synchronized (game)
            {
                try
                {
                    // Elapsed ms since the previous pass; last is set after the lock, so a pass
                    // that throws still moves it on.
                    GameCanvas.addTime((int) (now - last));
                    delay = game.update();
                    game.fire();
                }
                catch (RuntimeException e)
                {
                    // A RuntimeException from update or fire goes to the game as message 1 and the
                    // loop carries on with a 20 ms delay.
                    game.handleMessage(1, e.toString());
                    delay = 20;
                }
            }
            last = now;
            screen.repaint();
            // serviceRepaints waits for paint to finish, so each pass is drawn before the sleep;
            // paint can take the lock because it was released above.
            screen.serviceRepaints();
            try
            {
                // At least 5 ms, so a zero or negative delay still gives the host's event thread
                // time.
                Thread.sleep(Math.max(delay, 5));
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }

    /** A host event under the game's lock: kind 0 keyPressed(a), 1 pointerDown(a, b, c), 2 pointerUp(a, b, c). */
    static void event(int kind, int a, int b, int c)
    {
        // Events that arrive before startApp has made the game are dropped.
        if (game == null)
            return;
        synchronized (game)
        {
            if (kind == 1)
                game.pointerDown(a, b, c);
            else if (kind == 2)
                game.pointerUp(a, b, c);
            else
                game.keyPressed(a);
        }
    }

    public static void exit()
    {
        running = false;
        if (instance != null)
            instance.notifyDestroyed();
    }

    public static String getLocale()
    {
        return System.getProperty("microedition.locale");
    }

    public static String getProperty(String name)
    {
        // Needs startApp to have set instance first.
        return instance.getAppProperty(name);
    }

    public static void openUrl(String url)
    {
        try
        {
            instance.platformRequest(url);
        }
        catch (javax.microedition.io.ConnectionNotFoundException e)
        {
            // A host that cannot open links leaves the menu as it is.
        }
    }

    public static float randomFloat(int range)
    {
        // A float from 0 up to, but not including, range.
        return random.nextFloat() * range;
    }

    public static long time()
    {
        return System.currentTimeMillis();
    }

    static final class Screen extends Canvas
    {
        Screen()
        {
            setFullScreenMode(true);
        }

        protected void paint(Graphics g)
        {
            synchronized (game)
            {
                // render runs between Digits.begin and Digits.end with this call's Graphics and
                // canvas size.
                Digits.begin(g, getWidth(), getHeight());
                game.render();
                Digits.end();
            }
        }

        protected void pointerPressed(int x, int y)
        {
            // Pointer events use kind 2, so event passes them to game.pointerUp with type 32
            // press, 33 release or 34 drag, the codes Input.track reads.
            event(2, 32, x, y);
        }

        protected void pointerReleased(int x, int y)
        {
            event(2, 33, x, y);
        }

        protected void pointerDragged(int x, int y)
        {
            event(2, 34, x, y);
        }

        /**
         * The soft, back and clear keys become code 16 with 11 or 10 as the last argument; any
         * other key passes its raw keyCode with zeros, all through game.pointerDown.
         */
        protected void keyPressed(int keyCode)
        {
            // -6 is the left soft key; -7 the right one and -8/-11 the back and clear keys.
            if (keyCode == -6)
                event(1, 16, 0, 11);
            else if (keyCode == -7 || keyCode == -8 || keyCode == -11)
                event(1, 16, 0, 10);
            else
                event(1, keyCode, 0, 0);
        }

        protected void hideNotify()
        {
            // Hiding and showing reach the game as keyPressed(2) and keyPressed(3).
            event(0, 2, 0, 0);
        }

        protected void showNotify()
        {
            event(0, 3, 0, 0);
        }
    }
}
