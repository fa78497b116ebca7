/*
 * Decides whether an item's model reaches builtin/generated by following "parent" references
 * upward from item/<id>. It reads each model JSON directly through the client resource manager
 * rather than looking at baked models. The walk returns false on a missing or unparseable file, a
 * "loader" key, a non-string or unparseable parent, or after sixteen hops. Verdicts are memoized
 * per item id in a map that beginReload replaces, so beginReload has to run at each reload before
 * any lookups, or verdicts from the previous resource set are reused.
 */
package com.vellarex.eoml.neoforge.client.patterntrim;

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
 * 判断物品模型是否通过**原版 generated 链**到达。
 *
 * <p>沿父链上行到底：撞到 {@code builtin/generated} 即是；缺失 / 带加载器 / 走到头仍
 * 不是 generated 即否。结果按物品缓存至下一次资源重载。
 */
public final class PatternTrimIconModelCheck {

    /** 原版 generated 链的终点。 */
    private static final ResourceLocation GENERATION_ROOT =
            ResourceLocation.withDefaultNamespace("builtin/generated");

    /** 父链深度上限——防一份把自己写进父链的畸形资源无限上行。 */
    private static final int MAX_DEPTH = 16;

    /**
     * Keyed by item id, not by model id. beginReload swaps in a new map instead of clearing this
     * one.
     */
    private static volatile Map<ResourceLocation, Boolean> cache = new HashMap<>();

    /**
     * Static-only utility; the throw also blocks construction through reflection.
     */
    private PatternTrimIconModelCheck() {
        throw new AssertionError("No instances.");
    }

    /** 一轮资源重载开始，丢弃上一轮的判断结果。 */
    public static void beginReload() {
        cache = new HashMap<>();
    }

    /**
     * {@code itemId}（物品 id）的物品模型是否通过原版 generated 链到达。
     */
    public static boolean isPlainIconModel(ResourceLocation itemId) {
        // A cached negative verdict is Boolean.FALSE, not null, so false answers are served from
        // the cache as well.
        Boolean hit = cache.get(itemId);
        if (hit != null) {
            return hit;
        }
        // Item models live under item/; for example, minecraft:stick starts the walk at
        // minecraft:item/stick.
        boolean verdict = walk(itemId.withPrefix("item/"));
        cache.put(itemId, verdict);
        return verdict;
    }

    /** 自 {@code modelId} 沿父链上行，到 generated 即真、深度用尽或链断即假。 */
    private static boolean walk(ResourceLocation modelId) {
        // Each iteration reads one model file. With MAX_DEPTH at 16, a chain whose sixteenth file
        // names builtin/generated as its parent still returns true, while a longer or cyclic chain
        // returns false.
        for (int depth = 0; depth < MAX_DEPTH; depth++) {
            JsonObject json = read(modelId);
            if (json == null) {
                return false;
            }
            // 带 loader 的模型由该加载器自己决定几何，不是走 ItemModelGenerator 的产物。
            if (json.has("loader")) {
                return false;
            }
            JsonElement parent = json.get("parent");
            // A model with no parent ends the chain as false, and so does a parent given as an
            // object or array.
            if (parent == null || !parent.isJsonPrimitive()) {
                return false;
            }
            // tryParse yields null for strings with invalid characters, which also counts as a
            // broken chain.
            ResourceLocation parentId = ResourceLocation.tryParse(parent.getAsString());
            if (parentId == null) {
                return false;
            }
            // The comparison is on the full id, so a bare "builtin/generated" parent matches
            // through the default minecraft namespace.
            if (GENERATION_ROOT.equals(parentId)) {
                return true;
            }
            modelId = parentId;
        }
        return false;
    }

    /** 读取并解析一份模型 JSON；缺失、不是对象或解析失败返回 {@code null}。 */
    private static JsonObject read(ResourceLocation modelId) {
        // For example, minecraft:item/stick becomes minecraft:models/item/stick.json.
        ResourceLocation file = modelId.withPrefix("models/").withSuffix(".json");
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(file);
        if (resource.isEmpty()) {
            return null;
        }
        try (Reader reader = resource.get().openAsReader()) {
            JsonElement element = JsonParser.parseReader(reader);
            // A top-level JSON array or primitive yields null, just like a missing file.
            return element instanceof JsonObject object ? object : null;
        } catch (Exception e) {
            EomlLog.warn("eoml: 解析模型失败 " + file, e);
            return null;
        }
    }
}
