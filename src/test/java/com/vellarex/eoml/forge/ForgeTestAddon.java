package com.vellarex.eoml.forge;

import com.mojang.serialization.Codec;
import com.vellarex.eoml.api.EomlPlugin;
import com.vellarex.eoml.api.EomlPlugins;
import com.vellarex.eoml.api.IItemOverrideProvider;
import com.vellarex.eoml.api.ItemOverrideDefinition;
import com.vellarex.eoml.api.Platform;
import com.vellarex.eoml.api.layer.LayerCondition;
import com.vellarex.eoml.api.layer.LayerVariableProvider;
import com.vellarex.eoml.api.layer.LayerVariables;
import com.vellarex.eoml.client.layers.EomlLayers;
import com.vellarex.eoml.override.ResourcePackItemOverrideProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.common.Mod;

/**
 * Test side: another mod on the class path, which the stand-in game constructs in every Forge-mode test. It
 * registers plugins (one failing, a null and a duplicate name), a layer variable "arrow" for stacks that give
 * eoml_test:spectral, a condition type eoml_test:has and an item override provider for minecraft:crossbow (an item
 * the sample pack has not).
 */
@Mod("eoml_test_addon")
public final class ForgeTestAddon {
    static final List<String> RAN = new ArrayList<>();

    /** {"type": "eoml_test:has", "name": ...}: the variable is set. */
    record Has(String name) implements LayerCondition {
        @Override public boolean test(LayerVariables variables) { return variables.has(name); }
    }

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
        EomlLayers.registerCondition("eoml_test:has", Codec.STRING.fieldOf("name").xmap(Has::new, Has::name));
        Platform.get().registerItemOverrideProvider(crossbow("eoml_demo:item/bow_full"));
    }

    /** One override for minecraft:crossbow, without predicates, above the resource pack's priority. */
    public static IItemOverrideProvider crossbow(String model) {
        return new IItemOverrideProvider() {
            @Override public String getName() { return "eoml_test:crossbow"; }
            @Override public int getPriority() { return ResourcePackItemOverrideProvider.PRIORITY + 1; }
            @Override public Set<String> itemIds() { return Set.of("minecraft:crossbow"); }
            @Override public List<ItemOverrideDefinition> resolve(String itemId) {
                return itemId.equals("minecraft:crossbow") ? List.of(new ItemOverrideDefinition(itemId, model, List.of(), "eoml_test")) : null;
            }
        };
    }

    static EomlPlugin plugin(String name, int priority, Runnable onLoad) {
        return new EomlPlugin() {
            @Override public String name() { return name; }
            @Override public int priority() { return priority; }
            @Override public void onLoad() { onLoad.run(); }
        };
    }
}
