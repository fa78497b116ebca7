/*
 * Decides whether an item's model reaches the builtin/generated root by following its chain of
 * parent references, and caches the answer per item id. isPlainIconModel checks the cache first
 * and otherwise calls walk. walk reads each model's JSON through read and follows its parent
 * string until it hits the root or a stop condition. beginReload replaces the whole cache, so
 * answers from an earlier resource set are not reused.
 */
package com.vellarex.eoml.forge.client.patterntrim;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vellarex.eoml.EomlLog;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * 朴素的图标类模型判定：沿模型 {@code parent} 链向上追溯，触及
 * {@code builtin/generated} 即为「普通图标模型」。
 *
 * <p>带 {@code loader} 的模型、读不到的模型或父链中断者一律不算。结果按物品缓存。
 */
public final class PatternTrimIconModelCheck {

    private static final ResourceLocation GENERATION_ROOT =
            ResourceLocation.withDefaultNamespace("builtin/generated");

    /**
     * Limits the chain to 16 hops, so a parent cycle such as a → b → a ends with false instead of
     * looping forever.
     */
    private static final int MAX_DEPTH = 16;

    /**
     * beginReload swaps in a new map rather than clearing this one, and the field is volatile so
     * later readers see the replacement.
     */
    private static volatile Map<ResourceLocation, Boolean> cache = new HashMap<>();

    private PatternTrimIconModelCheck() {
        throw new AssertionError("No instances.");
    }

    /** 资源重载开始时清空缓存（结论随资源包而变）。 */
    public static void beginReload() {
        cache = new HashMap<>();
    }

    /** 给出的物品是否使用普通图标模型。 */
    public static boolean isPlainIconModel(ResourceLocation itemId) {
        // Both true and false results are stored, so a model that failed the walk is not walked
        // again until beginReload runs.
        Boolean cached = cache.get(itemId);
        if (cached != null) {
            return cached;
        }
        boolean result = walk(itemId.m_246208_("item/"));
        cache.put(itemId, result);
        return result;
    }

    private static boolean walk(ResourceLocation model) {
        // Each pass judges the current model by its parent. For example, if the item model's
        // parent is item/handheld, depth 0 moves on to item/handheld; if that model's parent is
        // builtin/generated, depth 1 returns true.
        for (int depth = 0; depth < MAX_DEPTH; depth++) {
            JsonObject json = read(model);
            if (json == null) {
                return false;
            }
            // A model that declares a loader ends the walk with false, even if its parent would
            // have led to the root.
            if (json.has("loader")) {
                return false;
            }
            JsonElement parent = json.get("parent");
            // A missing parent, or one that is not a primitive (for example an object), ends the
            // chain without reaching the root.
            if (parent == null || !parent.isJsonPrimitive()) {
                return false;
            }
            // A parent string that does not parse gives null and counts as not plain.
            ResourceLocation parentId = ResourceLocation.m_135820_(parent.getAsString());
            if (parentId == null) {
                return false;
            }
            // Only parents are compared, so the starting model itself is never tested against the
            // root.
            if (GENERATION_ROOT.equals(parentId)) {
                return true;
            }
            model = parentId;
        }
        return false;
    }

    private static JsonObject read(ResourceLocation model) {
        ResourceLocation file = model.m_246208_("models/").m_266382_(".json");
        Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(file);
        if (resource.isEmpty()) {
            return null;
        }
        // Any read or parse failure, including malformed JSON, is logged and treated like a
        // missing model. A top level that is not an object also gives null.
        try (Reader reader = resource.get().m_215508_()) {
            JsonElement element = JsonParser.parseReader(reader);
            return element instanceof JsonObject object ? object : null;
        } catch (Exception exception) {
            EomlLog.warn("eoml: 解析模型失败 " + file, exception);
            return null;
        }
    }
}
