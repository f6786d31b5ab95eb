import org.microemu.app.Headless;

// Starts the real MIDlet once, headless, and drives it through GameCanvas's host-event methods.
final class Harness
{
    private static boolean started;

    static synchronized void start() throws Exception
    {
        if (!started)
        {
            started = true;
            System.setProperty("microedition.locale", "xx");
            Thread host = new Thread(new Runnable()
            {
                public void run()
                {
                    Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "--propertiesjad", "target/program.jad", "Platform" });
                }
            });
            host.setDaemon(true);
            host.start();
            long end = System.currentTimeMillis() + 20000;
            while (Platform.game == null && System.currentTimeMillis() < end)
                Thread.sleep(20);
        }
    }

    static int top()
    {
        synchronized (Platform.game)
        {
            return GameCanvas.peekTop();
        }
    }

    /** Waits until the state is on top and interactive; false on time-out. */
    static boolean waitFor(int state, long ms) throws InterruptedException
    {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end)
        {
            if (top() == state && interactive())
                return true;
            Thread.sleep(20);
        }
        return false;
    }

    static boolean interactive()
    {
        try
        {
            java.lang.reflect.Field mode = GameCanvas.class.getDeclaredField("mode");
            mode.setAccessible(true);
            return mode.getInt(null) == 3;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /** Taps the centre of the shown menu's item with the text id. */
    static void tapItem(int textId) throws Exception
    {
        java.lang.reflect.Field field = GameMain.class.getDeclaredField("menuView");
        field.setAccessible(true);
        MenuView view = (MenuView) field.get(Platform.game);
        int[] r = new int[4];
        for (int i = 0; i < view.menu.labels.length; i++)
            if (view.menu.labels[i] != null && view.menu.labels[i].textId == textId && view.widget.cellRect(4096 + i, r))
            {
                tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
                return;
            }
        throw new AssertionError("no item " + textId);
    }

    static void tap(int x, int y)
    {
        synchronized (Platform.game)
        {
            Platform.game.pointerUp(32, x, y);
            Platform.game.pointerUp(33, x, y);
        }
    }

    /** 11 the left (action) soft key, 10 the right (back) one. */
    static void softKey(int item)
    {
        synchronized (Platform.game)
        {
            Platform.game.pointerDown(16, 0, item);
        }
    }
}
