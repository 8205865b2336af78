import org.junit.jupiter.api.BeforeAll;

/** A test class's game, started once at its main menu with the loop stopped (see Phone.stepped). */
abstract class SteppedGame {

    static Phone phone;
    static DungeonStorm game;

    @BeforeAll
    static void startPhone() throws InterruptedException {
        phone = Phone.stepped();
        game = phone.game;
    }
}
