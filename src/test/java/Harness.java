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
                    Headless.main(new String[] { "--device", "org/microemu/device/resizable/device.xml", "--resizableDevice", "360", "640", "--rms", "memory", "--appclassloader", "system", "--propertiesjad", "target/program.jad", "Platform" });
                }
            });
            host.setDaemon(true);
            host.start();
            long end = System.currentTimeMillis() + 20000;
            java.lang.reflect.Field current = GameCanvas.class.getDeclaredField("current");
            current.setAccessible(true);
            while ((Platform.game == null || current.get(null) == null) && System.currentTimeMillis() < end)
                Thread.sleep(20);
        }
    }

    /** Runs ms of game time at once: the loop's pass (addTime, update, fire), ten ticks at a time. */
    static void run(int ms)
    {
        for (int t = 0; t < ms; t += 200)
            synchronized (Platform.game)
            {
                GameCanvas.addTime(Math.min(200, ms - t));
                Platform.game.update();
                Platform.game.fire();
            }
    }

    /** Runs game time until the state is on top and interactive; false after ms of game time. */
    static boolean runTo(int state, int ms)
    {
        for (int t = 0; t < ms; t += 200)
        {
            if (top() == state && interactive())
                return true;
            run(200);
        }
        return top() == state && interactive();
    }

    /** The MIDlet's start again (the stack cleaned, state 0), then through intro, sequence and title to the hub. */
    static void restartToHub() throws Exception
    {
        restart();
        if (runTo(2, 2000))
            tapItem(329);
        if (!waitFor(4, 8000))
            throw new AssertionError("no intro sequence");
        tap(10, 10);
        if (!runTo(5, 3000))
            throw new AssertionError("no title");
        tap(10, 10);
        if (!runTo(20, 3000))
            throw new AssertionError("no hub");
    }

    /** The MIDlet's start again: the stack cleaned and state 0 rebuilt, GameState read from the record store. */
    static void restart() throws Exception
    {
        start();
        synchronized (Platform.game)
        {
            GameCanvas.flush();
            Platform.game.reset();
        }
    }

    /** From a restart, through the main menu and the play menu to the world's level grid. */
    static void toGrid(int world) throws Exception
    {
        restartToHub();
        run(1000);
        softKey(10);
        if (!runTo(22, 3000))
            throw new AssertionError("no main menu");
        tapItem(42);
        if (!runTo(33, 3000))
            throw new AssertionError("no play menu");
        tapItem(52 + world);
        if (!runTo(34, 3000))
            throw new AssertionError("no grid");
    }

    /** Taps the grid's cell, then closes the texts and the level dialog until the round plays. */
    static void play(int level) throws Exception
    {
        tapCell(level);
        untilPlay();
    }

    /** Closes the texts and the level dialog until the round plays. */
    static void untilPlay()
    {
        for (int i = 0; i < 20 && !(top() == 35 && GameMain.currentScene.isResultState()); i++)
        {
            run(600);
            if (top() == 30 || top() == 12)
                tap(2, 2);
        }
        if (!(top() == 35 && GameMain.currentScene.isResultState()))
            throw new AssertionError("the round does not play");
    }

    /** Runs the round, tapping what taps score (berries, resting stones), until its result is up. */
    static void playToResult(boolean score)
    {
        for (int t = 0; t < 120000 && top() != 11; t += 200)
        {
            run(200);
            if (top() != 35 || GameMain.currentScene.isResultShown())
                continue;
            if (!score)
                tap(1, Digits.getHeight() / 2);
            else
                for (int i = 0; i < Progress.count; i++)
                    if (!Progress.nest[i])
                        tap(Progress.xs[i], Progress.ys[i]);
            NodeItem head = EventQueue.getList(2);
            for (NodeItem item = head.next; score && item != head; item = item.next)
                if (item.kind == 16 && item.ints[4] >= item.ints[5])
                {
                    tap((int) item.pos[0], (int) item.pos[1]);
                    break;
                }
        }
        if (!runTo(11, 3000))
            throw new AssertionError("no result");
    }

    /** Taps the HUD button with the id. */
    static void tapHud(int id)
    {
        int[] r = new int[4];
        for (int i = 0; i < Hud.count(); i++)
            if (Hud.getId(i) == id)
            {
                Hud.select(r, i);
                tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
                return;
            }
        throw new AssertionError("no HUD button " + id);
    }

    /** Taps the level grid's cell. */
    static void tapCell(int index) throws Exception
    {
        java.lang.reflect.Field field = Input.class.getDeclaredField("rects");
        field.setAccessible(true);
        int[] r = ((int[][]) field.get(null))[index];
        tap(r[0] + r[2] / 2, r[1] + r[3] / 2);
    }

    /** Whether the MIDlet has ended (its loop stopped). */
    static boolean ended() throws Exception
    {
        java.lang.reflect.Field field = Platform.class.getDeclaredField("running");
        field.setAccessible(true);
        return !field.getBoolean(null);
    }

    static int top()
    {
        synchronized (Platform.game)
        {
            return GameCanvas.peekTop();
        }
    }

    /** Waits (running the loop's pass too) until the state is on top and interactive; false on time-out. */
    static boolean waitFor(int state, long ms) throws InterruptedException
    {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end)
        {
            if (top() == state && interactive())
                return true;
            run(20);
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

    /** A press held for ms of game time, then its release. */
    static void hold(int x, int y, int ms)
    {
        synchronized (Platform.game)
        {
            Platform.game.pointerUp(32, x, y);
        }
        run(ms);
        synchronized (Platform.game)
        {
            Platform.game.pointerUp(33, x, y);
        }
    }

    /** The text the message box shows, its words joined. */
    static String shownText() throws Exception
    {
        java.lang.reflect.Field box = GameMain.class.getDeclaredField("messageBox");
        java.lang.reflect.Field texts = DrawContext.class.getDeclaredField("texts");
        java.lang.reflect.Field count = DrawContext.class.getDeclaredField("count");
        box.setAccessible(true);
        texts.setAccessible(true);
        count.setAccessible(true);
        DrawContext context = ((TextWidget) box.get(null)).context;
        String[] words = (String[]) texts.get(context);
        StringBuffer shown = new StringBuffer();
        for (int i = 0; i < count.getInt(context); i++)
            shown.append(words[i] != null ? words[i] : "");
        return shown.toString();
    }

    /** The hub screen GameFlow shows now. */
    static TextWidget flowScreen() throws Exception
    {
        java.lang.reflect.Field field = GameFlow.class.getDeclaredField("currentScreen");
        field.setAccessible(true);
        return (TextWidget) field.get(null);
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
