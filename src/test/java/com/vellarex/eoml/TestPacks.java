package com.vellarex.eoml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/** Test side, both platforms: pack copies for the stand-in game, and what it logs kept. */
public final class TestPacks {
    private TestPacks() {
    }

    /** A copy of the sample pack in dir, with extra files given as path, text, path, text... */
    public static Path copy(Path sample, Path dir, String... files) throws IOException {
        try (Stream<Path> all = Files.walk(sample)) {
            for (Path from : all.toList()) {
                Path to = dir.resolve(sample.relativize(from).toString());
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

    /** From now on, what goes to stderr is kept in the returned buffer too. */
    public static ByteArrayOutputStream keepStderr() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(new OutputStream() {
            @Override public void write(int b) {
                err.write(b);
                log.write(b);
            }
        }, true, StandardCharsets.UTF_8));
        return log;
    }
}
