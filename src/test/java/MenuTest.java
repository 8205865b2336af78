/*
 * Walks the main menu's options, help and credits pages, a new game with each entry of the pause
 * menu, and saving and continuing, on the shared stepped game. The tests run in @Order sequence
 * because each starts from the page and cursor the one before left. The last test closes the
 * MIDlet and starts it again, and choose is how every test picks an entry.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuTest extends SteppedGame {

    /** Moves the menu's cursor to an entry and confirms it. */
    static void choose(int entry) {
        // Each tap moves the cursor one entry, so the two loops stop exactly on the entry asked
        // for.
        while (game.menuCursor > entry) {
            phone.tap(Phone.UP);
        }
        while (game.menuCursor < entry) {
            phone.tap(Phone.DOWN);
        }
        phone.tap(Phone.FIRE);
        // One frame after confirming lets the chosen screen update and draw.
        phone.frames(1);
    }

    @Test
    @Order(1)
    void optionsShowAndFlipTheSound() {
        // Entry 2 opens the options page, 100; inside it entry 1 flips the sound, and entry 2 goes
        // back.
        choose(2);
        assertEquals(100, game.menuPage);
        choose(1);
        assertEquals(0, game.soundOn);
        choose(1);
        assertEquals(1, game.soundOn);
        choose(2);
        assertEquals(0, game.menuPage);
    }

    @Test
    @Order(2)
    void helpPagesPageWithUpAndDownAndTheRightSoftKeyGoesBack() {
        choose(3);
        assertEquals(1, game.menuPage);
        for (int page = 2; page <= 5; page++) {
            phone.tap(Phone.DOWN);
            // Down pages 2, 3 and 4, and the fourth tap stays on 4, the last page; up from there
            // gives 3.
            assertEquals(Math.min(page, 4), game.menuPage);
        }
        phone.tap(Phone.UP);
        assertEquals(3, game.menuPage);
        phone.tap(Phone.SOFT_RIGHT);
        assertEquals(0, game.menuPage);
    }

    @Test
    @Order(3)
    void creditsAndBack() {
        // The cursor is set directly rather than walked back from where the last test left it.
        game.menuCursor = 1;
        choose(4);
        assertEquals(200, game.menuPage);
        phone.tap(Phone.FIRE);
        // FIRE does not leave the credits; only the right soft key does.
        assertEquals(200, game.menuPage);
        phone.tap(Phone.SOFT_RIGHT);
        assertEquals(0, game.menuPage);
    }

    @Test
    @Order(4)
    void newGameAndThePauseMenusFourEntries() {
        game.menuCursor = 1;
        choose(1);
        assertEquals(3, game.screenState);
        assertEquals(1, game.stage);
        // The first left soft key closes stage 1's opening dialogue; the second pauses.
        phone.tap(Phone.SOFT_LEFT);
        phone.tap(Phone.SOFT_LEFT);
        assertEquals(4, game.screenState, "the left soft key pauses");
        choose(1);
        assertEquals(3, game.screenState, "resume");
        game.canvas.keyPressed(Phone.UP);
        phone.frames(3);
        game.canvas.keyReleased(Phone.UP);
        // 150 is the player's starting y on stage 1, as the restart check below shows.
        assertNotEquals(150, game.playerY);
        phone.tap(Phone.SOFT_LEFT);
        choose(2);
        assertEquals(3, game.screenState);
        assertEquals(150, game.playerY, "restart puts the player back at the start");
        // Restarting opened the dialogue again, so one tap closes it and the next pauses.
        phone.tap(Phone.SOFT_LEFT);
        phone.tap(Phone.SOFT_LEFT);
        choose(3);
        // Entry 3 of the pause menu flips the sound and leaves the pause menu open, so choosing it
        // again flips the sound back.
        assertEquals(0, game.soundOn);
        choose(3);
        assertEquals(1, game.soundOn);
        choose(4);
        assertEquals(1, game.screenState, "back at the main menu");
    }

    @Test
    @Order(5)
    void exitingFromALaterLevelSavesItAndContinueResumesIt() throws InterruptedException {
        // Entry 1 is expected to start play at the stage set here, 5, rather than at 1.
        game.stage = 5;
        game.menuCursor = 1;
        choose(1);
        assertEquals(5, game.stage);
        phone.tap(Phone.SOFT_LEFT);
        choose(4);
        assertEquals(1, game.hasSavedGame, "having played, the menu shows continue");
        // Entry 6 shows the goodbye page, 300, and closes the MIDlet.
        choose(6);
        assertEquals(300, game.menuPage, "the goodbye page");
        assertNotSame(game, MIDletBridge.getCurrentMIDlet(), "the game has closed");

        // Phone.start keeps the record store in memory, so the save outlives the close while the
        // JVM runs, and continue finds stage 5.
        phone = Phone.restart(phone);
        game = phone.game;
        assertEquals(1, game.hasSavedGame, "the menu shows continue");
        choose(1);
        assertEquals(5, game.stage);
        assertEquals(3, game.screenState);
        phone.tap(Phone.SOFT_LEFT);
        choose(4);
        // Entry 2 of the main menu is new game, which goes back to stage 1 even with a save
        // present.
        choose(2);
        assertEquals(1, game.stage, "new game starts level 1");
        assertEquals(3, game.screenState);
    }
}
