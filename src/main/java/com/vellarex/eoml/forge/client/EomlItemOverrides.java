/*
 * Override resolver for one item model. The property identifiers are evaluated once per call into
 * a value array, and each entry refers to that array by index with a minimum threshold per index.
 * Entries are scanned from last to first, and the first entry whose thresholds are all met
 * supplies the model. When no entry matches, or there are none, the call is passed on to the
 * wrapped fallback resolver.
 */
package com.vellarex.eoml.forge.client;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public final class EomlItemOverrides extends ItemOverrides {

    /**
     * propertyIndices and thresholds are parallel arrays of equal length, and every index must be
     * valid in the value array built from the properties field.
     */
    public record Entry(int[] propertyIndices, float[] thresholds,
            @Nullable BakedModel model) {

        boolean test(final float[] propertyValues) {
            for (int i = 0; i < this.propertyIndices.length; i++) {
                float property = propertyValues[this.propertyIndices[i]];

                // A value equal to the threshold passes, so a threshold of 0.5 accepts 0.5 and
                // rejects 0.49; an entry with no predicates always matches.
                if (property < this.thresholds[i]) {
                    return false;
                }
            }

            return true;
        }
    }

    private final ResourceLocation[] properties;

    private final Entry[] entries;

    private final ItemOverrides fallback;

    public EomlItemOverrides(final ResourceLocation[] properties, final Entry[] entries,
            final ItemOverrides fallback) {
        this.properties = properties;
        this.entries = entries;
        this.fallback = fallback;
    }

    public int entryCount() {
        return this.entries.length;
    }

    @Nullable
    @Override
    public BakedModel m_173464_(final BakedModel originalModel, final ItemStack stack,
            @Nullable final ClientLevel level, @Nullable final LivingEntity entity,
            final int seed) {
        if (this.entries.length != 0) {
            // 先算出物品当前各谓词属性的取值；物品未登记的属性取负无穷，
            // 任何阈值都过不去
            float[] propertyValues = new float[this.properties.length];

            for (int i = 0; i < propertyValues.length; i++) {
                ItemPropertyFunction function = ItemProperties.m_117829_(stack.m_41720_(),
                    this.properties[i]);
                propertyValues[i] = function != null
                    ? function.m_141951_(stack, level, entity, seed)
                    : Float.NEGATIVE_INFINITY;
            }

            // 从末位往前求值，末位获胜；谓词全过才替换模型
            for (int i = this.entries.length - 1; i >= 0; i--) {
                Entry entry = this.entries[i];

                if (entry.test(propertyValues)) {
                    BakedModel model = entry.model();
                    // A null model means the target was not baked: the incoming model is returned
                    // unchanged and the fallback is not consulted.
                    return model != null ? model : originalModel;
                }
            }
        }

        return this.fallback.m_173464_(originalModel, stack, level, entity, seed);
    }
}
