/*
 * Abstracts the host loader: version and mod queries, side detection, game and config paths, and
 * registration of model and item override providers; Platform holds the one global instance.
 */
package com.vellarex.eoml.api;

import java.nio.file.Path;
import java.util.List;

public interface IPlatformHelper {
    String getPlatformName();

    String getMinecraftVersion();

    boolean isModLoaded(String modId);

    String getModVersion(String modId);

    boolean isClientSide();

    Path getGameDirectory();

    Path getConfigDirectory();

    void registerModelOverrideProvider(IModelOverrideProvider provider);

    List<IModelOverrideProvider> getModelOverrideProviders();

    void registerItemOverrideProvider(IItemOverrideProvider provider);

    ItemOverrideRegistry getItemOverrideRegistry();
}
