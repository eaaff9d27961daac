/**
 * Holds no state: the constructor takes a GameScreen and ignores it.
 */
public final class EffectsRenderer {

    public EffectsRenderer(GameScreen game) {
    }
}
