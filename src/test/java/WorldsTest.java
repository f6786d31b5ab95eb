/*
 * Plays level 0 of worlds 0 and 3, lost then won, and checks the headings, the unlocks and the
 * scene left current.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WorldsTest
{
    private static void round(int world, boolean win) throws Exception
    {
        Harness.toGrid(world);
        Harness.play(0);
        Harness.playToResult(win);
        // Run time lets the result settle; a corner tap then leaves it.
        Harness.run(600);
        Harness.tap(2, 2);
        // The round ends either in state 34 or with two HUD buttons shown.
        assertTrue(Harness.runTo(34, 3000) || Hud.count() == 2);
    }

    /** A lost round (its unlock labels shown, nothing unlocked), then a won one that unlocks level 2. */
    private static void loseThenWin(int world, int lostHeading, int wonHeading) throws Exception
    {
        round(world, false);
        assertEquals("the unlock labels of level 0 were shown", 2, GameState.nextLevel(world));
        assertFalse(GameState.isUnlocked(world, 1));
        assertEquals(Strings.get(lostHeading), SoundPlayer.spoken);
        round(world, true);
        assertEquals(Strings.get(wonHeading), SoundPlayer.spoken);
        assertTrue(GameState.isUnlocked(world, 1));
    }

    @Test
    public void worldZeroTitleScene() throws Exception
    {
        loseThenWin(0, 134, 132);
        assertTrue(GameMain.currentScene instanceof TitleScene);
    }

    @Test
    public void worldThreeResultScene() throws Exception
    {
        loseThenWin(3, 131, 130);
        assertTrue(GameMain.currentScene instanceof ResultScene);
    }
}
