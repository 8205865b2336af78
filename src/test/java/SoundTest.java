import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SoundTest {

    @Test
    void effectsPlayWhileSoundIsOnAndStaySilentOnceTheOptionsTurnItOff() throws InterruptedException {
        Phone phone = Phone.stepped();
        DungeonStorm game = phone.game;
        game.tick(1);
        assertTrue(FakeSoundCard.calls.contains("start"), "the pickup sound plays");
        game.reset();
        assertTrue(FakeSoundCard.calls.contains("close"), "reset stops it");

        phone.tap(Phone.DOWN);
        phone.tap(Phone.FIRE);
        phone.tap(Phone.UP);
        phone.tap(Phone.FIRE);
        assertEquals(0, game.gmsVoice, "the options page turned sound off");
        FakeSoundCard.calls.clear();
        for (int effect = 0; effect < 5; effect++) {
            game.tick(effect);
        }
        assertTrue(FakeSoundCard.calls.isEmpty(), "no sound while off");
    }
}
