/*
 * Boots the library against a proxy helper. The test checks that the helper becomes the global
 * platform and that override files given to the runtime reach the item registry the helper
 * registered into.
 */
package com.vellarex.eoml;

import com.vellarex.eoml.api.IItemOverrideProvider;
import com.vellarex.eoml.api.IPlatformHelper;
import com.vellarex.eoml.api.ItemOverrideRegistry;
import com.vellarex.eoml.api.Platform;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class EomlBootstrapTest {
    @Test
    void bootstrapBindsTheHelperAndJoinsResourcePackOverrides() {
        ItemOverrideRegistry registry = new ItemOverrideRegistry();
        // The proxy answers only two methods and returns null for all others; initialize completes
        // anyway.
        IPlatformHelper helper = (IPlatformHelper) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IPlatformHelper.class}, (proxy, method, args) -> switch (method.getName()) {
                    case "registerItemOverrideProvider" -> registry.register((IItemOverrideProvider) args[0]);
                    case "getConfigDirectory" -> Path.of("config");
                    default -> null;
                });
        EomlRuntime runtime = EomlBootstrap.initialize(helper);
        assertSame(helper, Platform.get());
        // The override folder is the config directory plus eoml/overrides.
        assertEquals(Path.of("config", "eoml", "overrides"), EomlDirectories.overrideDirectory());

        // The key path overrides/item/bow.json under the minecraft namespace becomes the item id
        // minecraft:bow.
        runtime.itemOverrides().update(Map.of("minecraft:overrides/item/bow.json",
                "{\"overrides\":[{\"predicate\":{\"pull\":0.9},\"model\":\"minecraft:item/bow_pulling_2\"}]}"));
        assertEquals("minecraft:item/bow_pulling_2", registry.resolve("minecraft:bow").get(0).modelId());
    }
}
