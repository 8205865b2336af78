import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Starts the real DungeonStorm MIDlet in MicroEmulator's headless mode and plays it with keys. */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    final DungeonStorm game;
    private final Graphics screen = Image.createImage(176, 208).getGraphics();

    private Phone(DungeonStorm game) {
        this.game = game;
    }

    /** The MIDlet as the emulator starts it, with its own loop running. */
    static Phone start() {
        Thread host = new Thread(() -> Headless.main(new String[]{"--rms", "memory", "--resizableDevice", "176", "208",
                "--appclassloader", "system", "DungeonStorm"}));
        host.setDaemon(true);
        host.start();
        return new Phone(startedAfter(null));
    }

    /** The MIDlet started once more after it closed, as a player starts it again; then as stepped(). */
    static Phone restart(Phone closed) throws InterruptedException {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        return stop(new Phone(startedAfter(closed.game)));
    }

    private static DungeonStorm startedAfter(DungeonStorm old) {
        await(() -> MIDletBridge.getCurrentMIDlet() instanceof DungeonStorm game && game != old && game.gameThread != null);
        return (DungeonStorm) MIDletBridge.getCurrentMIDlet();
    }

    /** The game at its main menu with its loop stopped, so that the test runs it frame by frame. */
    static Phone stepped() throws InterruptedException {
        return stop(start());
    }

    private static Phone stop(Phone phone) throws InterruptedException {
        phone.game.quitFlag = 1;
        phone.game.gameThread.join();
        while (phone.game.menuPage < 0) {
            phone.tap(FIRE);
        }
        return phone;
    }

    /** Runs frames as the game's loop does: the update of the current screen, then its paint. */
    void frames(int count) {
        for (int n = 0; n < count; n++) {
            switch (game.screenState) {
                case 1 -> game.gameThread.updateIntro();
                case 3 -> game.gameThread.updateFrame();
            }
            paint();
        }
    }

    /** Runs frames until the condition holds, at most the given number. */
    boolean framesUntil(BooleanSupplier done, int most) {
        for (int n = 0; n < most && !done.getAsBoolean(); n++) {
            frames(1);
        }
        return done.getAsBoolean();
    }

    void paint() {
        game.canvas.paint(screen);
    }

    void tap(int key) {
        game.canvas.keyPressed(key);
        game.canvas.keyReleased(key);
    }

    /** Plays the given stage as if saved there, its opening dialogue closed with the close key. */
    void playStage(int stage) {
        game.stage = stage;
        game.initLevel();
        if (game.scriptActive > 0) {
            tap(SOFT_LEFT);
        }
    }

    /** Puts the player at the centre of a tile, facing heading 0 (toward higher rows). */
    void standAt(int tileX, int tileY) {
        game.playerX = tileX * 60 + 30;
        game.playerY = tileY * 60 + 30;
        game.heading = 0;
    }

    /** Waits, with the game's own loop running, until the condition holds (at most ten seconds). */
    static boolean await(BooleanSupplier done) {
        for (int n = 0; n < 200 && !done.getAsBoolean(); n++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return done.getAsBoolean();
    }
}
