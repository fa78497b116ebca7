/*
 * Implements the platform helper for Forge. Version, mod, side and directory queries read FML's
 * ModList, FMLLoader and FMLPaths on every call, with nothing cached. Model and item override
 * providers go into two registries that each instance owns. Providers registered through one
 * helper instance are therefore visible only through that same instance.
 */
package com.vellarex.eoml.forge;

import com.vellarex.eoml.api.IItemOverrideProvider;
import com.vellarex.eoml.api.IModelOverrideProvider;
import com.vellarex.eoml.api.IPlatformHelper;
import com.vellarex.eoml.api.ItemOverrideRegistry;
import com.vellarex.eoml.api.ModelOverrideRegistry;

import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.fml.loading.FMLPaths;

/** Forge 平台实现：版本、模组与目录取自 FML，覆盖提供者登记在本实例持有的注册表里。 */
public final class ForgePlatformHelper implements IPlatformHelper {

    /**
     * Its contents and order come back unchanged through getModelOverrideProviders;
     * ModelOverrideRegistry decides how duplicates are handled.
     */
    private final ModelOverrideRegistry modelOverrides = new ModelOverrideRegistry();
    /**
     * The whole registry is handed out by getItemOverrideRegistry, so callers resolve items
     * against it directly.
     */
    private final ItemOverrideRegistry itemOverrides = new ItemOverrideRegistry();

    @Override
    public String getPlatformName() {
        return "Forge";
    }

    @Override
    public String getMinecraftVersion() {
        return FMLLoader.versionInfo().mcVersion();
    }

    @Override
    public boolean isModLoaded(final String modId) {
        return ModList.get().isLoaded(modId);
    }

    /**
     * The string is the mod info's declared version; ForgeJobsTest expects "1.0.0" for eoml.
     */
    @Override
    public String getModVersion(final String modId) {
        // Null when the mod is not loaded.
        return ModList.get().getModContainerById(modId)
            .map(container -> container.getModInfo().getVersion().toString())
            .orElse(null);
    }

    @Override
    public boolean isClientSide() {
        // True only on the client distribution.
        return FMLLoader.getDist().isClient();
    }

    @Override
    public Path getGameDirectory() {
        return FMLPaths.GAMEDIR.get();
    }

    @Override
    public Path getConfigDirectory() {
        // EomlDirectories builds on this path; ForgeJobsTest expects the override folder at
        // eoml/overrides beneath it.
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public void registerModelOverrideProvider(final IModelOverrideProvider provider) {
        // The boolean that register returns, which is false for a refused provider, is dropped
        // here.
        modelOverrides.register(provider);
    }

    @Override
    public List<IModelOverrideProvider> getModelOverrideProviders() {
        return modelOverrides.getProviders();
    }

    @Override
    public void registerItemOverrideProvider(final IItemOverrideProvider provider) {
        itemOverrides.register(provider);
    }

    @Override
    public ItemOverrideRegistry getItemOverrideRegistry() {
        // This is the live registry, not a copy, so providers registered through it also show up
        // in this helper.
        return itemOverrides;
    }
}
