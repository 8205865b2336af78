/*
 * Checks the game's fixed-point sine and cosine and pushes every heading, tile code and monster
 * type through the drawing code on the one game that SteppedGame starts for this class. The tests
 * run in @Order sequence because they share that static game and each starts from what the
 * previous one left. The last test closes the MIDlet, so nothing can run after it.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.microemu.MIDletBridge;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BoardTest extends SteppedGame {

    @Test
    @Order(1)
    void sinAndCosHoldAtTheQuarterTurns() {
        // The three tables line up by index: 4096 stands for 1, and -90 expects the same values as
        // 270, so negative angles must wrap round.
        int[] angles = {0, 90, 180, 270, 360, -90};
        int[] sines = {0, 4096, 0, -4096, 0, -4096};
        int[] cosines = {4096, 0, -4096, 0, 4096, 0};
        for (int i = 0; i < angles.length; i++) {
            assertEquals(sines[i], game.sin(angles[i]), "sin " + angles[i]);
            assertEquals(cosines[i], game.cos(angles[i]), "cos " + angles[i]);
        }
        // 30 degrees gives exactly half of 4096, which checks an angle between the quarter turns.
        assertEquals(2048, game.sin(30));
        assertEquals(-2048, game.cos(120));
    }

    @Test
    @Order(2)
    void titleSceneDrawsOnEveryHeadingFromACellOffTheDiagonalToo() {
        // Page -1 is the turning title scene that StartTest reaches after the splash pages; it is
        // drawn from a cell on the diagonal and from one off it.
        game.menuPage = -1;
        for (int[] cell : new int[][]{{3, 3}, {2, 5}}) {
            game.playerTileX = cell[0];
            game.playerTileY = cell[1];
            for (int heading = 0; heading < 25; heading++) {
                game.heading = heading;
                phone.paint();
            }
        }
        // Back to the main menu so that the next test starts there.
        game.menuPage = 0;
    }

    @Test
    @Order(3)
    void everyTileAndEveryMonsterDrawsOnEveryHeading() {
        phone.playStage(1);
        for (int code = 0; code < 88; code++) {
            if (code > 23 && code < 40 || code > 54 && code < 60) {
                continue; // entity chars, and codes no map or rule makes
            }
            for (int x = 0; x < 25; x++) {
                for (int y = 0; y < 16; y++) {
                    // The whole 25 by 16 grid holds one code, so every cell in view draws it.
                    game.tiles[x][y] = (byte) code;
                }
            }
            for (int heading = 0; heading < 25; heading++) {
                game.heading = heading;
                phone.paint();
            }
        }
        // Reloads stage 1, because the loop above left the map filled with the last code.
        phone.playStage(1);
        for (byte type = 1; type <= 16; type++) {
            for (int heading = 0; heading < 25; heading++) {
                // Reset before every frame, since frames(1) runs the update and may move, hurt or
                // remove these entities; health 41 keeps the player alive through all 16 types
                // times 25 headings.
                game.entityCount = 2;
                game.entityType[0] = type;
                game.entityType[1] = 8;
                game.entityState[0] = 1;
                game.entityX[0] = game.playerX + 10;
                game.entityY[0] = game.playerY + 40;
                game.health = 41;
                game.heading = heading;
                phone.frames(1);
            }
        }
        // State 3 means play is still running after all 400 frames.
        assertEquals(3, game.screenState);
    }

    @Test
    @Order(4)
    void aMissingImageShowsTheLoadErrorAndAKeyClosesTheGameAfterFiftyFrames() {
        phone.playStage(1);
        phone.tap(Phone.SOFT_LEFT);
        // Three downs from the pause menu's first entry reach its fourth, which MenuTest shows
        // returns to the main menu.
        for (int entry = 1; entry < 4; entry++) {
            phone.tap(Phone.DOWN);
        }
        phone.tap(Phone.FIRE);
        assertEquals(1, game.screenState);
        // With image 9 gone, starting a level must stop at load state 2 and stay on the main menu.
        game.images[9] = null;
        phone.tap(Phone.FIRE);
        assertEquals(2, game.loadState);
        assertEquals(1, game.screenState, "no level starts");
        phone.frames(10);
        phone.tap(Phone.FIRE);
        assertSame(game, MIDletBridge.getCurrentMIDlet(), "keys wait for 50 frames");
        // 10 frames plus 45 makes 55, past the 50 frames during which keys are ignored.
        phone.frames(45);
        phone.tap(Phone.FIRE);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet(), "the game has closed");
    }
}
