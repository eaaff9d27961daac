/**
 * Holds no state: the constructor takes a GameScreen and discards it.
 */
public final class GameInitializer {

    public GameInitializer(GameScreen game) {
    }
}
