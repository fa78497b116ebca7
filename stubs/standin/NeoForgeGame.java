package standin;

/** Stand-in game, NeoForge mode (the host's part). */
public final class NeoForgeGame {
    private NeoForgeGame() {
    }

    public static void main(String[] args) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }
}
