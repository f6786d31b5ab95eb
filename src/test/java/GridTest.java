/*
 * Tests that drive the running MIDlet through Harness and check the state on top of the stack and
 * GameState afterwards. They cover a locked grid cell, unlocking the next level after a win, retry
 * and menu after a loss, the pause menu with its hint and resume, and progress read back after a
 * save. The tests share static game state, so each begins with GameState.reset or a restart
 * reached through Harness.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GridTest
{
    @Test
    public void lockedCellLoadsNothingAndAWinUnlocksTheNext() throws Exception
    {
        GameState.reset();
        Harness.toGrid(2);
        assertEquals(2, GameState.world);
        // The grid is private to Network, so reflection reads its cells to check the layout.
        java.lang.reflect.Field field = Network.class.getDeclaredField("grid");
        field.setAccessible(true);
        int[][] c = ((Grid) field.get(null)).cells;
        // Rebuilds the title's rect from the cells: c[5][0] shifts row 1's y, and the expected
        // height is two lines of font 11.
        int[] title = { c[1][0], c[1][1] + c[5][0], c[1][2], c[3][0] };
        assertArrayEquals("the title's rect, as Network.draw reads it, is the top band", new int[] { 0, 0, Digits.getWidth(), 2 * Digits.height(11) }, title);
        assertEquals("the cells start below it", title[3], c[1][1] + c[5][1]);
        Harness.tapCell(3);
        Harness.run(1000);
        // State 34 is still the grid, so tapping locked cell 3 pushed nothing.
        assertEquals("a locked cell loads nothing", 34, Harness.top());
        Harness.play(0);
        Harness.playToResult(true);
        Harness.run(600);
        Harness.tap(2, 2);
        assertTrue("a tap returns to the grid", Harness.runTo(34, 3000));
        assertTrue(GameState.isUnlocked(2, 1));
        assertTrue("best score kept", GameState.bestScores[2][0] > 0);
    }

    @Test
    public void loseOffersRetryAndMenu() throws Exception
    {
        GameState.reset();
        Harness.toGrid(2);
        Harness.play(0);
        Scene first = GameMain.currentScene;
        Harness.playToResult(false);
        Harness.run(600);
        // The tests expect two buttons after a loss; 11 retries and 10 returns to the menu.
        assertEquals("menu and retry", 2, Hud.count());
        Harness.tapHud(11);
        Harness.untilPlay();
        assertNotSame("the level is loaded again", first, GameMain.currentScene);
        assertEquals(0, GameState.level);
        Harness.playToResult(false);
        Harness.run(600);
        Harness.tapHud(10);
        assertTrue("menu returns to the grid", Harness.runTo(34, 3000));
        assertFalse(GameState.isUnlocked(2, 1));
    }

    @Test
    public void pauseAndResume() throws Exception
    {
        Harness.toGrid(2);
        Harness.play(0);
        Harness.softKey(10);
        assertTrue("pause menu", Harness.runTo(26, 3000));
        Harness.tapItem(72);
        assertTrue(Harness.runTo(30, 3000));
        assertTrue("the hint of the world played", Harness.shownText().startsWith(Strings.get(54)));
        Harness.tap(2, 2);
        assertTrue(Harness.runTo(26, 3000));
        Harness.tapItem(46);
        assertTrue("resumed", Harness.runTo(35, 3000));
        Harness.softKey(10);
        assertTrue(Harness.runTo(26, 3000));
        Harness.tapItem(74);
        assertTrue("quit to the grid", Harness.runTo(34, 3000));
    }

    @Test
    public void progressSurvivesARestart() throws Exception
    {
        Harness.start();
        GameState.reset();
        // The asserts below expect unlock(1, 4) to open level 5 but not level 6.
        GameState.unlock(1, 4);
        GameState.bestScores[1][4] = 77;
        GameState.soundOn = false;
        GameState.save();
        // These values are changed after the save, so the asserts show that init reads the saved
        // values back.
        GameState.bestScores[1][4] = 0;
        GameState.soundOn = true;
        GameState.init();
        assertTrue(GameState.isUnlocked(1, 5));
        assertFalse(GameState.isUnlocked(1, 6));
        assertEquals(77, GameState.bestScores[1][4]);
        assertFalse(GameState.soundOn);
    }
}
