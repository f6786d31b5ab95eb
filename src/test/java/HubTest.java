/*
 * Drives the game from outside through the hub screens, the reward path and the giants. Each test
 * starts or restarts the game through Harness, feeds it taps, holds, soft keys and run time, then
 * checks GameFlow.state or the top of the screen stack. Progress lives in GameState and Ranking.
 * The tests reset, seed and save it before entering the slideshow, and that setup decides which
 * screen a reward opens: the intro flag still pending, or cleared and saved. The shared helper
 * toSlideshow asserts state 11 itself, so a broken path to the slideshow fails there before a
 * test's own checks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HubTest
{
    /** From a restart, through the badges and the story to the slideshow. */
    private static void toSlideshow() throws Exception
    {
        Harness.restartToHub();
        // A second of run time carries the badges screen (5) on to the story (10), as the first
        // test checks; the tap at (180, 320) then leaves the story.
        Harness.run(1000);
        Harness.tap(180, 320);
        assertEquals("slideshow", 11, GameFlow.state);
    }

    @Test
    public void firstScreensThenEnterOpensTheMainMenu() throws Exception
    {
        Harness.restartToHub();
        assertEquals("badges first", 5, GameFlow.state);
        Harness.run(1000);
        assertEquals("then the story", 10, GameFlow.state);
        // runTo reports whether state 22 is reached within the time limit, so the switch to the
        // main menu may take more than one step.
        Harness.softKey(10);
        assertTrue(Harness.runTo(22, 3000));
    }

    @Test
    public void heldPressesSurviveTheTicksOnButtonsAndTheMap() throws Exception
    {
        Harness.start();
        GameState.reset();
        // The intro flag is cleared and saved before toSlideshow restarts the game, so soft key or
        // Next leads to the reward (30) rather than the intro detour that the next test checks.
        GameState.introPending = false;
        GameState.save();
        toSlideshow();
        Harness.run(1000);
        int[] r = new int[4];
        // Hud.select fills r as x, y, width, height of button 0, so the hold lands at its centre:
        // for r = {100, 500, 80, 40} the hold is at (140, 520), and 200 ms spans several ticks.
        Hud.select(r, 0);
        assertEquals(11, Hud.getId(0));
        Harness.hold(r[0] + r[2] / 2, r[1] + r[3] / 2, 200);
        assertEquals("a held Next goes on to the reward", 30, GameFlow.state);
        Harness.softKey(10);
        assertEquals("the giants", 70, GameFlow.state);
        Harness.run(1000);
        int[] p = new int[2];
        // fillPoint turns the cell of the creature of item 0x100 into a screen point, so the hold
        // lands on that creature in the giants view.
        Geometry.fillPoint(p, Ranking.getItem(0x100).creature.cellId);
        Harness.hold(p[0], p[1], 200);
        assertEquals("a held creature opens", 30, GameFlow.state);
        assertEquals(0x100, GameState.current().key);
    }

    @Test
    public void rewardRoundsCountUpAndTheGiants() throws Exception
    {
        Harness.start();
        GameState.reset();
        toSlideshow();
        // Seeds two items with filled counts and a last score of 5, so the gain after the rounds
        // can be checked: lastScore ends at 6.
        Ranking.getItem(1).filled = 3;
        Ranking.getItem(512).filled = 2;
        GameState.lastScore = 5;
        // GameState.reset leaves the intro pending, so soft key 11 goes to the new sound (31)
        // instead of the reward.
        Harness.softKey(11);
        assertEquals("a pending intro skips the reward once, on to the new sound", 31, GameFlow.state);
        // The icon is drawn from y 42 down by one digit height, so the frame must be at least that
        // tall.
        assertTrue("the frame holds the icon", 42 + Digits.heightOf(0) <= Harness.flowScreen().getHeight());
        Harness.tap(180, 320);
        Harness.tap(180, 320);
        Harness.run(600);
        // The loop's own thread may already have put the level's first unlock text (30) over it.
        assertEquals("the reward's level loads", 35, Harness.top() == 30 ? GameCanvas.peek(1) : Harness.top());
        assertEquals(0, GameState.world);
        // Three won rounds, levels 0, 1 and 2 in turn; after the first two, HUD button 11 goes on
        // to the next level, and after the last a corner tap leaves the result.
        for (int round = 0; round < 3; round++)
        {
            Harness.untilPlay();
            assertEquals(round, GameState.level);
            Harness.playToResult(true);
            Harness.run(600);
            if (round < 2)
                Harness.tapHud(11);
            else
                Harness.tap(2, 2);
        }
        assertTrue("back in the hub", Harness.runTo(20, 3000));
        assertEquals(1, GameState.current().filledCount());
        assertEquals("the creature's description", 38, GameFlow.state);
        Harness.tap(180, 320);
        assertEquals("the count-up of the gain", 40, GameFlow.state);
        // The panel must grow wider than its draw context to fit its text.
        assertTrue("the panel holds its text", Harness.flowScreen().getWidth() > Harness.flowScreen().context.getWidth());
        assertEquals(1, GameFlow.newLevels);
        // 5.8 seconds lets the count-up run out, after which the flow moves on to the giants (70).
        Harness.run(5800);
        assertEquals("the count-up holds by the gain, not the stars before", 70, GameFlow.state);
        assertEquals(6, GameState.lastScore);
        int[] p = new int[2];
        // Cell 14 holds the champion; tapping it opens state 71, and a further tap returns to the
        // giants.
        Geometry.fillPoint(p, 14);
        Harness.tap(p[0], p[1]);
        assertEquals("champion", 71, GameFlow.state);
        Harness.tap(180, 320);
        assertEquals(70, GameFlow.state);
        assertEquals(1, GameState.countOf(3));
    }

    @Test
    public void rewardSlotsReportBonusAndSplashQueue() throws Exception
    {
        Harness.start();
        GameState.introPending = false;
        // Item 1024 is given level 3 and saved before the restart, so the reward screen reports it
        // as met (count 2) and later queues it first for the splash.
        Ranking.getItem(1024).setLevel(3);
        GameState.save();
        toSlideshow();
        Harness.softKey(11);
        assertEquals("the reward", 30, GameFlow.state);
        assertEquals("met", 2, GameState.current().count);
        int[] p = new int[2];
        Geometry.fillPoint(p, GameState.current().creature.cellId);
        // Three taps on the current creature's cell step through the reward screen before the
        // level loads.
        for (int i = 0; i < 3; i++)
            Harness.tap(p[0], p[1]);
        Harness.run(600);
        for (int round = 0; round < 3; round++)
        {
            Harness.untilPlay();
            Harness.playToResult(true);
            Harness.run(600);
            Harness.tap(2, 2);
            // Only the first two rounds go on with HUD button 11; the third ends back in the hub
            // (20).
            if (round < 2)
                Harness.tapHud(11);
        }
        assertTrue(Harness.runTo(20, 3000));
        Harness.tap(180, 320);
        // Six seconds carries the count-up to the report of the first champion (50).
        Harness.run(6000);
        assertEquals("the report of the first champion", 50, GameFlow.state);
        Harness.tap(180, 320);
        Harness.tap(180, 320);
        assertEquals("the splash plays the calls", 60, GameFlow.state);
        assertEquals("the champion met before", 1024, Ranking.queue[0]);
        Harness.run(4000);
        assertEquals(70, GameFlow.state);
    }
}
