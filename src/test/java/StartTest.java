/*
 * Saves language -1 and restarts, then waits for each start screen in turn: language menu (2),
 * intro (3), intro sequence (4), title (5), hub (20).
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest
{
    @Test
    public void languageMenuThenIntroThenHub() throws Exception
    {
        Harness.start();
        GameState.language = -1;
        GameState.save();
        Harness.restart();
        assertTrue("language menu first", Harness.waitFor(2, 20000));
        Harness.tapItem(330);
        assertTrue("intro", Harness.waitFor(3, 5000));
        assertTrue("intro sequence", Harness.waitFor(4, 10000));
        assertTrue("title", Harness.waitFor(5, 10000));
        assertTrue("hub", Harness.waitFor(20, 10000));
    }
}
