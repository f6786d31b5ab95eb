/*
 * Checks the two ways the game ends: yes in the quit dialog, and the exit screen's button, with
 * Harness.ended reporting the end.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Each of these ends the MIDlet; the class runs in a JVM of its own.
public class QuitTest
{
    @Test
    public void quitYesSavesAndEnds() throws Exception
    {
        Harness.restartToHub();
        Harness.run(1000);
        Harness.softKey(10);
        assertTrue(Harness.runTo(22, 3000));
        Harness.tapItem(47);
        assertTrue(Harness.runTo(13, 3000));
        // The sound is set off just before yes and set on again after it, so init reading back off
        // proves that quitting saved it.
        GameState.soundOn = false;
        Harness.softKey(11);
        GameState.soundOn = true;
        GameState.init();
        assertTrue("saved", !GameState.soundOn);
        assertTrue("ended", Harness.ended());
    }

    @Test
    public void exitScreenEndsFromItsButton() throws Exception
    {
        Harness.restartToHub();
        // Holds the game's lock so the message does not interleave with the running loop.
        synchronized (Platform.game)
        {
            Platform.game.handleMessage(1, "test");
        }
        assertTrue("exit screen", Harness.runTo(1, 3000));
        Harness.tapHud(5);
        assertTrue("ended", Harness.ended());
    }
}
