package com.vellarex.eoml.neoforge;

import com.vellarex.eoml.api.EomlPlugin;
import com.vellarex.eoml.api.EomlPlugins;
import com.vellarex.eoml.api.IModelOverrideProvider;
import com.vellarex.eoml.api.ModelOverride;
import com.vellarex.eoml.api.Platform;
import com.vellarex.eoml.forge.ForgeTestAddon;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/**
 * Test side: another NeoForge mod, which the stand-in game constructs with the mod bus; it registers plugins, an item
 * override provider for minecraft:crossbow (an item the sample pack has not) and a model override provider.
 */
@Mod("eoml_neo_test_addon")
public final class NeoForgeTestAddon {
    static final List<String> RAN = new ArrayList<>();

    public NeoForgeTestAddon(IEventBus modBus) {
        EomlPlugins.register(plugin("second", 5, () -> RAN.add("second")));
        EomlPlugins.register(plugin("first", 1, () -> RAN.add("first")));
        EomlPlugins.register(plugin("broken", 3, () -> {
            throw new IllegalStateException("boom");
        }));
        Platform.get().registerItemOverrideProvider(ForgeTestAddon.crossbow("minecraft:item/bow_pulling_2"));
        Platform.get().registerModelOverrideProvider(new IModelOverrideProvider() {
            @Override public String getName() { return "eoml_test:models"; }
            @Override public int getPriority() { return 0; }
            @Override public ModelOverride resolve(String modelId) { return null; }
        });
    }

    private static EomlPlugin plugin(String name, int priority, Runnable onLoad) {
        return new EomlPlugin() {
            @Override public String name() { return name; }
            @Override public int priority() { return priority; }
            @Override public void onLoad() { onLoad.run(); }
        };
    }
}
