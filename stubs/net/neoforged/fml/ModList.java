// Stand-in: the mods the stand-in game has loaded, by id, with their versions.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, String> versions = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    /** Stand-in member: the game adds each mod it constructs. */
    public void add(String modId, String version) {
        versions.put(modId, version);
    }

    public boolean isLoaded(String modId) {
        return versions.containsKey(modId);
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        String version = versions.get(modId);
        return version == null ? Optional.empty() : Optional.of(new ModContainer(modId, version));
    }

    /** Stand-in: a loaded mod. */
    public record ModContainer(String modId, String version) {
        public ModContainer getModInfo() {
            return this;
        }

        public String getVersion() {
            return version;
        }
    }
}
