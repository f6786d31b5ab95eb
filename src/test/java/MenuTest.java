/*
 * Walks the menus from the main menu (state 22). Each step taps an item or HUD button by id
 * through Harness and waits with runTo for the screen it should open. Texts are checked through
 * Strings and settings through GameState. mainMenu is the shared entry: a restart to the hub, a
 * second for the first screens, then soft key 10.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest
{
    private static void mainMenu() throws Exception
    {
        Harness.restartToHub();
        Harness.run(1000);
        Harness.softKey(10);
        assertTrue("main menu", Harness.runTo(22, 3000));
    }

    @Test
    public void mainMenuItemsLeadWhereGameMainSays() throws Exception
    {
        mainMenu();
        Harness.tapItem(42);
        assertTrue(Harness.runTo(33, 3000));
        Harness.tapHud(10);
        assertTrue(Harness.runTo(22, 3000));
        Harness.tapItem(43);
        assertTrue(Harness.runTo(29, 3000));
        // Each world's topic has item id 108 + 2 × world and shows string 52 + world first: world
        // 2 taps item 112 and expects text starting with string 54.
        for (int world = 0; world < 4; world++)
        {
            Harness.tapItem(108 + 2 * world);
            assertTrue(Harness.runTo(30, 3000));
            assertTrue("each topic shows its world's text", Harness.shownText().startsWith(Strings.get(52 + world)));
            // A tap at (2, 2), beside the text, closes the topic and returns to the topics list
            // (29).
            Harness.tap(2, 2);
            assertTrue(Harness.runTo(29, 3000));
        }
        Harness.tapItem(49);
        assertTrue(Harness.runTo(32, 3000));
        Harness.tapItem(96);
        assertTrue("formatted help text", Harness.runTo(30, 3000));
        Harness.tap(2, 2);
        assertTrue("a tap beside the text closes it", Harness.runTo(32, 3000));
        Harness.tap(2, 2);
        assertTrue("a tap beside the items closes the menu", Harness.runTo(29, 3000));
        Harness.softKey(10);
        assertTrue(Harness.runTo(22, 3000));
        Harness.tapItem(45);
        assertTrue(Harness.runTo(28, 3000));
        Harness.tapItem(67);
        // Half a second gives the link time to act; the screen stack must still show the menu
        // (28).
        Harness.run(500);
        assertEquals("the link leaves the menu open", 28, Harness.top());
        Harness.tapHud(10);
        assertTrue(Harness.runTo(22, 3000));
        Harness.tapItem(116);
        assertTrue("about", Harness.runTo(30, 3000));
        Harness.softKey(10);
        assertTrue(Harness.runTo(22, 3000));
        Harness.tapItem(46);
        assertTrue("back to the hub", Harness.runTo(20, 3000));
    }

    @Test
    public void aboutShowsTheJadProperties() throws Exception
    {
        // Format string 117 takes name, version and vendor in slot order, wrapped in font ({f1},
        // {f0}) and gap ({n12}) markup.
        assertEquals("{f1}Program{n12}{f0}Version 1.0.0{n12}Program Developers",
                ArrayUtil.format(117, new String[] { Platform.getProperty("MIDlet-Name"), Platform.getProperty("MIDlet-Version"), Platform.getProperty("MIDlet-Vendor") }).replace(" ", " "));
    }

    @Test
    public void soundToggleIsSavedAndResetAsks() throws Exception
    {
        mainMenu();
        Harness.tapItem(44);
        assertTrue(Harness.runTo(24, 3000));
        boolean on = GameState.soundOn;
        // Taps whichever item flips the current setting: 59 when sound is on, 60 when it is off.
        Harness.tapItem(on ? 59 : 60);
        assertEquals(!on, GameState.soundOn);
        // Restoring the old value in memory and then calling init shows that the toggle was saved,
        // since init reads the stored value back.
        GameState.soundOn = on;
        GameState.init();
        assertEquals("saved", !on, GameState.soundOn);
        // Unlocking level 1 of world 1 before the reset gives the reset something to clear, so the
        // final isUnlocked check shows its effect.
        GameState.unlock(1, 0);
        Harness.tapItem(58);
        assertTrue("reset dialog", Harness.runTo(14, 3000));
        Harness.softKey(11);
        assertTrue("yes returns to the hub", Harness.runTo(20, 5000));
        assertFalse("progress reset", GameState.isUnlocked(1, 1));
    }

    @Test
    public void languageSwitchReloadsTheTexts() throws Exception
    {
        mainMenu();
        Harness.tapItem(44);
        assertTrue(Harness.runTo(24, 3000));
        Harness.tapItem(57);
        assertTrue(Harness.runTo(31, 3000));
        // Item 330 switches to German and item 329 back to English; string 56 proves the texts
        // were reloaded each time.
        Harness.tapItem(330);
        assertTrue(Harness.runTo(24, 3000));
        assertEquals("Optionen", Strings.get(56));
        Harness.tapItem(57);
        assertTrue(Harness.runTo(31, 3000));
        Harness.tapItem(329);
        assertTrue(Harness.runTo(24, 3000));
        assertEquals("Options", Strings.get(56));
    }

    @Test
    public void quitDialogNoReturns() throws Exception
    {
        mainMenu();
        Harness.tapItem(47);
        assertTrue("quit dialog", Harness.runTo(13, 3000));
        Harness.softKey(10);
        assertTrue("no returns", Harness.runTo(22, 3000));
    }
}
