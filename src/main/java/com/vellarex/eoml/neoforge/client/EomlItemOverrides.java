/*
 * Picks the baked model for an item stack from a list of threshold entries. The stack's property
 * values are sampled once into an array indexed by slot. Entries are then tested from last to
 * first, so the last matching one wins. When none match, or the list is empty, the call goes to
 * the fallback override chain.
 */
package com.vellarex.eoml.neoforge.client;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * 外部物品模型覆盖的覆盖链。
 *
 * <p>匹配流程：把物品当前的谓词值一次性捕获为一个小数组，然后从最后一条开始逐条比对，
 * 取命中的最后一条；全部未命中即回退到原模型的覆盖链。
 */
public final class EomlItemOverrides extends ItemOverrides {

    /**
     * Property ids by slot; each Entry's propertyIndices point into this array, so its order must
     * match the slots the entries were built with.
     */
    private final ResourceLocation[] properties;
    private final Entry[] entries;
    private final ItemOverrides fallback;

    /**
     * 单条覆盖：把谓词（按阈值）映射到烘焙后的目标模型。
     *
     * @param propertyIndices 各谓词在属性数组中的槽位下标
     * @param thresholds      与 propertyIndices 一致的阈值
     * @param model           目标模型；为 null 时使用原模型
     */
    public record Entry(int[] propertyIndices, float[] thresholds, @Nullable BakedModel model) {

        /**
         * Matches only when every referenced property is at or above its threshold, and an entry
         * with no predicates matches any stack; for example, a value of 0.5 against a threshold of
         * 0.5 passes, while 0.49 fails.
         */
        boolean test(float[] propertyValues) {
            for (int index = 0; index < propertyIndices.length; index++) {
                if (propertyValues[propertyIndices[index]] < thresholds[index]) {
                    return false;
                }
            }
            return true;
        }
    }

    public EomlItemOverrides(ResourceLocation[] properties, Entry[] entries, ItemOverrides fallback) {
        this.properties = properties;
        this.entries = entries;
        this.fallback = fallback;
    }

    public int entryCount() {
        return entries.length;
    }

    @Override
    public @Nullable BakedModel resolve(BakedModel originalModel, ItemStack stack, @Nullable ClientLevel level,
                                        @Nullable LivingEntity entity, int seed) {
        if (entries.length != 0) {
            float[] propertyValues = new float[properties.length];
            for (int index = 0; index < propertyValues.length; index++) {
                ItemPropertyFunction function = ItemProperties.getProperty(stack, properties[index]);
                // A property with no registered function gets negative infinity, so any predicate
                // on it fails unless its threshold is also negative infinity.
                propertyValues[index] = function != null
                        ? function.call(stack, level, entity, seed)
                        : Float.NEGATIVE_INFINITY;
            }
            // Scanning backward makes the last matching entry win; with entries [damaged>=0.25,
            // damaged>=0.5] and damaged at 0.6, the second entry is returned.
            for (int index = entries.length - 1; index >= 0; index--) {
                Entry entry = entries[index];
                if (entry.test(propertyValues)) {
                    BakedModel model = entry.model();
                    // A null model means the target was not baked, so the original model is
                    // returned here instead of consulting the fallback chain.
                    return model != null ? model : originalModel;
                }
            }
        }
        return fallback.resolve(originalModel, stack, level, entity, seed);
    }
}
