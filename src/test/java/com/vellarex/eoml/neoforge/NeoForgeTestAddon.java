package com.vellarex.eoml.neoforge;

import com.vellarex.eoml.api.EomlPlugin;
import com.vellarex.eoml.api.EomlPlugins;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/** Test side: another NeoForge mod, which the stand-in game constructs with the mod bus; it registers plugins. */
@Mod("eoml_neo_test_addon")
public final class NeoForgeTestAddon {
    static final List<String> RAN = new ArrayList<>();

    public NeoForgeTestAddon(IEventBus modBus) {
        EomlPlugins.register(plugin("second", 5, () -> RAN.add("second")));
        EomlPlugins.register(plugin("first", 1, () -> RAN.add("first")));
        EomlPlugins.register(plugin("broken", 3, () -> {
            throw new IllegalStateException("boom");
        }));
    }

    private static EomlPlugin plugin(String name, int priority, Runnable onLoad) {
        return new EomlPlugin() {
            @Override public String name() { return name; }
            @Override public int priority() { return priority; }
            @Override public void onLoad() { onLoad.run(); }
        };
    }
}
