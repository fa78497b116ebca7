// Stand-in for Forge's FMLLoader: a client of Minecraft 1.20.1.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLLoader {
    private static final VersionInfo VERSION = new VersionInfo("47.4.0", "1.20.1");

    private FMLLoader() {
    }

    public static Dist getDist() { return Dist.CLIENT; }
    public static VersionInfo versionInfo() { return VERSION; }
}
