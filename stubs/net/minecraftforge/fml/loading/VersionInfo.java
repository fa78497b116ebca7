// Stand-in for Forge's version info.
package net.minecraftforge.fml.loading;

public record VersionInfo(String forgeVersion, String mcVersion) {
}
