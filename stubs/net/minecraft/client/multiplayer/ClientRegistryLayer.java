// Stand-in: the client's registry layers.
package net.minecraft.client.multiplayer;

import net.minecraft.core.LayeredRegistryAccess;

public enum ClientRegistryLayer {
    STATIC, REMOTE;

    /**
     * This passes no layer list or static registries, which the game's version supplies.
     */
    public static LayeredRegistryAccess<ClientRegistryLayer> createRegistryAccess() {
        return new LayeredRegistryAccess<>();
    }
}
