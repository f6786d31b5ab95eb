// Abstract base for game scenes.
public abstract class Scene implements InputListener
{
    /**
     * One row per sceneId, read at GameState.nextLevel(sceneId). Once the row value is at or below
     * the current level, that entry is marked done and its text is shown.
     */
    public static final int[][] LIMITS = new int[][]
    {
        new int[] { 0, 0, 1, 5, 8, 0x0a },
        new int[] { 0, 0, 1, 2, 5 },
        new int[] { 0, 0, 1 },
        new int[] { 0, 0, 1, 2, 3, 5 }
    };

    /**
     * sceneId selects the LIMITS row, the bestScores row, the int table 2 + sceneId and the
     * heading string ids.
     */
    public final int sceneId;
    /**
     * Always 20. Shown as the level count in the intro for non-special levels.
     */
    public final int total;
    /**
     * Ints per level in data. With count 7, level 2 and index 3, getData reads data[17].
     */
    public final int count;
    public static Font font = new Font();

    /**
     * 0 on start, 3 after a success and 7 after a failure.
     */
    int phase;
    public int level;
    /**
     * Play time, raised by 20 each tick until a result appears.
     */
    public int time;
    /**
     * Shared by all scenes and reset to 0 when state 2 runs.
     */
    public static int score;
    /**
     * Eases toward score each tick. drawFade hands it to Painter.
     */
    private static float fade;

    public int[] data;

    private boolean resultShown;
    private boolean success;
    private String message;
    /**
     * Time left before a shown result is handed on. A type-32 input sets it to 0.
     */
    private int countdown;
    /**
     * 1 waits for stop, 2 runs onStart, 3 checks LIMITS, 4 shows the intro dialog, and 5 is play,
     * where results appear.
     */
    private int state;
    /**
     * Set when a state finishes, and applied on the next tick.
     */
    private int nextState;
    /**
     * Counts runs of the state that did not advance. State 4 shows its dialog only on the first
     * run.
     */
    private int idleTicks;

    public boolean active;

    public Scene(int sceneId, int count)
    {
        this.sceneId = sceneId;
        this.total = 20;
        this.count = count;
    }

    public final int displayIndex()
    {
        return 1 + sceneId;
    }

    // -- scene transition logic --
    public final void activate()
    {
        active = true;
    }

    public final void start()
    {
        // Acts only after activate, and uses up the flag so that a second call does nothing.
        if (active)
        {
            active = false;
            phase = 0;
            time = 0;
            loadData();
            SoundPlayer.reset();
            EventQueue.clear();
            reset();
            resultShown = false;
            setState(1);
        }
    }

    private void setState(int stateId)
    {
        state = stateId;
        idleTicks = 0;
        nextState = 0;
        // The new state runs straight away, within the same tick.
        runState();
    }

    private void runState()
    {
        boolean advance = false;

        switch (state)
        {
            case 1:
                advance = true;
                break;

            case 2:
                score = 0;
                fade = 0.0f;
                onStart();
                advance = true;
                break;

            case 3:
                GameCanvas.resetTimer();
                advance = true;
                // Example: sceneId 1 and prepLevel 3 read LIMITS value 5, so at level 5 or above
                // entry 3 is marked done, label 0xa4 + 3 is shown and the state does not advance.
                int prepLevel = GameState.nextLevel(sceneId);
                if (prepLevel >= 0 && LIMITS[sceneId][prepLevel] <= level)
                {
                    advance = false;
                    GameState.markDone(sceneId, prepLevel);

                    int label;
                    switch (sceneId)
                    {
                        case 0:
                            label = 0x9e + prepLevel;
                            break;
                        case 1:
                            label = 0xa4 + prepLevel;
                            break;
                        case 2:
                            label = 0xa9 + prepLevel;
                            break;
                        case 3:
                            label = 0xac + prepLevel;
                            break;
                        default:
                            label = -1;
                    }

                    GameMain.showText(label);
                    GameCanvas.pushOp(30);
                }
                break;

            case 4:
                GameCanvas.resetTimer();
                if (idleTicks > 0)
                {
                    advance = true;
                }
                else
                {
                    String mode = "";
                    int currentLevel;
                    int levelCount;
                    int rule;
                    // A special level shows the creature's name, its 1-based index, the creature
                    // count and rule 156. Otherwise it shows level + 1 of total with rule 157.
                    if (GameState.isSpecialLevel())
                    {
                        mode = Strings.get(GameState.current().creature.nameKey);
                        currentLevel = GameState.levelIndex + 1;
                        levelCount = GameState.current().getCount();
                        rule = 156;
                    }
                    else
                    {
                        currentLevel = level + 1;
                        levelCount = total;
                        rule = 157;
                    }

                    String detail = ArrayUtil.format(rule, new String[] { mode, Integer.toString(currentLevel), Integer.toString(levelCount), ArrayUtil.format(152 + sceneId, Integer.toString(getMax())) });
                    GameMain.showDialog(detail, 392, 406);
                    GameCanvas.pushOp(12);
                }
                break;
        }

        if (advance)
        {
            // State 1 never sets nextState. Only stop moves it on, to state 2.
            if (state >= 2)
                nextState = state + 1;
        }
        else
        {
            ++idleTicks;
        }

        // Entering state 5 sets the sound volume and the HUD. The same runState call counts as an
        // idle run.
        if (isResultState())
        {
            GameMain.setSoundVolume(7);
            Hud.show(10, null, 408);
        }
    }

    public final void showResult(boolean success, int headingId)
    {
        // A headingId of 0 or below gives no heading. The result stays up for 4000.
        showResult(success, headingId > 0 ? Strings.get(headingId) : null, 4000);
    }

    public final void showResult(boolean success, String heading, int duration)
    {
        // The heading is played as a sound only for a timed result.
        if (duration > 0 && heading != null)
            SoundPlayer.play(heading);
        if (success)
        {
            // A success on a special level with several creatures reports its index and count.
            // Other successes use string 138, and failures use 139.
            if (GameState.isSpecialLevel() && GameState.current().getCount() > 1)
                message = ArrayUtil.format(137, new String[] { Integer.toString(GameState.levelIndex + 1), Integer.toString(GameState.current().getCount()) });
            else
                message = Strings.get(138);
            GameMain.setSoundVolume(8);
        }
        else
        {
            message = Strings.get(139);
            GameMain.setSoundVolume(9);
        }

        resultShown = true;
        this.success = success;
        countdown = duration;
    }

    public static String textOrDefault(int hundredths, String fallback)
    {
        // Values of 0 or below return fallback.
        if (hundredths > 0)
            return formatScore(hundredths);
        return fallback;
    }

    public static String formatScore(int hundredths)
    {
        // Rounds at the hundreds digit and keeps one decimal, so 12345 gives 123 and prints
        // "12.3".
        int value = (hundredths + 50) / 100;
        return new StringBuffer().append(value / 10).append('.').append(value % 10).toString();
    }

    protected abstract String statusText();

    public abstract void reset();

    public void onShow()
    {
    }

    public final void stop()
    {
        // Before play, this starts the scene at state 2. During play it shows the HUD again.
        if (state < 2)
            setState(2);
        if (isResultState())
            Hud.show(10, null, 408);
    }

    public final boolean isResultState()
    {
        return state == 5;
    }

    public abstract void onStart();

    public abstract void onLeave();

    public abstract void onKey(int keyId, int action);

    public final void dispatchInput(int type, int x, int y)
    {
        // Before a result, input goes to the subclass. After it, only type 32 counts, and it skips
        // the countdown.
        if (!resultShown)
            onPointer(type, x, y);
        else if (type == 32)
            countdown = 0;
    }

    public abstract void onPointer(int pointer, int x, int y);

    // -- per-tick update --
    public final void tick()
    {
        // A pending state change takes up the whole tick.
        if (nextState > 0)
        {
            setState(nextState);
            return;
        }

        // States 1 to 4 run again every tick until they advance.
        if (!isResultState())
        {
            runState();
            return;
        }

        if (resultShown)
        {
            // Drops 20 per tick. At 0 or below it sets the phase, unlocks on success, shows the
            // summary and queues op 11.
            countdown -= 20;
            if (countdown <= 0)
            {
                if (success)
                {
                    phase = 3;
                    GameState.unlock(sceneId, level);
                }
                else
                {
                    phase = 7;
                }

                // The flag is true only on a success that is either on a normal level or has
                // rewards pending.
                ProgressBar.show(message, statusText(), success && (!GameState.isSpecialLevel() || GameFlow.hasPendingRewards()));
                GameCanvas.pushOp(11);
                return;
            }
        }
        else
        {
            time += 20;
        }

        // onUpdate gets true while play is live and false once a result is showing.
        onUpdate(!resultShown);
        SoundPlayer.update();
        fade = Easing.approach(fade, score, 0.02f, 0.1f);
    }

    public abstract void onUpdate(boolean showTouch);

    // -- rendering --
    public abstract void onRender(boolean showTouch);

    public final void setLevel(int level)
    {
        this.level = level;
    }

    protected abstract int getMax();

    public final int getBest()
    {
        return GameState.bestScores[sceneId][level];
    }

    public final void setBest(int best)
    {
        // Each new best is saved at once.
        GameState.bestScores[sceneId][level] = best;
        GameState.save();
    }

    public final void loadData()
    {
        // Loads the int table for this scene. Each level owns count entries starting at level *
        // count.
        data = Strings.loadInts(2 + sceneId);
    }

    public final int getData(int index)
    {
        return data[level * count + index];
    }

    public final int dataOffset()
    {
        return level * count;
    }

    public final boolean isResultShown()
    {
        return resultShown;
    }

    public static void addScore(int points)
    {
        score += points;
    }

    public static void drawFade(boolean enabled)
    {
        Painter.setFade(fade, enabled);
    }
}
