// Stand-in for Minecraft's ResourceManager over the files of the loaded pack (assets/<ns>/...).
package net.minecraft.server.packs.resources;

import net.minecraft.resources.Identifier;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    /** Host side: every file of the pack by its id, sorted; refilled on reload. */
    public final Map<ResourceLocation, Path> files = new TreeMap<>();

    public Map<ResourceLocation, Resource> m_214159_(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new LinkedHashMap<>();
        files.forEach((id, file) -> {
            if (id.m_135815_().startsWith(directory + "/") && filter.test(id)) {
                found.put(id, new Resource(file));
            }
        });
        return found;
    }

    public Optional<Resource> m_213713_(ResourceLocation id) {
        return Optional.ofNullable(files.get(id)).map(Resource::new);
    }

    /** listResources, for either id class: the keys are Identifiers, which are ResourceLocations. */
    @SuppressWarnings("unchecked")
    public <T extends ResourceLocation> Map<T, Resource> listResources(String directory, Predicate<T> filter) {
        Map<T, Resource> found = new LinkedHashMap<>();
        m_214159_(directory, id -> true).forEach((id, resource) -> {
            T key = (T) Identifier.of(id);
            if (filter.test(key)) {
                found.put(key, resource);
            }
        });
        return found;
    }

    public Optional<Resource> getResource(ResourceLocation id) { return m_213713_(id); }
}
