// Stand-in: the versions the loader runs with.
package net.neoforged.fml.loading;

public final class FMLLoader {
    private FMLLoader() {
    }

    public static VersionInfo versionInfo() {
        return new VersionInfo("26.1.2");
    }

    /** Stand-in: only the Minecraft version. */
    public record VersionInfo(String mcVersion) {
    }
}
