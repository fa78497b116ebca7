// Stand-in for Minecraft's ClientLevel; holds only its registry access.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;

public class ClientLevel {
    private final RegistryAccess registryAccess = new RegistryAccess();

    public RegistryAccess m_9598_() { return registryAccess; }
}
