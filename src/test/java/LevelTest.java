/*
 * Drives the level flow on the shared stepped game: exits and the level-done screen, deaths and
 * retries, the close key's effect on scripts, the boss scripts, how far off monsters wake, the
 * ending, and the layout each stage must have. Every test first sets a stage and loads it, so none
 * of them depends on the order in which they run. walkOnto holds UP until the player reaches a
 * tile, and exitReachable searches the map breadth first for an exit.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayDeque;
import java.util.List;
import org.junit.jupiter.api.Test;

class LevelTest extends SteppedGame {

    /** Holds up until the player stands on the given tile. */
    static void walkOnto(int tileX, int tileY) {
        // Phone.standAt faces heading 0, toward higher rows, so holding UP from (x, y) leads onto
        // (x, y + 1).
        game.canvas.keyPressed(Phone.UP);
        // Fails if the tile is not reached within 40 frames.
        assertTrue(phone.framesUntil(() -> game.playerTileX == tileX && game.playerTileY == tileY, 40), "walked onto the tile");
        game.canvas.keyReleased(Phone.UP);
    }

    @Test
    void aLevelsExitShowsLevelDoneAndThenTheNextLevel() {
        phone.playStage(2);
        // Tiles are 60 units wide, so (20, 11) puts the player at 1230, 690.
        phone.standAt(20, 11);
        walkOnto(20, 12);
        // Screen state 2 is the end screen, and endType tells which kind: 0 for level done, 1 for
        // death.
        assertTrue(phone.framesUntil(() -> game.screenState == 2, 100));
        assertEquals(0, game.endType, "the level-done screen");
        assertEquals(3, game.stage);
        phone.tap(Phone.FIRE);
        assertEquals(3, game.screenState);
        assertEquals(3, game.stage);
        // After FIRE, stage 3 is loaded and the player stands at its start.
        assertEquals(204, game.playerX);
    }

    @Test
    void dyingOnSpikesOrInAHoleShowsTheDeathScreenAndRetryRestartsTheLevel() {
        phone.playStage(3);
        // The tile at (14, 7) of stage 3 kills without any walking.
        phone.standAt(14, 7);
        assertTrue(phone.framesUntil(() -> game.screenState == 2, 100));
        assertEquals(1, game.endType, "the death screen");
        phone.tap(Phone.FIRE);
        assertEquals(3, game.screenState);
        assertEquals(3, game.stage);
        // The retry gives back full health, 41, on the same stage.
        assertEquals(41, game.health);

        phone.playStage(2);
        phone.standAt(3, 9);
        walkOnto(3, 10);
        assertTrue(phone.framesUntil(() -> game.screenState == 2, 100));
        assertEquals(1, game.endType);
        // A positive fallCounter tells a fall into the hole apart from a death on spikes.
        assertTrue(game.fallCounter > 0, "fell into the hole");
    }

    @Test
    void theCloseKeyAppliesTheScriptsEffect() {
        // Loading stage 1 opens its dialogue; three frames run before the close key.
        game.stage = 1;
        game.initLevel();
        assertEquals(3, game.tiles[3][4], "the cell door is shut");
        phone.frames(3);
        phone.tap(Phone.SOFT_LEFT);
        assertEquals(0, game.scriptActive);
        assertEquals(0, game.tiles[3][4], "the cell door is open");
        assertEquals(0, game.entityState[0], "its monster is gone");
    }

    @Test
    void theBossesOfStagesSevenAndTenRaiseTheirScriptsAndLeaveTheCrystal() {
        phone.playStage(7);
        phone.standAt(17, 9);
        assertTrue(phone.framesUntil(() -> game.scriptActive == 1 && game.scriptIndex == 13, 100), "the boss speaks");
        phone.tap(Phone.SOFT_LEFT);
        // Entity 12 is the stage 7 boss (type 15 in levelsHoldWhatTheScriptsActOn); dropping its
        // hp to 1 is what has to start the fleeing script 16.
        game.entityHp[12] = 1;
        assertTrue(phone.framesUntil(() -> game.scriptIndex == 16, 20), "the beaten boss flees");
        assertTrue(phone.framesUntil(() -> game.scriptActive == 0, 400));
        // Once the scripts end, the map holds the crystal tile 52 at (22, 11) and the exit tile 40
        // beside it.
        assertEquals(52, game.tiles[22][11]);
        assertEquals(40, game.tiles[23][11]);
        phone.standAt(22, 10);
        walkOnto(22, 11);
        assertTrue(phone.framesUntil(() -> game.scriptIndex == 17, 5));
        assertTrue(phone.framesUntil(() -> game.screenState == 2, 400));
        assertEquals(8, game.stage);

        phone.playStage(10);
        phone.standAt(21, 9);
        // Entity 7 of stage 10 is put out with hp 0.
        game.entityHp[7] = 0;
        assertTrue(phone.framesUntil(() -> game.scriptIndex == 20, 20), "losing one raises the script");
        assertTrue(phone.framesUntil(() -> game.scriptActive == 0, 400));
        assertEquals(52, game.tiles[21][12]);
        phone.standAt(21, 11);
        walkOnto(21, 12);
        assertTrue(phone.framesUntil(() -> game.screenState == 2, 400));
        assertEquals(11, game.stage);
    }

    @Test
    void aMonsterMoreThan200UnitsAwayOnAnySideStaysAsleep() {
        // Entity 2 starts at y 210; standing at row 7 puts the player at y 450, 240 units off, and
        // row 6 at y 390, 180 units off, on either side of the 200-unit range.
        phone.playStage(4);
        phone.standAt(18, 7);
        phone.frames(10);
        assertEquals(210, game.entityY[2], "the chaser 240 units above does not move");
        phone.standAt(18, 6);
        phone.frames(10);
        assertTrue(game.entityY[2] > 210, "the chaser 180 units above comes near");
    }

    @Test
    void aRetriedStageOpensWithItsOwnDialogueOnly() {
        phone.playStage(7);
        phone.standAt(17, 9);
        assertTrue(phone.framesUntil(() -> game.scriptIndex == 13, 100), "the boss speaks");
        phone.tap(Phone.SOFT_LEFT);
        // Health below zero forces the death screen, and FIRE then retries stage 7.
        game.health = -1;
        assertTrue(phone.framesUntil(() -> game.screenState == 2, 100), "the death screen");
        phone.tap(Phone.FIRE);
        assertEquals(12, game.scriptIndex, "the stage's opening dialogue");
        phone.tap(Phone.SOFT_LEFT);
        phone.frames(10);
        // The boss's script 13 must not run again while the player stays at the distant start.
        assertEquals(12, game.scriptIndex, "the boss far away does not speak");
    }

    @Test
    void beatingStageTwelvesBossTwiceEndsTheGameAndItsKeyReturnsToTheMenu() {
        phone.playStage(12);
        phone.standAt(20, 6);
        assertTrue(phone.framesUntil(() -> game.scriptIndex == 23, 50), "the boss speaks");
        assertTrue(phone.framesUntil(() -> game.scriptActive == 0, 400));
        // Entity 8 is the stage 12 boss; putting it out the first time has to bring it back as
        // type 14, awake, through script 25.
        game.entityHp[8] = 0;
        assertTrue(phone.framesUntil(() -> game.scriptIndex == 25, 20), "the boss rises again");
        assertTrue(phone.framesUntil(() -> game.scriptActive == 0, 400));
        assertEquals(14, game.entityType[8]);
        assertEquals(1, game.entityState[8]);
        game.entityHp[8] = 0;
        // Health is refilled so the player outlives the second fight, which may take up to 1500
        // frames.
        game.health = 41;
        assertTrue(phone.framesUntil(() -> game.screenState == 2, 1500), "the ending");
        assertEquals(13, game.stage);
        assertEquals(0, game.endType);
        phone.tap(Phone.FIRE);
        // The ending's key leads back to the main menu, page 0.
        assertEquals(1, game.screenState);
        assertEquals(0, game.menuPage);
    }

    @Test
    void levelsHoldWhatTheScriptsActOn() {
        for (int stage = 1; stage <= 12; stage++) {
            game.stage = stage;
            game.initLevel();
            for (int x = 0; x < 25; x++) {
                assertTrue(game.tiles[x][0] == 2 && game.tiles[x][15] == 2, "walls round stage " + stage);
            }
            for (int y = 0; y < 16; y++) {
                assertTrue(game.tiles[0][y] == 2 && game.tiles[24][y] == 2, "walls round stage " + stage);
            }
            if (stage != 7 && stage != 10 && stage != 12) {
                assertTrue(exitReachable(), "stage " + stage + " has an exit the player can reach");
            }
        }
        game.stage = 1;
        game.initLevel();
        assertEquals(3, game.tiles[3][4]);
        assertEquals(210, game.entityX[0]);
        assertEquals(330, game.entityY[0]);
        game.stage = 3;
        game.initLevel();
        assertEquals(52, game.tiles[22][2]);
        game.stage = 5;
        game.initLevel();
        assertEquals(40, game.tiles[23][12]);
        game.stage = 7;
        game.initLevel();
        assertEquals(15, game.entityType[12]);
        assertEquals(11, game.entityType[13]);
        game.stage = 10;
        game.initLevel();
        assertEquals(10, game.entityCount);
        game.stage = 11;
        game.initLevel();
        assertEquals(47, game.tiles[3][3]);
        game.stage = 12;
        game.initLevel();
        assertEquals(15, game.entityType[8]);
        assertEquals(11, game.entityType[9]);
    }

    /** Whether an exit lies on a path from the start over tiles the player can walk: no hole, spikes, fire, acid, sphere or mace. */
    static boolean exitReachable() {
        // Cells are marked seen when queued, so each cell is searched at most once.
        boolean[][] seen = new boolean[25][16];
        ArrayDeque<int[]> next = new ArrayDeque<>();
        // The search starts at cell (3, 2).
        next.add(new int[]{3, 2});
        seen[3][2] = true;
        byte key = 0;
        while (!next.isEmpty()) {
            int[] at = next.poll();
            int tile = game.tiles[at[0]][at[1]];
            // Tiles 40, 52 and 47 count as exits, though 47 does not count at (3, 3), where stage
            // 11 holds one.
            if (tile == 40 || tile == 47 && (at[0] != 3 || at[1] != 3) || tile == 52) {
                return true;
            }
            // Once any searched cell holds tile 9, the flag stays set for the rest of the search.
            key |= (byte) (tile == 9 ? 1 : 0);
            for (int[] step : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                int x = at[0] + step[0];
                int y = at[1] + step[1];
                // Tile 3, the shut door of stage 1, is let through only once the flag is set and
                // skips the isPassable check; any other tile must pass gameThread.isPassable(x, y,
                // 0) == 1.
                if (x >= 0 && x < 25 && y >= 0 && y < 16 && !seen[x][y] && !List.of(1, 7, 12, 17, 18, 22).contains((int) game.tiles[x][y])
                        && (game.tiles[x][y] != 3 || key == 1) && (game.tiles[x][y] == 3 || game.gameThread.isPassable(x, y, 0) == 1)) {
                    seen[x][y] = true;
                    next.add(new int[]{x, y});
                }
            }
        }
        return false;
    }
}
