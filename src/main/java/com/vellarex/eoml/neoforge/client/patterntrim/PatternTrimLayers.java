/*
 * Holds the lazily loaded pattern-trim state and turns an item stack into a layered model.
 * Definitions and the injection order policy are each read from resources on first use and kept
 * until invalidate resets their loaded flags. Built models are memoized in a concurrent map keyed
 * by item, base model and layer sprite. resolve follows the stack's trim component through these
 * steps: pattern key to definition, the item's model check, the first matching item group, the
 * group's layer template expanded into a sprite id, and finally PatternTrimLayerFactory. Policy
 * selectors and group selectors are matched by the same rule, either #tag or plain item id.
 */
package com.vellarex.eoml.neoforge.client.patterntrim;

import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.patterntrim.PatternTrim;
import com.vellarex.eoml.patterntrim.PatternTrimParser;
import com.vellarex.eoml.patterntrim.TrimOrderPolicy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.world.item.armortrim.TrimMaterial;

/**
 * 图案型纹饰配置态：定义集合与注入顺序策略懒加载，按 trim.pattern → 物品类组挑定义并装配分层模型。
 */
public final class PatternTrimLayers {

    /** 注入顺序策略：选择器有序列表。 */
    private static volatile List<String> orderSelectors = TrimOrderPolicy.DEFAULT_SELECTORS;
    /**
     * Set only after orderSelectors holds the parsed list.
     */
    private static volatile boolean orderLoaded;
    /** 分层模型缓存键：(物品, 有效模型, 层精灵)。键含精灵——同模型复用于不同纹饰时不互踩。 */
    private record Key(Item item, BakedModel base, ResourceLocation layerSprite) {}

    /**
     * Holds successful builds only; null results are recomputed on every call.
     */
    private static volatile Map<Key, BakedModel> buildCache = new ConcurrentHashMap<>();

    private PatternTrimLayers() {
        throw new AssertionError("No instances.");
    }

    /** 资源重载后调用：丢弃构建缓存，下次重新加载定义与注入顺序策略。 */
    public static void invalidate() {
        // Resetting the flags is enough to force a reload, because the next orderSelectors() or
        // definitions() call re-reads from resources.
        buildCache = new ConcurrentHashMap<>();
        loaded = false;
        orderLoaded = false;
    }

    /**
     * {@code stack} 是否命中注入顺序策略里的任一选择器（{@code #标签} 或物品 id）。
     */
    public static boolean hasVanillaTrimOverrides(ItemStack stack) {
        // The first matching selector decides. An empty selector list sends no stack down the
        // policy path.
        for (String selector : orderSelectors()) {
            if (matches(selector, stack)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 注入顺序策略选择器有序列表：从资源解析（问题逐条 warn），懒加载 + {@link #invalidate} 失效。
     */
    private static List<String> orderSelectors() {
        if (orderLoaded) {
            return orderSelectors;
        }
        // Reported issues are logged but never abort the load; whatever selectors were parsed are
        // used.
        TrimOrderPolicy.Result policy = TrimOrderPolicy.parse(PatternTrimResources.readOrder());
        for (String issue : policy.issues()) {
            EomlLog.warn("eoml: 注入顺序策略有问题 —— " + issue);
        }
        orderSelectors = policy.selectors();
        orderLoaded = true;
        return orderSelectors;
    }

    /**
     * 模型粒子图标路径的末段；无粒子图标返回空串。
     */
    private static String baseName(BakedModel model) {
        TextureAtlasSprite particle = model.getParticleIcon();
        if (particle == null) {
            return "";
        }
        // For example, a particle named minecraft:item/iron_chestplate yields iron_chestplate, and
        // a path without a slash is returned whole.
        String path = particle.contents().name().getPath();
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /**
     * 按 {@code stack} 所持 trim 组件指向的图案型纹饰定义，在 {@code model} 上叠一格图案层。
     *
     * <p>返回 {@code null} 当：无 trim 组件 / 图案无键 / 无对应定义、物品模型不走原版 generated 链、
     * 无匹配的物品类组、该组无层模板、精灵 id 无效或分层模型构建失败。
     */
    public static BakedModel resolve(BakedModel model, ItemStack stack) {
        // Stacks without a trim component never get a pattern layer.
        ArmorTrim trim = stack.get(DataComponents.TRIM);
        if (trim == null) {
            return null;
        }
        // Only registry-backed patterns have a key. A directly held holder gives an empty key, so
        // no layer is added.
        String patternId = trim.pattern().unwrapKey()
                .map(key -> key.location().toString())
                .orElse(null);
        if (patternId == null) {
            return null;
        }
        PatternTrim definition = find(patternId);
        if (definition == null) {
            return null;
        }
        Item item = stack.getItem();
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        // 只给走原版 generated 链的物品模型叠层
        if (itemId == null || !PatternTrimIconModelCheck.isPlainIconModel(itemId)) {
            return null;
        }
        PatternTrim.Group group = matchGroup(definition, stack);
        if (group == null) {
            return null;
        }
        TrimMaterial trimMaterial = trim.material().value();
        // A group without a layer template produces no layer.
        String template = PatternTrim.layerOf(definition, group).orElse(null);
        if (template == null) {
            return null;
        }
        // The pattern argument drops the namespace, so minecraft:sentry gives sentry. An id
        // without a colon is passed whole, since indexOf returns -1 and the substring starts at 0.
        String layerId = PatternTrim.expand(
                template,
                group.name(),
                trimMaterial.assetName(),
                patternId.substring(patternId.indexOf(':') + 1),
                baseName(model));
        // An expanded string that is not a valid resource location yields null.
        ResourceLocation layerSprite = ResourceLocation.tryParse(layerId);
        if (layerSprite == null) {
            return null;
        }
        // The key includes the model passed in. The same item layered over base and over a
        // fallback result therefore caches separate entries.
        Key key = new Key(item, model, layerSprite);
        BakedModel cached = buildCache.get(key);
        if (cached != null) {
            return cached;
        }
        // A null build is not cached, so a missing sprite is retried, and warned about again, on
        // each call.
        BakedModel built = PatternTrimLayerFactory.buildLayered(model, layerSprite);
        if (built == null) {
            return null;
        }
        buildCache.put(key, built);
        return built;
    }

    // --- 定义集合：宿主数据资源 → 冲突裁决 → (pattern → 定义) 表 ---

    private static volatile Map<String, PatternTrim> lookup = Map.of();
    /**
     * Guards lookup the same way orderLoaded guards orderSelectors.
     */
    private static volatile boolean loaded;

    private static PatternTrim find(String patternId) {
        return definitions().get(patternId);
    }

    /** 懒加载定义表，直到下一次 {@link #invalidate}。 */
    private static Map<String, PatternTrim> definitions() {
        if (loaded) {
            return lookup;
        }
        Map<String, PatternTrim> built = load();
        lookup = built;
        loaded = true;
        return built;
    }

    private static Map<String, PatternTrim> load() {
        // Parse issues are logged and skipped, and only the parsed definitions go on to indexing.
        PatternTrimParser.Result parsed = PatternTrimParser.parse(PatternTrimResources.readAll());
        for (String issue : parsed.issues()) {
            EomlLog.warn("eoml: 图案型纹饰定义有问题 —— " + issue);
        }
        List<String> conflicts = new ArrayList<>();
        // index fills conflicts, an output list, with patterns that had more than one definition.
        Map<String, PatternTrim> index = PatternTrimParser.index(parsed.definitions(), conflicts);
        EomlLog.info("eoml: 载入 " + parsed.definitions().size() + " 条图案型纹饰定义，覆盖 " + index.size() + " 个图案");
        if (!conflicts.isEmpty()) {
            EomlLog.warn("eoml: 以下图案有多条定义，已按 priority 决胜：" + conflicts);
        }
        return index;
    }

    /** 首个 items 条命中的物品类组；无命中返回 {@code null}（该 stack 不被此定义接管）。 */
    private static PatternTrim.Group matchGroup(PatternTrim definition, ItemStack stack) {
        // Group order matters: a stack matching several groups takes the first one listed.
        for (PatternTrim.Group group : definition.groups()) {
            for (String selector : group.items()) {
                if (matches(selector, stack)) {
                    return group;
                }
            }
        }
        return null;
    }

    private static boolean matches(String selector, ItemStack stack) {
        // For example, #minecraft:trimmable_armor checks the item tag, while
        // minecraft:iron_chestplate compares registry ids. A selector that fails to parse never
        // matches.
        if (selector.startsWith("#")) {
            ResourceLocation tagId = ResourceLocation.tryParse(selector.substring(1));
            return tagId != null && stack.is(TagKey.create(Registries.ITEM, tagId));
        }
        ResourceLocation itemId = ResourceLocation.tryParse(selector);
        return itemId != null && itemId.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

}
