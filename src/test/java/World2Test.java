import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Plays the first level of world 2 to a win and to a loss, checking the spoken heading and the
 * status line.
 */
public class World2Test
{
    @Test
    public void wonRestartsFinishedStonesAsCelebration() throws Exception
    {
        Harness.toGrid(2);
        Harness.play(0);
        Harness.playToResult(true);
        assertEquals(Strings.get(130), SoundPlayer.spoken);
        boolean celebrating = false;
        NodeItem head = EventQueue.getList(2);
        // The list for kind 2 is circular with head as its end marker; a won round must leave at
        // least one item of kind 16 in state 2.
        for (NodeItem item = head.next; item != head; item = item.next)
            celebrating |= item.kind == 16 && item.state == 2;
        assertTrue(celebrating);
        String status = GameMain.currentScene.statusText();
        assertTrue(status, status.indexOf("Taps 7") >= 0 && status.indexOf("Points 10.5") >= 0 && status.indexOf("Score 105") >= 0);
    }

    @Test
    public void lost() throws Exception
    {
        Harness.toGrid(2);
        Harness.play(0);
        Harness.playToResult(false);
        assertEquals(Strings.get(131), SoundPlayer.spoken);
        // After a loss, the scene's data slot 1 holds LevelState.count.
        assertEquals(LevelState.count, GameMain.currentScene.getData(1));
    }
}
