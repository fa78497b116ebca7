package com.vellarex.eoml.forge;

import com.vellarex.eoml.TestPacks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import standin.ForgeGame;

/** Test side: the stand-in game in Forge mode on a pack, with what it logs kept. One per test JVM. */
public final class ForgeTestGame {
    public static final Path SAMPLE = Path.of("stubs/packs/forge");
    private final ByteArrayOutputStream log = TestPacks.keepStderr();
    public final Path pack;
    public final ForgeGame game;

    private ForgeTestGame(Path pack) throws Exception {
        this.pack = pack;
        this.game = ForgeGame.start(pack);
    }

    public static ForgeTestGame start(Path pack) throws Exception {
        return new ForgeTestGame(pack);
    }

    /** A copy of the sample pack in dir, with extra files given as path, text, path, text... */
    public static Path samplePlus(Path dir, String... files) throws IOException {
        return TestPacks.copy(SAMPLE, dir, files);
    }

    public static void write(Path pack, String file, String text) throws IOException {
        TestPacks.write(pack, file, text);
    }

    public String log() {
        return log.toString(StandardCharsets.UTF_8);
    }

    /** The model name and layers the game prints for a stack. */
    public String render(String stack) {
        String line = game.render(stack);
        return line.substring(line.indexOf(" -> ") + 4);
    }
}
