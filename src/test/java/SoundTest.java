/*
 * Checks sounds against screens and settings. Music runs on channel MUSIC (0), and SoundPlayer's
 * playing, sound, effect and spoken fields are read to see what was started.
 * Platform.game.keyPressed is called under the game's lock to simulate hiding, showing and pausing
 * the app.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundTest
{
    private static final int MUSIC = 0;

    @Test
    public void introSequencePlaysThroughOrIsSkipped() throws Exception
    {
        Harness.restart();
        // The language menu (2) only appears when no language is saved, so it is answered only if
        // it shows up within three seconds.
        if (Harness.waitFor(2, 3000))
            Harness.tapItem(329);
        assertTrue(Harness.waitFor(4, 8000));
        // The sequence must not reach the title within its first second, yet must reach it
        // unaided.
        assertFalse("plays for a while", Harness.waitFor(5, 1000));
        assertTrue("played through to the title", Harness.waitFor(5, 8000));
        Harness.restart();
        assertTrue(Harness.waitFor(4, 8000));
        Harness.softKey(11);
        assertTrue("a key skips it", Harness.runTo(5, 2000));
    }

    @Test
    public void musicFollowsTheScreensAndTheSetting() throws Exception
    {
        Harness.toGrid(1);
        assertTrue(SoundPlayer.playing[MUSIC]);
        assertEquals("grid music", 2, SoundPlayer.sound[MUSIC]);
        Harness.play(0);
        assertEquals("world 1 music", 4, SoundPlayer.sound[MUSIC]);
        Harness.softKey(10);
        assertTrue(Harness.runTo(26, 3000));
        Harness.tapItem(59);
        assertFalse("sound off stops it", SoundPlayer.playing[MUSIC]);
        Harness.tapItem(60);
        assertTrue("sound on brings it back", SoundPlayer.playing[MUSIC]);
        assertEquals(4, SoundPlayer.sound[MUSIC]);
    }

    @Test
    public void soundOffStartsNoEffectOrHeading() throws Exception
    {
        Harness.toGrid(1);
        Harness.play(0);
        Harness.softKey(10);
        assertTrue(Harness.runTo(26, 3000));
        if (GameState.soundOn)
            Harness.tapItem(59);
        Harness.tapItem(46);
        // Clears the last effect and spoken heading so that only what the round starts is checked.
        SoundPlayer.spoken = null;
        SoundPlayer.effect = 0;
        try
        {
            Harness.playToResult(true);
            assertFalse(SoundPlayer.playing[4]);
            assertEquals("no tap effect", 0, SoundPlayer.effect);
            assertEquals("no spoken heading", null, SoundPlayer.spoken);
        }
        finally
        {
            // Turns sound back on and saves it, so the off setting does not carry over into tests
            // that restart.
            GameState.soundOn = true;
            GameState.save();
        }
    }

    @Test
    public void interruptionsPauseTheRoundAndRestartTheMusic() throws Exception
    {
        Harness.toGrid(1);
        Harness.play(0);
        synchronized (Platform.game)
        {
            Platform.game.keyPressed(2);
        }
        assertTrue("hidden: pause menu", Harness.runTo(26, 3000));
        // Stopping the music first means it playing again after the show event proves the event
        // restarted it.
        SoundPlayer.stopSound(MUSIC);
        synchronized (Platform.game)
        {
            Platform.game.keyPressed(3);
        }
        assertTrue("shown: music again", SoundPlayer.playing[MUSIC]);
        Harness.tapItem(46);
        assertTrue(Harness.runTo(35, 3000));
        synchronized (Platform.game)
        {
            // Key code 8 is the pauseApp case: it opens the pause menu (26) even from state 35.
            Platform.game.keyPressed(8);
        }
        assertTrue("pauseApp: pause menu", Harness.runTo(26, 3000));
    }
}
