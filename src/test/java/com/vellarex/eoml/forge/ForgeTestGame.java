package com.vellarex.eoml.forge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import standin.ForgeGame;

/** Test side: the stand-in game in Forge mode on a pack, with what it logs kept. One per test JVM. */
public final class ForgeTestGame {
    public static final Path SAMPLE = Path.of("stubs/packs/forge");
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    public final Path pack;
    public final ForgeGame game;

    private ForgeTestGame(Path pack) throws Exception {
        this.pack = pack;
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override public void write(int b) {
                err.write(b);
                log.write(b);
            }
        }, true, java.nio.charset.StandardCharsets.UTF_8));
        this.game = ForgeGame.start(pack);
    }

    public static ForgeTestGame start(Path pack) throws Exception {
        return new ForgeTestGame(pack);
    }

    /** A copy of the sample pack in dir, with extra files given as path, text, path, text... */
    public static Path samplePlus(Path dir, String... files) throws IOException {
        try (Stream<Path> all = Files.walk(SAMPLE)) {
            for (Path from : all.toList()) {
                Path to = dir.resolve(SAMPLE.relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to);
                }
            }
        }
        for (int i = 0; i < files.length; i += 2) {
            write(dir, files[i], files[i + 1]);
        }
        return dir;
    }

    public static void write(Path pack, String file, String text) throws IOException {
        Files.createDirectories(pack.resolve(file).getParent());
        Files.writeString(pack.resolve(file), text);
    }

    public String log() {
        return log.toString(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The model name and layers the game prints for a stack. */
    public String render(String stack) {
        String line = game.render(stack);
        return line.substring(line.indexOf(" -> ") + 4);
    }
}
