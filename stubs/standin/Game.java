package standin;

import java.util.Arrays;

/**
 * Stand-in for the game and its mod loader: the host's part, not EOML's. Starts a pack in one of
 * two modes and prints one line per stack named on the command line.
 *
 * <p>Usage: {@code Game forge|neoforge <pack folder> <stack>...}
 */
public final class Game {
    private Game() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: Game forge|neoforge <pack folder> <stack>...");
            System.exit(2);
        }
        String[] rest = Arrays.copyOfRange(args, 1, args.length);
        switch (args[0]) {
            case "forge" -> ForgeGame.main(rest);
            case "neoforge" -> NeoForgeGame.main(rest);
            default -> throw new IllegalArgumentException("unknown mode " + args[0]);
        }
    }
}
