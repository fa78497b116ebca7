// Stand-in for Minecraft's ItemOverrides: the last override whose predicates are all reached wins.
package net.minecraft.client.renderer.block.model;

import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();
    private final List<BakedOverride> overrides;

    public ItemOverrides() { this(List.of()); }

    public ItemOverrides(List<BakedOverride> overrides) { this.overrides = List.copyOf(overrides); }

    /** resolve */
    public BakedModel m_173464_(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        for (int i = overrides.size() - 1; i >= 0; i--) {
            BakedOverride override = overrides.get(i);
            boolean all = true;
            for (Map.Entry<ResourceLocation, Float> p : override.predicates().entrySet()) {
                // Each property function runs again for every override tried; Minecraft computes
                // each property once per resolve and reuses the values.
                ItemPropertyFunction f = ItemProperties.m_117829_(stack.m_41720_(), p.getKey());
                all &= f != null && f.m_141951_(stack, level, entity, seed) >= p.getValue();
            }
            if (all) {
                return override.model() != null ? override.model() : model;
            }
        }
        return model;
    }

    /** resolve, Mojang name (NeoForge): the same rule. */
    public BakedModel resolve(BakedModel model, ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        return m_173464_(model, stack, level, entity, seed);
    }

    /** A baked override; a null model keeps the original. */
    public record BakedOverride(Map<ResourceLocation, Float> predicates, BakedModel model) {
    }
}
