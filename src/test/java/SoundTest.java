/*
 * Starts its own stepped game and checks, through FakeSoundCard.calls, that the pickup sound
 * starts a clip and stopSound closes it. It then turns the sound off on the options page and
 * expects effects 0 to 4 to make no clip call at all.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SoundTest {

    @Test
    void effectsPlayWhileSoundIsOnAndStaySilentOnceTheOptionsTurnItOff() throws InterruptedException {
        Phone phone = Phone.stepped();
        DungeonStorm game = phone.game;
        game.playSound(1);
        assertTrue(FakeSoundCard.calls.contains("start"), "the pickup sound plays");
        game.stopSound();
        assertTrue(FakeSoundCard.calls.contains("close"), "reset stops it");

        // Down to entry 2 opens the options page; up to its entry 1 and FIRE flips the sound.
        phone.tap(Phone.DOWN);
        phone.tap(Phone.FIRE);
        phone.tap(Phone.UP);
        phone.tap(Phone.FIRE);
        assertEquals(0, game.soundOn, "the options page turned sound off");
        FakeSoundCard.calls.clear();
        for (int effect = 0; effect < 5; effect++) {
            game.playSound(effect);
        }
        assertTrue(FakeSoundCard.calls.isEmpty(), "no sound while off");
    }
}
