package standin;

/** Stand-in game, Forge mode (the host's part). */
public final class ForgeGame {
    private ForgeGame() {
    }

    public static void main(String[] args) throws Exception {
        throw new UnsupportedOperationException("not written yet");
    }
}
