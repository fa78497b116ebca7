// Stand-in for Minecraft's RegistryAccess (the level's dynamic registries); plain here.
package net.minecraft.core;

public class RegistryAccess {
    /** Mojang name (NeoForge): registries that no longer change. */
    public static class Frozen extends RegistryAccess {
    }
}
