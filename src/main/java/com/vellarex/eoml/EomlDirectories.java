/*
 * Derives the library's config paths under the platform's config directory; each call goes through
 * Platform.get(), so it may trigger helper discovery.
 */
package com.vellarex.eoml;

import com.vellarex.eoml.api.Platform;

import java.nio.file.Path;

public final class EomlDirectories {
    public static final String CONFIG_SUBDIR = "eoml";
    public static final String OVERRIDE_DIR_NAME = "overrides";

    private EomlDirectories() {
        throw new AssertionError("No instances.");
    }

    public static Path configRoot() {
        // Example: a config directory of config gives config/eoml, and overrideDirectory() then
        // gives config/eoml/overrides.
        return Platform.get().getConfigDirectory().resolve(CONFIG_SUBDIR);
    }

    public static Path overrideDirectory() {
        return configRoot().resolve(OVERRIDE_DIR_NAME);
    }
}
