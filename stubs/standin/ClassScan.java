/*
 * Mod discovery for the game hosts in this package: class-path directories and jars, plus jars
 * named in a manifest Class-Path, are byte-searched for an annotation's descriptor, and mods.toml
 * copies are read by regex instead of a TOML parser.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** Stand-in host part for both modes: what a mod loader learns from the class path. */
public final class ClassScan {
    /**
     * Only double-quoted modId and version lines match; a version goes to the nearest modId above
     * it, a modId without one keeps 0.0NONE, and placeholders such as ${file.jarVersion} stay
     * unfilled, unlike Forge.
     */
    private static final Pattern TOML_ENTRY = Pattern.compile("(?m)^\\s*(modId|version)\\s*=\\s*\"([^\"]*)\"");

    private ClassScan() {
    }

    /**
     * The classes on the class path annotated with the given annotation, sorted by name. Class files are searched
     * for the annotation's descriptor first, so only candidates are loaded (not initialized).
     */
    public static List<Class<?>> annotated(Class<? extends java.lang.annotation.Annotation> annotation) throws IOException {
        byte[] needle = ("L" + annotation.getName().replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);
        TreeSet<String> names = new TreeSet<>();
        List<String> entries = new ArrayList<>(List.of(System.getProperty("java.class.path").split(File.pathSeparator)));
        for (int i = 0; i < entries.size(); i++) {
            Path entry = Path.of(entries.get(i));
            if (Files.isDirectory(entry)) {
                try (Stream<Path> files = Files.walk(entry)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                        if (contains(Files.readAllBytes(file), needle)) {
                            names.add(entry.relativize(file).toString().replace(File.separatorChar, '.'));
                        }
                    }
                }
            } else if (Files.isRegularFile(entry) && entry.toString().endsWith(".jar")) {
                try (JarFile jar = new JarFile(entry.toFile())) {
                    Manifest manifest = jar.getManifest();
                    String classPath = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
                    for (String url : classPath == null ? new String[0] : classPath.trim().split("\\s+")) {
                        entries.add(Path.of(entry.toUri().resolve(URI.create(url))).toString()); // surefire's manifest-only jar
                    }
                    for (var e : Collections.list(jar.entries())) {
                        if (e.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(e)) {
                                if (contains(in.readAllBytes(), needle)) {
                                    names.add(e.getName().replace('/', '.'));
                                }
                            }
                        }
                    }
                }
            }
        }
        List<Class<?>> found = new ArrayList<>();
        for (String name : names) {
            try {
                Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, ClassScan.class.getClassLoader());
                if (type.isAnnotationPresent(annotation)) {
                    found.add(type);
                }
            } catch (ClassNotFoundException | LinkageError ignored) {
                // not loadable here: not a mod of this game
            }
        }
        return found;
    }

    /** Mod id to version, from every copy of the given mods.toml resource on the class path. */
    public static Map<String, String> mods(String tomlResource) throws IOException {
        Map<String, String> mods = new LinkedHashMap<>();
        for (URL url : Collections.list(ClassScan.class.getClassLoader().getResources(tomlResource))) {
            try (InputStream in = url.openStream()) {
                Matcher m = TOML_ENTRY.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                String modId = null;
                while (m.find()) {
                    if (m.group(1).equals("modId")) {
                        mods.put(modId = m.group(2), "0.0NONE");
                    } else if (modId != null) {
                        mods.put(modId, m.group(2));
                    }
                }
            }
        }
        return mods;
    }

    private static boolean contains(byte[] bytes, byte[] needle) {
        outer:
        for (int i = 0; i + needle.length <= bytes.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (bytes[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
