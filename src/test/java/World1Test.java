/*
 * Plays the first level of world 1 to each of its three endings, and tells them apart by the
 * heading SoundPlayer speaks (strings 132, 133, 134).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class World1Test
{
    private static void start() throws Exception
    {
        Harness.toGrid(1);
        Harness.play(0);
    }

    @Test
    public void goalReached() throws Exception
    {
        start();
        Harness.playToResult(true);
        assertEquals(Strings.get(132), SoundPlayer.spoken);
        String status = GameMain.currentScene.statusText();
        assertTrue(status, status.indexOf("Berries 9/5") >= 0 && status.indexOf("--") < 0 && status.indexOf("Best 90") >= 0);
    }

    @Test
    public void livesGone() throws Exception
    {
        start();
        // Up to a minute in 200 ms steps, tapping every point whose nest flag is set, until no
        // lives remain.
        for (int t = 0; t < 60000 && Tally.lives > 0; t += 200)
        {
            Harness.run(200);
            for (int i = 0; i < Progress.count; i++)
                if (Progress.nest[i])
                    Harness.tap(Progress.xs[i], Progress.ys[i]);
        }
        Harness.playToResult(false);
        assertEquals(Strings.get(133), SoundPlayer.spoken);
    }

    @Test
    public void nothingLeft() throws Exception
    {
        start();
        Harness.playToResult(false);
        assertEquals(Strings.get(134), SoundPlayer.spoken);
        // After the nothing-left ending, Tally.previous is 0.
        assertEquals(0, Tally.previous);
    }
}
