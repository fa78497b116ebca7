/*
 * Client-side bridge that adds extra item model overrides during model loading, using the registry
 * and provider stored by bind. On each reload, the first model event re-reads override files from
 * resource packs and registers every target model so it is baked. The second event wraps each
 * targeted item's inventory model in EomlOverrideBakedModel, with a resolver built from that
 * item's definitions. Both events share the warning set, which the first event clears, so each
 * distinct problem is reported once per reload.
 */
package com.vellarex.eoml.forge.client;

import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.api.ItemOverrideDefinition;
import com.vellarex.eoml.api.ItemOverrideRegistry;
import com.vellarex.eoml.override.ResourcePackItemOverrideProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "eoml", bus = Mod.EventBusSubscriber.Bus.MOD,
    value = Dist.CLIENT)
public final class ForgeItemOverrideHandler {

    /**
     * Written by bind and read by both event handlers, which do nothing while it is null.
     */
    private static ItemOverrideRegistry registry;

    private static ResourcePackItemOverrideProvider resourceProvider;

    /**
     * Holds messages already logged since the last clear; identical text is logged only once.
     */
    private static final Set<String> WARNED = new HashSet<>();

    private ForgeItemOverrideHandler() {
        throw new AssertionError("No instances.");
    }

    public static void bind(final ItemOverrideRegistry newRegistry,
            final ResourcePackItemOverrideProvider newResourceProvider) {
        registry = newRegistry;
        resourceProvider = newResourceProvider;
    }

    @SubscribeEvent
    public static void onRegisterAdditional(final ModelEvent.RegisterAdditional event) {
        ItemOverrideRegistry current = registry;

        if (current == null) {
            return;
        }

        // 每次模型重载都重读资源包里的覆盖声明
        ResourcePackItemOverrideProvider provider = resourceProvider;

        if (provider != null) {
            // A null provider just skips the refresh; the registry walk below runs either way.
            provider.update(ForgeItemOverrideResources.readAll());
        }

        // 目标模型要额外登记，否则不会参与烘焙
        WARNED.clear();

        int registered = 0;

        for (String itemId : current.itemIds()) {
            for (ItemOverrideDefinition definition : current.resolve(itemId)) {
                ResourceLocation target =
                    parse(definition.modelId(), definition.origin(), "model");

                if (target == null) {
                    continue;
                }

                // A target named by several definitions is registered once for each of them, so
                // the count is of registrations, not distinct models.
                event.register(target);
                registered++;
            }
        }

        if (registered > 0) {
            EomlLog.info(
                "eoml: 已登记 " + registered + " 个外部物品覆盖目标模型参与烘焙");
        }
    }

    @SubscribeEvent
    public static void onModifyBakingResult(final ModelEvent.ModifyBakingResult event) {
        ItemOverrideRegistry current = registry;

        if (current == null) {
            return;
        }

        // 给物品模型包一层，由它接管覆盖解算
        Map<ResourceLocation, BakedModel> models = event.getModels();

        int wrapped = 0;

        for (String itemId : current.itemIds()) {
            List<ItemOverrideDefinition> definitions = current.resolve(itemId);
            if (definitions.isEmpty()) {
                continue;
            }

            ResourceLocation itemLocation =
                parse(itemId, "eoml:item-directory", "item");
            if (itemLocation == null) {
                continue;
            }

            // 覆盖声明针对的必须是已注册的物品，否则警告并跳过
            if (!BuiltInRegistries.f_257033_.m_7804_(itemLocation)) {
                warnOnce("eoml: 覆盖声明针对的物品不存在，已忽略：" + itemId);
                continue;
            }

            // 取物品 inventory 变体的模型
            ModelResourceLocation key =
                new ModelResourceLocation(itemLocation, "inventory");

            // The key is the item id with the inventory variant, for example minecraft:bow becomes
            // minecraft:bow#inventory.
            BakedModel original = models.get(key);

            if (original == null) {
                warnOnce("eoml: 烘焙表中找不到物品模型，已忽略覆盖：" + itemId);
                continue;
            }

            if (original instanceof EomlOverrideBakedModel) {
                // 已经包过一层，不再套第二层
                continue;
            }

            ItemOverrides merged =
                buildOverrides(definitions, models, original.m_7343_());
            if (merged == null) {
                continue; // 一条可用声明都没有，照样不碰它
            }

            models.put(key, new EomlOverrideBakedModel(original, merged));
            wrapped++;
        }

        if (wrapped > 0) {
            EomlLog.info("eoml: 已为 " + wrapped + " 个物品注入外部模型覆盖");
        }
    }

    @Nullable
    private static EomlItemOverrides buildOverrides(
            final List<ItemOverrideDefinition> definitions,
            final Map<ResourceLocation, BakedModel> models, final ItemOverrides fallback) {
        List<ResourceLocation> properties = new ArrayList<>();

        Map<ResourceLocation, Integer> propertyIndices = new LinkedHashMap<>();

        List<EomlItemOverrides.Entry> entries = new ArrayList<>();

        for (ItemOverrideDefinition definition : definitions) {
            ResourceLocation targetId =
                parse(definition.modelId(), definition.origin(), "model");
            if (targetId == null) {
                continue;
            }

            // 目标模型未烘焙时不丢弃该条，命中时回落到原模型；这里只负责警告
            BakedModel target = models.get(targetId);

            if (target == null) {
                warnOnce("eoml: 覆盖目标模型未烘焙，该条覆盖将回退原模型："
                    + definition.modelId() + "（来源 " + definition.origin() + "）");
            }

            int predicateCount = definition.predicates().size();

            int[] indices = new int[predicateCount];

            float[] thresholds = new float[predicateCount];

            boolean valid = true;

            for (int i = 0; i < predicateCount; i++) {
                ItemOverrideDefinition.Predicate predicate =
                    definition.predicates().get(i);
                ResourceLocation propertyId =
                    parse(predicate.propertyId(), definition.origin(), "predicate");

                if (propertyId == null) {
                    // Dropping the whole definition, rather than the single predicate, avoids an
                    // entry with fewer conditions, which would match more stacks.
                    valid = false;
                    break;
                }

                Integer slot = propertyIndices.get(propertyId);

                if (slot == null) {
                    slot = properties.size();
                    properties.add(propertyId);
                    propertyIndices.put(propertyId, slot);
                }

                indices[i] = slot;
                thresholds[i] = predicate.threshold();
            }

            if (valid) {
                // Entries keep definition order, and EomlItemOverrides checks them from the end,
                // so a later definition in the resolved list wins over an earlier one.
                entries.add(new EomlItemOverrides.Entry(indices, thresholds, target));
            }
        }

        if (entries.isEmpty()) {
            return null;
        }

        return new EomlItemOverrides(properties.toArray(new ResourceLocation[0]),
            entries.toArray(new EomlItemOverrides.Entry[0]), fallback);
    }

    @Nullable
    private static ResourceLocation parse(final String id, final String origin,
            final String field) {
        try {
            return ResourceLocation.parse(id);
        } catch (Exception ignored) {
            warnOnce("eoml: 无效的 " + field + " 标识 \"" + id + "\"（来源 " + origin + "）");
            return null;
        }
    }

    private static void warnOnce(final String message) {
        // Set.add returns false for a message already present, which suppresses the repeat.
        if (WARNED.add(message)) {
            EomlLog.warn(message);
        }
    }
}
