/*
 * Checks the game's rules through direct calls rather than screens: level unlocking, best scores,
 * unlock labels and reward sets in GameState, due groups in Cache, taps and HUD hits in Input and
 * Hud, and text markup and wrapping.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest
{
    @Test
    public void unlockOpensTheNextLevelOnlyAndNeverPastTheLast() throws Exception
    {
        Harness.start();
        GameState.reset();
        assertTrue(GameState.isUnlocked(2, 0));
        assertFalse(GameState.isUnlocked(2, 1));
        assertFalse(GameState.isUnlocked(2));
        // unlock(w, n) opens level n + 1, and a later unlock of a lower level does not close it:
        // after unlock(2, 5) and unlock(2, 1), level 6 is open and 7 is not.
        GameState.unlock(2, 5);
        GameState.unlock(2, 1);
        assertTrue(GameState.isUnlocked(2, 6));
        assertFalse(GameState.isUnlocked(2, 7));
        assertTrue(GameState.isUnlocked(2));
        // World 2 has levels 0 to 19, so unlocking the last level opens nothing new, while
        // unlocking 18 opens 19.
        GameState.unlock(2, 19);
        assertTrue(GameState.isUnlocked(2, 6));
        assertFalse("no level past the last", GameState.isUnlocked(2, 20));
        GameState.unlock(2, 18);
        assertTrue(GameState.isUnlocked(2, 19));
    }

    @Test
    public void bestScoreOnlyRises() throws Exception
    {
        Harness.start();
        GameState.reset();
        PlayScene scene = new PlayScene();
        scene.setLevel(3);
        // statusText records the best score for the scene's level, so 40 then 25 leaves 40 as the
        // best for level 3 and level 2 at 0.
        Scene.score = 40;
        scene.statusText();
        Scene.score = 25;
        String status = scene.statusText();
        assertEquals(40, GameState.bestScores[1][3]);
        assertTrue(status, status.startsWith("Score 25  Best 40"));
        assertEquals(0, GameState.bestScores[1][2]);
    }

    @Test
    public void unlockLabelsAndRewardSets() throws Exception
    {
        Harness.start();
        GameState.reset();
        assertEquals(0, GameState.nextLevel(2));
        // Each world has three unlock labels; once all three are marked done, nextLevel reports
        // -1.
        GameState.markDone(2, 0);
        GameState.markDone(2, 1);
        GameState.markDone(2, 2);
        assertEquals("all three labels of world 2 shown", -1, GameState.nextLevel(2));
        // A reward set starts at its first level; with two wins counted, the coming third win
        // completes it, and with three counted no level is new.
        GameState.setEvent(Ranking.getItem(0x100));
        assertEquals("the set starts at its first level", 0, GameState.findNewLevel());
        GameState.count = 2;
        assertTrue("the third win completes the set", GameState.hasRewards());
        GameState.count = 3;
        assertEquals(-1, GameState.findNewLevel());
        GameState.clear();
        assertEquals(-1, GameState.findNewLevel());
    }

    @Test
    public void cacheCountsDueGroups()
    {
        Cache.reset();
        // Asking for frames 8 and 10 makes two groups due; each step loads one, and invalidating
        // group 10 makes it due again.
        Cache.setFrame(8);
        Cache.setFrame(10);
        assertEquals(2, Cache.duration());
        Cache.step();
        assertEquals(1, Cache.duration());
        Cache.step();
        Cache.invalidate(10);
        assertEquals("an invalidated group loads again", 1, Cache.duration());
        Cache.step();
        // After a pause and a stop, group 10, asked for again, is due once more.
        Cache.pause();
        Cache.setFrame(8);
        Cache.stop();
        Cache.setFrame(10);
        assertEquals("a dropped group is due again", 1, Cache.duration());
    }

    @Test
    public void tapsDragsAndHudButtons() throws Exception
    {
        Harness.start();
        // A press (32) at (100, 100) and a release (33) at (105, 108) count as a tap, while a move
        // (34) to (140, 100) between them makes a drag.
        Input.track(32, 100, 100);
        Input.track(33, 105, 108);
        assertTrue(Input.isPressed());
        Input.track(32, 100, 100);
        Input.track(34, 140, 100);
        Input.track(33, 140, 100);
        assertFalse("a drag is no tap", Input.isPressed());
        Hud.clear();
        Hud.show();
        // Two show calls with the same id 10 leave a single button.
        Hud.show(10, null, 408);
        Hud.show(10, null, 410);
        assertEquals("one button per id", 1, Hud.count());
        int[] r = new int[4];
        Hud.select(r, 0);
        // A press inside and a release at (0, 0) give no hit (-1); a press and release both inside
        // give button index 0; a press outside returns false.
        assertTrue(Hud.hit(32, r[0] + 2, r[1] + 2));
        assertTrue(Hud.hit(33, 0, 0));
        assertEquals("released beside the button", -1, Hud.getHit());
        assertTrue(Hud.hit(32, r[0] + 2, r[1] + 2));
        Hud.hit(33, r[0] + 3, r[1] + 3);
        assertEquals(0, Hud.getHit());
        assertFalse(Hud.hit(32, 0, 0));
    }

    @Test
    public void textMarkupAndWrapping() throws Exception
    {
        Harness.start();
        assertEquals("", Strings.get(999));
        assertEquals("Level 3 of 20 done", ArrayUtil.format(137, new String[] { "3", "20" }));
        DrawContext ctx = new DrawContext();
        FormFiller.fillForm(ctx, "{f1}Head{n12}{f0}one two three four five six seven", GameMain.menuItemIds, null);
        // The width fits only "one two three ", so the seven words wrap onto more than two lines
        // below the 12-pixel gap of cell 0.
        ctx.setWidth(Digits.width(10, "one two three "), false);
        int[] r = new int[4];
        assertTrue(ctx.cellRect(0, r));
        assertEquals("the {n12} gap", 12, r[3]);
        assertTrue("wrapped into lines", ctx.getHeight() > r[1] + 12 + 2 * Digits.height(10));
    }
}
