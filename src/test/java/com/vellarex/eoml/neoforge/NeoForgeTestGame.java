package com.vellarex.eoml.neoforge;

import com.vellarex.eoml.TestPacks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import standin.NeoForgeGame;

/** Test side: the stand-in game in NeoForge mode on a copy of the sample pack, with what it logs kept. */
public final class NeoForgeTestGame {
    private static final Path SAMPLE = Path.of("stubs/packs/neoforge");
    private final ByteArrayOutputStream log = TestPacks.keepStderr();
    final Path pack;
    final NeoForgeGame game;

    /** Starts on a copy of the sample pack in dir, plus files given as path, text, path, text... */
    NeoForgeTestGame(Path dir, String... files) throws Exception {
        pack = TestPacks.copy(SAMPLE, dir, files);
        game = NeoForgeGame.start(dir);
    }

    static void write(Path pack, String file, String text) throws IOException {
        TestPacks.write(pack, file, text);
    }

    String log() {
        return log.toString(StandardCharsets.UTF_8);
    }

    /** What the game prints for a stack through the item-model pipeline, then the BakedModel one. */
    List<String> render(String stack) {
        return game.render(stack).stream().map(line -> line.substring(line.indexOf(": ") + 2)).toList();
    }
}
