// Stand-in for Minecraft's registry: ids to values, in registration order.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /** Host side: adds a value (the game registers its items). */
    public T register(ResourceLocation id, T value) {
        // A repeated id or value silently overwrites here, where Minecraft's registry throws on
        // duplicates.
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }
    public boolean m_7804_(ResourceLocation id) { return byId.containsKey(id); }
    public T m_7745_(ResourceLocation id) { return byId.get(id); }
    public ResourceLocation m_7981_(T value) { return byValue.get(value); }
    public boolean containsKey(ResourceLocation id) { return m_7804_(id); }
    public Identifier getKey(T value) { return Identifier.of(m_7981_(value)); }

    public Set<Map.Entry<ResourceKey<T>, T>> m_6579_() {
        return byId.entrySet().stream()
            .map(e -> Map.entry(new ResourceKey<T>(key.m_135782_(), e.getKey()), e.getValue()))
            .collect(Collectors.toCollection(java.util.LinkedHashSet::new));
    }
}
