// Stand-in for Forge's ModContainer: a loaded mod.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
    private final String version;

    public ModContainer(String version) { this.version = version; }

    public IModInfo getModInfo() { return () -> version; }
}
