// Stand-in for Forge's mod info; only the version.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getVersion();
}
