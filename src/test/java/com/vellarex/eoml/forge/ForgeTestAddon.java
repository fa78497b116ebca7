package com.vellarex.eoml.forge;

import com.vellarex.eoml.api.EomlPlugin;
import com.vellarex.eoml.api.EomlPlugins;
import com.vellarex.eoml.api.layer.LayerVariableProvider;
import com.vellarex.eoml.api.layer.LayerVariables;
import com.vellarex.eoml.client.layers.EomlLayers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.common.Mod;

/**
 * Test side: another mod on the class path, which the stand-in game constructs in every Forge-mode test. It
 * registers plugins (one failing, a null and a duplicate name) and a layer variable "arrow" for stacks that give
 * eoml_test:spectral.
 */
@Mod("eoml_test_addon")
public final class ForgeTestAddon {
    static final List<String> RAN = new ArrayList<>();

    public ForgeTestAddon() {
        EomlPlugins.register(plugin("second", 5, () -> RAN.add("second")));
        EomlPlugins.register(plugin("first", 1, () -> RAN.add("first")));
        EomlPlugins.register(plugin("broken", 3, () -> {
            throw new IllegalStateException("boom");
        }));
        EomlPlugins.register(null);
        EomlPlugins.register(plugin("first", 0, () -> RAN.add("duplicate")));
        EomlLayers.registerVariableProvider(new LayerVariableProvider<ItemStack>() {
            @Override public void contribute(ItemStack stack, LayerVariables.Builder sink) {
                if (stack.properties.containsKey(new ResourceLocation("eoml_test", "spectral"))) {
                    sink.put("arrow", "spectral");
                }
            }

            @Override public Set<String> providedNames() { return Set.of("arrow"); }
        });
    }

    static EomlPlugin plugin(String name, int priority, Runnable onLoad) {
        return new EomlPlugin() {
            @Override public String name() { return name; }
            @Override public int priority() { return priority; }
            @Override public void onLoad() { onLoad.run(); }
        };
    }
}
