/*
 * Injects externally declared item model overrides into the baking pipeline, using the registry
 * and provider set by bind. On RegisterAdditional it rereads the pack files into the provider,
 * clears remembered warnings and registers each parseable target model as a standalone model so it
 * gets baked. On ModifyBakingResult it takes each declared item's inventory model and replaces it
 * with an EomlOverrideBakedModel. That model's chain tries the declarations first and then the
 * model's own overrides. Both handlers return at once until bind has run, so bind must precede the
 * first RegisterAdditional for any target to be baked.
 */
package com.vellarex.eoml.neoforge.client;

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

import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * 把外部物品模型覆盖声明注入烘焙管线。
 *
 * <p>两个事件合作完成：RegisterAdditional 登记声明里能解析到的目标模型，保证它们被烘焙进表；
 * ModifyBakingResult 再逐物品把 EomlOverrideBakedModel 包在原模型外。
 */
public final class NeoForgeItemOverrideHandler {

    /**
     * Set only by bind; each event handler copies it to a local and returns early while it is
     * null.
     */
    private static ItemOverrideRegistry registry;
    private static ResourcePackItemOverrideProvider resourceProvider;
    /**
     * Messages already logged; this set is cleared at the start of each RegisterAdditional, so
     * every model reload reports its problems once again.
     */
    private static final Set<String> WARNED = new HashSet<>();

    private NeoForgeItemOverrideHandler() {
        throw new AssertionError("No instances.");
    }

    public static void bind(ItemOverrideRegistry itemOverrideRegistry, ResourcePackItemOverrideProvider provider) {
        registry = itemOverrideRegistry;
        resourceProvider = provider;
    }

    public static void onRegisterAdditional(ModelEvent.RegisterAdditional event) {
        ItemOverrideRegistry current = registry;
        if (current == null) {
            return;
        }
        ResourcePackItemOverrideProvider provider = resourceProvider;
        if (provider != null) {
            provider.update(NeoForgeItemOverrideResources.readAll());
        }
        WARNED.clear();
        int registered = 0;
        for (String itemId : current.itemIds()) {
            for (ItemOverrideDefinition definition : current.resolve(itemId)) {
                ResourceLocation modelId = parse(definition.modelId(), definition.origin(), "model");
                if (modelId == null) {
                    continue;
                }
                // 作为独立模型登记，确保目标模型被烘焙进表。
                event.register(ModelResourceLocation.standalone(modelId));
                // Counts every registration, so a model named by several definitions is counted
                // once per definition.
                registered++;
            }
        }
        if (registered > 0) {
            EomlLog.info("eoml: 已登记 " + registered + " 个外部物品覆盖目标模型参与烘焙");
        }
    }

    public static void onModifyBakingResult(ModelEvent.ModifyBakingResult event) {
        ItemOverrideRegistry current = registry;
        if (current == null) {
            return;
        }
        Map<ModelResourceLocation, BakedModel> models = event.getModels();
        int wrapped = 0;
        for (String itemId : current.itemIds()) {
            List<ItemOverrideDefinition> definitions = current.resolve(itemId);
            if (definitions.isEmpty()) {
                continue;
            }
            // Item ids carry no per-definition origin, so warnings about them name the item
            // directory instead.
            ResourceLocation itemLocation = parse(itemId, "eoml:item-directory", "item");
            if (itemLocation == null) {
                continue;
            }
            // Declarations for items missing from the item registry are skipped, with a single
            // warning per item id.
            if (!BuiltInRegistries.ITEM.containsKey(itemLocation)) {
                warnOnce("eoml: 覆盖声明针对的物品不存在，已忽略：" + itemId);
                continue;
            }
            ModelResourceLocation key = ModelResourceLocation.inventory(itemLocation);
            BakedModel original = models.get(key);
            if (original == null) {
                warnOnce("eoml: 烘焙表中找不到物品模型，已忽略覆盖：" + itemId);
                continue;
            }
            if (original instanceof EomlOverrideBakedModel) {
                continue; // 已包装过的模型不再重复包装。
            }
            // The item's existing overrides become the fallback, so its own predicates still apply
            // when no declaration matches.
            ItemOverrides merged = buildOverrides(definitions, models, original.getOverrides());
            // Null when no definition produced a valid entry; the original model then stays in the
            // map unchanged.
            if (merged != null) {
                models.put(key, new EomlOverrideBakedModel(original, merged));
                wrapped++;
            }
        }
        if (wrapped > 0) {
            EomlLog.info("eoml: 已为 " + wrapped + " 个物品注入外部模型覆盖");
        }
    }

    /**
     * 把一组覆盖声明拼成一条覆盖链；声明里的模型缺失以警告降级，不整表放弃。
     */
    private static EomlItemOverrides buildOverrides(List<ItemOverrideDefinition> definitions,
                                                    Map<ModelResourceLocation, BakedModel> models,
                                                    ItemOverrides fallback) {
        // Together, properties and propertyIndices give each distinct predicate id one shared
        // slot; definitions using [a, b] and [b, c] produce slots a=0, b=1 and c=2, with index
        // arrays [0,1] and [1,2].
        List<ResourceLocation> properties = new ArrayList<>();
        Map<ResourceLocation, Integer> propertyIndices = new LinkedHashMap<>();
        List<EomlItemOverrides.Entry> entries = new ArrayList<>();
        for (ItemOverrideDefinition definition : definitions) {
            ResourceLocation targetId = parse(definition.modelId(), definition.origin(), "model");
            if (targetId == null) {
                continue;
            }
            BakedModel target = models.get(ModelResourceLocation.standalone(targetId));
            // A missing target still yields an entry with a null model, so when that entry
            // matches, the original model is rendered rather than an earlier entry or the
            // fallback.
            if (target == null) {
                warnOnce("eoml: 覆盖目标模型未烘焙，该条覆盖将回退原模型：" + definition.modelId()
                        + "（来源 " + definition.origin() + "）");
            }
            int predicateCount = definition.predicates().size();
            int[] indices = new int[predicateCount];
            float[] thresholds = new float[predicateCount];
            boolean valid = true;
            for (int index = 0; index < predicateCount; index++) {
                ItemOverrideDefinition.Predicate predicate = definition.predicates().get(index);
                ResourceLocation propertyId = parse(predicate.propertyId(), definition.origin(), "predicate");
                // One unparseable predicate id drops the whole definition, but slots already
                // assigned for its earlier predicates remain in properties.
                if (propertyId == null) {
                    valid = false;
                    break;
                }
                Integer slot = propertyIndices.get(propertyId);
                if (slot == null) {
                    slot = properties.size();
                    properties.add(propertyId);
                    propertyIndices.put(propertyId, slot);
                }
                indices[index] = slot;
                thresholds[index] = predicate.threshold();
            }
            if (valid) {
                // Entries keep definition order, and EomlItemOverrides gives precedence to later
                // ones.
                entries.add(new EomlItemOverrides.Entry(indices, thresholds, target));
            }
        }
        if (entries.isEmpty()) {
            return null;
        }
        return new EomlItemOverrides(
                properties.toArray(new ResourceLocation[0]),
                entries.toArray(new EomlItemOverrides.Entry[0]),
                fallback);
    }

    /**
     * Returns null instead of throwing for any malformed id, and the warning for each distinct
     * message is logged only once.
     */
    private static ResourceLocation parse(String id, String origin, String field) {
        try {
            return ResourceLocation.parse(id);
        } catch (Exception exception) {
            warnOnce("eoml: 无效的 " + field + " 标识 \"" + id + "\"（来源 " + origin + "）");
            return null;
        }
    }

    private static void warnOnce(String message) {
        if (WARNED.add(message)) {
            EomlLog.warn(message);
        }
    }
}
