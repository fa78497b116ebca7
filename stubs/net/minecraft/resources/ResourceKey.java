// Stand-in for Minecraft's ResourceKey: a registry name plus an id.
package net.minecraft.resources;

/**
 * No equals or interning: keys with the same ids are unequal, unlike Minecraft's interned keys.
 */
public class ResourceKey<T> {
    private final ResourceLocation registry;
    private final ResourceLocation location;

    public ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public ResourceLocation m_135782_() { return location; }
    public ResourceLocation location() { return location; }
    public Identifier identifier() { return Identifier.of(location); }
    public ResourceLocation registry() { return registry; }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
