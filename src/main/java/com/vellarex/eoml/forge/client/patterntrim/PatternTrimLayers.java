/*
 * Turns an item stack's armor trim into a sprite id for one extra model layer, and caches the
 * layered model. resolve uses the current client level to read the trim and then looks up the
 * pattern's definition. It requires a plain icon model according to PatternTrimIconModelCheck and
 * picks the first group whose selectors match the stack. It then expands that group's layer
 * template into a sprite id and asks PatternTrimLayerFactory to build the model. Definitions and
 * order-policy selectors are loaded lazily on first use, and invalidate resets them along with the
 * build cache. Order-policy matching and group matching share one selector syntax through matches.
 */
package com.vellarex.eoml.forge.client.patterntrim;

import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.patterntrim.PatternTrim;
import com.vellarex.eoml.patterntrim.PatternTrimParser;
import com.vellarex.eoml.patterntrim.TrimOrderPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.armortrim.TrimMaterial;

/**
 * 按物品与纹饰图案查找图案定义，并构造、缓存叠加了图案层的模型。
 */
public final class PatternTrimLayers {

    /**
     * The key includes the base model, so the same item and sprite layered onto two different
     * models are cached separately.
     */
    private record Key(Item item, BakedModel base, ResourceLocation layerSprite) {}

    /**
     * invalidate replaces this map wholesale, and only successful builds are ever stored in it.
     */
    private static volatile Map<Key, BakedModel> buildCache = new ConcurrentHashMap<>();

    private PatternTrimLayers() {
        throw new AssertionError("No instances.");
    }

    /** 资源重载后清空缓存与已载入的定义、顺序策略。 */
    public static void invalidate() {
        buildCache = new ConcurrentHashMap<>();
        // Only the flags are reset; lookup and orderSelectors keep their old values until the next
        // access reloads them.
        loaded = false;
        orderLoaded = false;
    }

    /** 物品是否匹配注入顺序策略中的某个选择器。 */
    public static boolean hasVanillaTrimOverrides(ItemStack stack) {
        // Returns on the first matching selector; an empty selector list gives false.
        for (String selector : orderSelectors()) {
            if (matches(selector, stack)) return true;
        }
        return false;
    }

    /** 注入顺序策略的选择器，首次使用时从资源载入。 */
    private static volatile List<String> orderSelectors = TrimOrderPolicy.DEFAULT_SELECTORS;
    private static volatile boolean orderLoaded;

    private static List<String> orderSelectors() {
        if (orderLoaded) return orderSelectors;
        var result = TrimOrderPolicy.parse(PatternTrimResources.readOrder());
        for (String issue : result.issues()) {
            EomlLog.warn("eoml: 注入顺序策略有问题 —— " + issue);
        }
        // The list is written before the volatile flag is set, so a reader that sees orderLoaded
        // as true also sees the new list.
        orderSelectors = result.selectors();
        orderLoaded = true;
        return orderSelectors;
    }

    /** 模型粒子精灵的文件名（去掉路径），用于展开图案层模板。 */
    private static String baseName(BakedModel model) {
        // With no particle sprite the base name is empty.
        TextureAtlasSprite particle = model.m_6160_();
        if (particle == null) {
            return "";
        }
        String path = particle.m_245424_().m_246162_().m_135815_();
        int slash = path.lastIndexOf('/');
        // Keeps the text after the last slash, so a/b/c becomes c. A path without a slash is kept
        // whole.
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /**
     * 为带纹饰的物品构造叠加了图案层的模型；无世界、无纹饰、无定义、
     * 非普通图标模型、物品不在任何组内或构造失败时返回 null。
     */
    @Nullable
    public static BakedModel resolve(BakedModel original, ItemStack stack) {
        // The trim lookup below needs the client level, so with no level the result is null.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return null;
        }
        Optional<ArmorTrim> trimOpt = ArmorTrim.m_266285_(level.m_9598_(), stack);
        if (trimOpt.isEmpty()) {
            return null;
        }

        ArmorTrim trim = trimOpt.get();
        // patternId is the full namespaced key string. A pattern without a registry key gives
        // null.
        String patternId = trim.m_266429_().m_203543_()
                .map(key -> key.m_135782_().toString()).orElse(null);
        if (patternId == null) {
            return null;
        }

        // 没有该图案的定义
        PatternTrim definition = find(patternId);
        if (definition == null) {
            return null;
        }

        Item item = stack.m_41720_();
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(item);
        // Checked only after a definition is found; the answer is cached per item by
        // PatternTrimIconModelCheck.
        if (itemId == null || !PatternTrimIconModelCheck.isPlainIconModel(itemId)) {
            return null; // 非普通图标模型不处理
        }

        // Groups are tried in definition order, and the first group with any matching selector
        // wins.
        PatternTrim.Group group = matchGroup(definition, stack);
        if (group == null) {
            return null; // 物品不在该定义的任何组内
        }

        TrimMaterial material = trim.m_266210_().m_203334_();
        String template = PatternTrim.layerOf(definition, group).orElse(null);
        if (template == null) {
            return null;
        }
        String spriteId = PatternTrim.expand(template,
                group.name(), material.f_265854_(), patternId.substring(patternId.indexOf(':') + 1), baseName(original));
        ResourceLocation layerSprite = ResourceLocation.m_135820_(spriteId);
        if (layerSprite == null) {
            return null;
        }

        // The cache is checked only after the sprite id is computed, so template expansion runs on
        // every call, even when the cache hits.
        Key key = new Key(item, original, layerSprite);
        BakedModel cached = buildCache.get(key);
        if (cached != null) {
            return cached;
        }

        BakedModel built = PatternTrimLayerFactory.buildLayered(
                original, layerSprite);
        if (built == null) {
            return null; // 构造失败不缓存，下次重试
        }
        buildCache.put(key, built);
        return built;
    }

    /** 图案 ID → 定义，首次使用时载入。 */
    private static volatile Map<String, PatternTrim> lookup = Map.of();
    private static volatile boolean loaded;

    @Nullable
    private static PatternTrim find(String patternId) {
        return definitions().get(patternId);
    }

    private static Map<String, PatternTrim> definitions() {
        if (loaded) return lookup;
        // The map is assigned before loaded is set, so a reader that sees loaded as true also sees
        // the loaded map.
        Map<String, PatternTrim> built = load();
        lookup = built;
        loaded = true;
        return built;
    }

    private static Map<String, PatternTrim> load() {
        var result = PatternTrimParser.parse(PatternTrimResources.readAll());
        for (String issue : result.issues()) {
            EomlLog.warn("eoml: 图案型纹饰定义有问题 —— " + issue);
        }
        List<String> conflicts = new ArrayList<>();
        // index collects the repeated pattern ids into conflicts, which are logged below.
        Map<String, PatternTrim> index = PatternTrimParser.index(result.definitions(), conflicts);
        // Logs both the number of parsed definitions and the number of indexed pattern ids.
        EomlLog.info("eoml: 载入 " + result.definitions().size() + " 条图案型纹饰定义，覆盖 "
                + index.size() + " 个图案");
        if (!conflicts.isEmpty()) {
            EomlLog.warn("eoml: 以下图案有多条定义，已按 priority 决胜：" + conflicts);
        }
        return index;
    }

    @Nullable
    private static PatternTrim.Group matchGroup(PatternTrim definition, ItemStack stack) {
        for (PatternTrim.Group group : definition.groups()) {
            for (String selector : group.items()) {
                if (matches(selector, stack)) {
                    return group;
                }
            }
        }
        return null;
    }

    /** {@code #namespace:path} 为物品标签，否则为物品 ID。 */
    private static boolean matches(String selector, ItemStack stack) {
        // A selector such as #minecraft:swords tests membership of the stack's item in that item
        // tag. Any other selector must equal the item's registry id exactly, and a selector that
        // does not parse never matches.
        if (selector.startsWith("#")) {
            ResourceLocation tagId = ResourceLocation.m_135820_(selector.substring(1));
            return tagId != null && stack.m_204117_(TagKey.m_203882_(Registries.f_256913_, tagId));
        }
        ResourceLocation itemId = ResourceLocation.m_135820_(selector);
        return itemId != null && itemId.equals(
                BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
    }
}
