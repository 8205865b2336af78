import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Starts the game with its own loop running, rather than stepped, and taps through each splash
 * page, checking that the page number rises with every key. It waits for the loop to turn the
 * title scene by itself, then enters the main menu and moves the cursor. The loop must still be
 * alive at the end.
 */
class StartTest {

    @Test
    void keysLeadThroughTheSplashPagesAndTheTurningTitleToTheMenu() {
        Phone phone = Phone.start();
        DungeonStorm game = phone.game;
        assertEquals(1, game.screenState);
        assertTrue(game.menuPage < -1, "a splash page shows first");
        while (game.menuPage < -1) {
            int page = game.menuPage;
            phone.tap(Phone.FIRE);
            assertTrue(game.menuPage > page, "a key leaves splash page " + page);
        }
        assertEquals(-1, game.menuPage);
        int heading = game.heading;
        assertTrue(Phone.await(() -> game.heading != heading), "the title scene turns");
        phone.tap(Phone.FIRE);
        assertEquals(0, game.menuPage);
        phone.tap(Phone.DOWN);
        assertEquals(2, game.menuCursor);
        phone.tap(Phone.UP);
        phone.tap(Phone.UP);
        // Two ups from entry 2 end on entry 1, so the cursor stops at the first entry instead of
        // wrapping.
        assertEquals(1, game.menuCursor);
        assertTrue(game.gameThread.isAlive(), "the loop still runs");
    }
}
