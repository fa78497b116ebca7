package com.vellarex.eoml.neoforge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import standin.NeoForgeGame;

/** Test side: the stand-in game in NeoForge mode on a copy of the sample pack, with what it logs kept. */
public final class NeoForgeTestGame {
    private static final Path SAMPLE = Path.of("stubs/packs/neoforge");
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    final Path pack;
    final NeoForgeGame game;

    /** Starts on a copy of the sample pack in dir, plus files given as path, text, path, text... */
    NeoForgeTestGame(Path dir, String... files) throws Exception {
        try (Stream<Path> all = Files.walk(SAMPLE)) {
            for (Path from : all.toList()) {
                Path to = dir.resolve(SAMPLE.relativize(from).toString());
                if (Files.isDirectory(from)) Files.createDirectories(to); else Files.copy(from, to);
            }
        }
        for (int i = 0; i < files.length; i += 2) write(dir, files[i], files[i + 1]);
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override public void write(int b) {
                err.write(b);
                log.write(b);
            }
        }, true, StandardCharsets.UTF_8));
        pack = dir;
        game = NeoForgeGame.start(dir);
    }

    static void write(Path pack, String file, String text) throws IOException {
        Files.createDirectories(pack.resolve(file).getParent());
        Files.writeString(pack.resolve(file), text);
    }

    String log() {
        return log.toString(StandardCharsets.UTF_8);
    }

    /** What the game prints for a stack through the item-model pipeline, then the BakedModel one. */
    List<String> render(String stack) {
        return game.render(stack).stream().map(line -> line.substring(line.indexOf(": ") + 2)).toList();
    }
}
