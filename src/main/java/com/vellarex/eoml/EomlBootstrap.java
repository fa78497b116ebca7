/*
 * Startup wiring: installs the given helper as the global platform, then creates the resource-pack
 * item provider, registers it through that helper and returns it wrapped in a runtime record.
 */
package com.vellarex.eoml;

import com.vellarex.eoml.api.IPlatformHelper;
import com.vellarex.eoml.api.Platform;
import com.vellarex.eoml.override.ResourcePackItemOverrideProvider;

public final class EomlBootstrap {
    private EomlBootstrap() {
        throw new AssertionError("No instances.");
    }

    public static EomlRuntime initialize(IPlatformHelper helper) {
        // Set first, so Platform.get() returns this helper instead of falling back to
        // ServiceLoader discovery.
        Platform.setHelper(helper);

        ResourcePackItemOverrideProvider itemProvider = new ResourcePackItemOverrideProvider();
        helper.registerItemOverrideProvider(itemProvider);
        return new EomlRuntime(itemProvider);
    }
}
