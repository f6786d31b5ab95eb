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
        Harness.run(600);
        Harness.tap(2, 2);
        assertTrue(Harness.runTo(34, 3000) || Hud.count() == 2);
    }

    @Test
    public void worldZeroWinsAndLoses() throws Exception
    {
        round(0, false);
        assertEquals("the unlock labels of level 0 were shown", 2, GameState.nextLevel(0));
        assertFalse(GameState.isUnlocked(0, 1));
        assertEquals(Strings.get(134), SoundPlayer.spoken);
        round(0, true);
        assertEquals(Strings.get(132), SoundPlayer.spoken);
        assertTrue(GameState.isUnlocked(0, 1));
    }

    @Test
    public void worldThreeWinsAndLoses() throws Exception
    {
        round(3, false);
        assertEquals("the unlock labels of level 0 were shown", 2, GameState.nextLevel(3));
        assertFalse(GameState.isUnlocked(3, 1));
        assertEquals(Strings.get(131), SoundPlayer.spoken);
        round(3, true);
        assertEquals(Strings.get(130), SoundPlayer.spoken);
        assertTrue(GameState.isUnlocked(3, 1));
    }
}
