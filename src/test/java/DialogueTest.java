/*
 * Plays stage 1's opening dialogue to its end twice, once letting it run out on its own and once
 * closing it with the left soft key. Each time playerActs then checks that walking, turning,
 * striking and dashing work. It starts its own stepped game instead of sharing one through
 * SteppedGame.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DialogueTest {

    @Test
    void afterStageOnesDialogueEndsEitherWayThePlayerWalksTurnsStrikesAndDashes() throws InterruptedException {
        Phone phone = Phone.stepped();
        DungeonStorm game = phone.game;
        phone.tap(Phone.FIRE);
        assertEquals(1, game.scriptActive, "a new game opens with the dialogue");
        // Gives the dialogue up to 1500 frames to end.
        assertTrue(phone.framesUntil(() -> game.scriptActive == 0, 1500), "the dialogue ends by itself");
        assertEquals(0, game.entityState[0], "the monster came out of its cell and was struck down");
        playerActs(phone);

        // Stage is still 1, so reloading the level opens its dialogue again; five frames run
        // before the close key.
        game.initLevel();
        phone.frames(5);
        phone.tap(Phone.SOFT_LEFT);
        assertEquals(0, game.scriptActive, "the close key ends the dialogue");
        playerActs(phone);
    }

    /**
     * Each key is pressed and released around frames of its own, since tap releases before any
     * frame can see the key. The frames between actions let the previous action finish, so the
     * next one starts from rest.
     */
    static void playerActs(Phone phone) {
        DungeonStorm game = phone.game;
        int y = game.playerY;
        game.canvas.keyPressed(Phone.UP);
        phone.frames(2);
        game.canvas.keyReleased(Phone.UP);
        assertNotEquals(y, game.playerY, "up walks");
        int heading = game.heading;
        game.canvas.keyPressed(Phone.LEFT);
        phone.frames(2);
        game.canvas.keyReleased(Phone.LEFT);
        assertNotEquals(heading, game.heading, "left turns");
        phone.frames(5);
        phone.tap(Phone.FIRE);
        assertTrue(phone.framesUntil(() -> game.actionState == 1, 3), "fire strikes");
        phone.frames(5);
        phone.tap('1');
        assertTrue(phone.framesUntil(() -> game.actionState == 2, 3), "1 dashes");
        phone.frames(10);
    }
}
