/*
 * Entry point built by the mod loader. It first points the shared log sink at an SLF4J logger,
 * then runs the common bootstrap with the Forge platform helper. Next it hands the platform's
 * override registry and the runtime's override provider to the client handler, and finally logs a
 * one-line summary that includes the provider's override count.
 */
package com.vellarex.eoml.forge;

import com.vellarex.eoml.EomlBootstrap;
import com.vellarex.eoml.EomlConstants;
import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.EomlRuntime;
import com.vellarex.eoml.api.Platform;
import com.vellarex.eoml.forge.client.ForgeItemOverrideHandler;

import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("eoml")
public final class EomlForge {

    public static final Logger LOGGER = LoggerFactory.getLogger(EomlConstants.MOD_NAME);

    public EomlForge() {
        EomlLog.setSink(new EomlLog.Sink() {
            @Override
            public void info(final String message) {
                LOGGER.info(message);
            }

            @Override
            public void warn(final String message, final Throwable error) {
                // A null error is logged without a throwable argument, so callers may pass null
                // for a plain warning.
                if (error == null) {
                    LOGGER.warn(message);
                } else {
                    LOGGER.warn(message, error);
                }
            }
        });

        EomlRuntime runtime = EomlBootstrap.initialize(new ForgePlatformHelper());

        // bind only stores the two references, and both client model events return early until it
        // has run.
        ForgeItemOverrideHandler.bind(
            Platform.get().getItemOverrideRegistry(), runtime.itemOverrides());

        LOGGER.info("{} v{} initialized on {} (Minecraft {}); {} item override(s) indexed",
            EomlConstants.MOD_NAME,
            EomlConstants.MOD_VERSION,
            Platform.get().getPlatformName(),
            Platform.get().getMinecraftVersion(),
            runtime.itemOverrides().overrideCount());
    }
}
