///the main game canvas appscene controller
public abstract class GameCanvas
{
    /**
     * Current phase, set only through setMode. 0 means ops are being applied, 1 a timed intro
     * driven by Cache, 3 play with input and ticks, 6 an entry transition and 7 an exit
     * transition.
     */
    private static int mode;
    /**
     * Entry and exit transition lengths, compared against target in modes 6 and 7. A value of 0
     * skips that transition.
     */
    private static int limitA = 0;
    private static int limitB = 0;
    /**
     * Stack of state ids that holds up to eight entries. top indexes the active one and is -1 when
     * the stack is empty.
     */
    private static int[] stack = new int[8];
    private static int top;
    /**
     * Queued stack changes. The top nibble marks the kind (0x1 push, 0x2 pop) and the low 20 bits
     * carry the argument. rebuild applies them in order and then empties the queue.
     */
    private static int[] ops = new int[16];
    private static int opCount;
    /**
     * Play clock: target is only raised by addTime, and update moves elapsed toward it in 20-unit
     * steps, calling onTick once per step.
     */
    private static int elapsed;
    private static int target;
    /**
     * Instance that last called reset. The static flush and rebuild send their callbacks to it.
     */
    private static GameCanvas current;
    private static boolean dirty;
    /**
     * Counts mode-1 updates. rebuild sets it to -1, so the first update brings it to 0.
     */
    private int frames;
    /**
     * Length of the timed intro in frames, equal to Cache.duration() plus base. While nonzero, it
     * blocks input and ticks.
     */
    private int busy;
    /**
     * Frames at the end of the intro that call onActivate instead of stepping Cache.
     */
    private int base;
    /**
     * Set by pause, setFrame and stop. rebuild arms a timed intro only when this flag is set, and
     * it clears the flag when it does.
     */
    private boolean needsRedraw;

    // -- state machine --
    public final void reset()
    {
        top = -1;
        opCount = 0;
        elapsed = 0;
        target = 0;
        current = this;
        mode = 0;
        Cache.reset();
        // Queues a push of state 0. rebuild applies it at once, so state 0 becomes the only stack
        // entry.
        GameCanvas.pushOp(0);
        rebuild();
    }

    public static void flush()
    {
        // Pops every state from the top down, calling cleanupState on each, and leaves top at -1.
        // The op queue and mode are left as they are.
        while (top >= 0)
            current.cleanupState(stack[top--]);
    }

    // -- main loop events --
    public final void keyPressed(int event)
    {
        // Input counts only in play mode, with no intro running and a state present. advance then
        // applies any ops the handler queued.
        if (mode == 3 && busy == 0 && top >= 0)
        {
            handleSelection(stack[top], event);
            advance();
        }
    }

    public final void fire()
    {
        if (mode != 3)
            return;
        // No advance here, so ops queued by onAction wait for the next update or input event.
        if (busy == 0 && top >= 0)
            onAction(stack[top]);
    }

    public final void pointerDown(int key, int c, int item)
    {
        if (mode == 3 && busy == 0 && top >= 0)
        {
            handleInput(stack[top], key, c, item);
            advance();
        }
    }

    public final void pointerUp(int type, int x, int y)
    {
        if (mode == 3 && busy == 0 && top >= 0)
        {
            handlePointer(stack[top], 0, type, x, y);
            advance();
        }
    }

    // -- per-frame update (returns frame delay) --
    public final int update()
    {
        if (top < 0)
            return 0;

        int active = stack[top];
        switch (mode)
        {
            case 1:
                frames++;
                // The first update after rebuild starts Cache playback. render skips painting
                // until frames reaches 0.
                if (frames == 0)
                {
                    Cache.begin();
                }
                else
                {
                    // Example: Cache.duration() 30 and base 10 give busy 40. Frames 1–30 step
                    // Cache, frames 31–40 call onActivate, and at frame 40 play is entered.
                    if (frames <= busy - base)
                        Cache.step();
                    else
                        onActivate(active);

                    if (frames == busy)
                    {
                        busy = 0;
                        clearTimer();
                        enterWait();
                    }
                }
                Digits.flush();
                // A delay of 0 makes the intro frames run back to back.
                return 0;

            case 3:
                // Catch-up loop that calls onTick once per 20 units until elapsed exceeds target.
                // It stops early if an intro starts or queued ops are applied. After 11 ticks the
                // rest of the lag is dropped: with target 500 and elapsed 0, elapsed reaches 220
                // and then jumps to 500.
                for (int i = 0; ; ++i)
                {
                    if (elapsed - target > 0 || busy != 0)
                    {
                        Digits.flush();
                        return 20;
                    }

                    elapsed += 20;
                    onTick(active);

                    if (advance())
                    {
                        Digits.flush();
                        return 20;
                    }

                    if (i >= 10)
                    {
                        elapsed = target;
                        break;
                    }
                }

                break;
            case 6:
                dirty = true;
                // The entry transition ends once addTime has pushed target to limitA. The clock
                // then restarts for play.
                if (target >= limitA)
                {
                    setMode(3);
                    clearTimer();
                }
                break;

            case 7:
                dirty = true;
                if (target >= limitB)
                {
                    clearTimer();
                    // The exit transition ends by applying the ops that advance left queued.
                    rebuild();
                }
                break;
        }

        Digits.flush();
        return 20;
    }

    public static void addTime(int ms)
    {
        // The first call after a reset sets target to 20 whatever ms is. Later calls add ms, so 0
        // becomes 20, and addTime(16) then makes it 36.
        if (target == 0)
            target = 20;
        else
            target += ms;
    }

    // -- rendering --
    public final void render()
    {
        switch (mode)
        {
            case 1:
                if (frames >= 0)
                    paintBackground(stack[top], frames, busy);
                break;

            case 3:
                renderFrame(dirty);
                break;
            case 6:
                // true marks the entry transition (mode 6) and false the exit transition (mode 7).
                paintTransition(stack[top], true, target, limitA);
                break;

            case 7:
                paintTransition(stack[top], false, target, limitB);
                break;
        }

        // dirty lasts for exactly one render.
        dirty = false;
    }

    public final void paintAt(int id, int x, int y)
    {
        if (top >= 0)
            paintOverlay(stack[top], id, x, y);
    }

    // -- pause/resume --
    public final void pause()
    {
        Cache.pause();
        needsRedraw = true;
    }

    public final void setFrame(int x)
    {
        Cache.setFrame(x);
        needsRedraw = true;
    }

    public final void stop()
    {
        Cache.stop();
        needsRedraw = true;
    }

    public static final int peek(int depth)
    {
        // depth counts down from the top, so 0 is the active state. The caller keeps depth within
        // 0..top.
        return stack[top - depth];
    }

    public static final int peekTop()
    {
        return peek(0);
    }

    public static int getElapsed()
    {
        return elapsed;
    }

    public static void resetTimer()
    {
        elapsed = 0;
        target = 0;
    }

    private static void clearTimer()
    {
        elapsed = 0;
        target = 0;
    }

    public static void setLimitA(int v)
    {
        limitA = v;
    }

    public static void setLimitB(int v)
    {
        limitB = v;
    }

    public static void pushOp(int op)
    {
        // rebuild masks the argument with 0xfffff, so only its low 20 bits survive.
        ops[opCount++] = 0x10000000 | op;
    }

    public static void pushNop()
    {
        // Queues a pop whose argument 1 reaches onEvent as its pop value.
        pushFlag(1);
    }

    public static void pushFlag(int flag)
    {
        ops[opCount++] = 0x20000000 | flag;
    }

    public static void pushPair(int op)
    {
        // A pop with argument 0 followed by a push, replacing the top state.
        ops[opCount++] = 0x20000000;
        ops[opCount++] = 0x10000000 | op;
    }

    // -- internals --
    private boolean advance()
    {
        if (opCount > 0)
        {
            // onExit gets the active state before any queued op is applied.
            onExit(stack[top]);

            // During play with an exit transition set, the ops are not applied yet; mode 7 applies
            // them once the transition has run.
            if (mode == 3 && limitB > 0)
            {
                clearTimer();
                setMode(7);
            }
            else
            {
                rebuild();
            }
            // true tells the update loop to stop ticking this frame.
            return true;
        }
        return false;
    }

    private static void setMode(int mode)
    {
        GameCanvas.mode = mode;
        dirty = true;
    }

    private void enterWait()
    {
        clearTimer();
        enterState(stack[top]);
        // Any time that enterState added through addTime is counted as already elapsed, so ticks
        // begin from now.
        elapsed = target;
        if (limitA > 0)
            setMode(6);
        else
            setMode(3);
    }

    private void rebuild()
    {
        // No ops means nothing to apply, so mode and the clock are left as they are.
        if (opCount == 0)
            return;

        setMode(0);
        clearTimer();
        int busy = 0;
        for (int i = 0; i < opCount; i++)
        {
            int op = ops[i];
            int arg = op & 0xfffff;
            int kind = op & 0xf0000000;
            int prev = 0;
            int pop = 0;
            if (kind == 0x20000000)
            {
                // A pop cleans up the removed state and passes the op's argument on as pop.
                prev = stack[top--];
                current.cleanupState(prev);
                pop = arg;
            }
            else if (kind == 0x10000000)
            {
                // A push reports the previous top, or -1 if the stack was empty.
                prev = top >= 0 ? stack[top] : -1;
                stack[++top] = arg;
            }

            if (top >= 0)
                busy = current.onEvent(stack[top], prev, pop);
        }

        opCount = 0;
        if (top >= 0)
        {
            GameCanvas instance = current;
            int base = busy;
            if (instance.needsRedraw)
            {
                instance.needsRedraw = false;
                instance.base = base;
                // The intro covers every Cache frame plus base onActivate frames. frames starts at
                // -1 so that update begins at 0.
                instance.busy = Cache.duration() + instance.base;
                instance.frames = -1;
            }

            // Reads the instance field, not the local: if no intro was armed here, busy keeps its
            // earlier value.
            if (instance.busy > 0)
                setMode(1);
            else
                enterWait();
        }
        else
        {
            // An empty stack after the ops hands off to Platform.exit.
            Platform.exit();
        }
    }

    public boolean handleMessage(int messageId, String text)
    {
        return false;
    }

    public abstract int onEvent(int stateId, int prevId, int pop);

    public abstract void cleanupState(int stateId);

    public abstract void onActivate(int stateId);

    public abstract void enterState(int stateId);

    public abstract void onExit(int stateId);

    public abstract void handleSelection(int stateId, int event);

    public abstract void onAction(int stateId);

    public abstract void handleInput(int stateId, int key, int c, int item);

    public abstract void handlePointer(int stateId, int b, int type, int x, int y);

    public abstract void onTick(int stateId);

    public abstract void renderFrame(boolean changed);

    public abstract void paintTransition(int stateId, boolean reverse, int time, int limit);

    public abstract void paintOverlay(int stateId, int id, int x, int y);

    public abstract void paintBackground(int stateId, int frame, int duration);
}
