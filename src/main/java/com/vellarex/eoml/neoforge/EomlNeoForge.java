/*
 * Serves as the NeoForge mod entry point. The constructor sends the shared log output to SLF4J,
 * initializes the common runtime with the NeoForge platform helper, and binds the platform's item
 * override registry to the runtime's overrides. On the client dist it then registers the client
 * listeners and logs a startup summary. The log sink is installed first, so anything logged during
 * bootstrap already reaches SLF4J. Platform.get() is only called after EomlBootstrap.initialize
 * has received the helper.
 */
package com.vellarex.eoml.neoforge;

import com.vellarex.eoml.EomlBootstrap;
import com.vellarex.eoml.EomlConstants;
import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.EomlRuntime;
import com.vellarex.eoml.api.Platform;
import com.vellarex.eoml.neoforge.client.EomlItemModelOverrides;
import com.vellarex.eoml.neoforge.client.EomlNeoForgeClient;
import com.vellarex.eoml.neoforge.client.NeoForgeItemOverrideHandler;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** NeoForge 适配入口：平台差异由 {@link NeoForgePlatformHelper} 提供；此处负责日志桥接与初始化。 */
@Mod("eoml")
public final class EomlNeoForge {

    /**
     * Named after the mod and used both by the log sink below and by the startup summary.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(EomlConstants.MOD_NAME);

    public EomlNeoForge(IEventBus modEventBus) {
        EomlLog.setSink(new EomlLog.Sink() {
            @Override public void info(String message) {
                LOGGER.info(message);
            }
            @Override public void warn(String message, Throwable cause) {
                // A null cause goes to the single-argument overload, so SLF4J never receives a
                // null throwable.
                if (cause == null) {
                    LOGGER.warn(message);
                } else {
                    LOGGER.warn(message, cause);
                }
            }
        });

        EomlRuntime runtime = EomlBootstrap.initialize(new NeoForgePlatformHelper());
        // Connects the registry exposed by the platform with the override set built by the
        // runtime, before any client listener is registered.
        NeoForgeItemOverrideHandler.bind(Platform.get().getItemOverrideRegistry(), runtime.itemOverrides());

        // 客户端专属的初始化只在客户端 dist 上进行
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            // The mod event bus is passed on so the client listeners are attached to it; on a
            // dedicated server none of them are registered.
            EomlNeoForgeClient.initialize(modEventBus);
        }

        // The placeholders are filled in order: mod name, version, platform name, Minecraft
        // version and the override directory.
        LOGGER.info("{} v{} initialized on {} (Minecraft {}); item model extensions are merged from {} at each resource reload",
                EomlConstants.MOD_NAME, EomlConstants.MOD_VERSION, Platform.get().getPlatformName(),
                Platform.get().getMinecraftVersion(), EomlItemModelOverrides.DIRECTORY);
    }
}
