/*
 * Turns a stack and its already-resolved model into a layered model: resolve loads and
 * priority-sorts the rules on first use, collects sprite ids from every rule whose targets match
 * the stack, then reuses or builds a composite cached by item, base model and sprite list. Only
 * the variables named by a rule's placeholders and conditions are computed before sprite templates
 * are expanded. The rules, loaded flag, build cache, per-rule hit flags and resolve counter are
 * shared static state. invalidate clears it, and the next resolve reloads rules and resets the hit
 * flags and counter; after 400 resolves, rules that never matched are warned about once.
 */
package com.vellarex.eoml.forge.client.layers;

import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.api.layer.BuiltinConditions.DynamicVariables;
import com.vellarex.eoml.api.layer.ItemLayerRule;
import com.vellarex.eoml.api.layer.ItemLayerRuleParser;
import com.vellarex.eoml.api.layer.LayerVariables;
import com.vellarex.eoml.client.layers.EomlLayers;
import com.vellarex.eoml.forge.client.patterntrim.PatternTrimLayerFactory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * 图层引擎：按规则为物品叠加精灵图层，并缓存构建出的模型。
 */
public final class LayerEngine {

    /**
     * Matches placeholders whose name starts with a letter or underscore; group 1 is the bare
     * name, e.g. "<color>" gives "color". Text such as "<a:b>" is not a placeholder and stays
     * literal.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("<([a-zA-Z_][a-zA-Z0-9_]*)>");

    /**
     * Looks up the property function registered for the stack's item under the given id; a null
     * result is treated below as an unregistered property.
     */
    private static final BiFunction<ItemStack, ResourceLocation, ItemPropertyFunction> ITEM_PROPERTY =
            (stack, id) -> ItemProperties.m_117829_(stack.m_41720_(), id);

    /**
     * Records compare by component equality, so the same item, base model and sprites in the same
     * order share one built model; the same sprites in another order form a different key.
     */
    private record CacheKey(Item item, BakedModel base, List<ResourceLocation> sprites) {}

    /** 构建成功的结果；构建失败不缓存。 */
    private static volatile Map<CacheKey, BakedModel> buildCache = new ConcurrentHashMap<>();

    /**
     * Sorted by descending priority and replaced as a whole on load, never changed in place.
     */
    private static volatile List<ItemLayerRule> rules = List.of();

    /**
     * Cleared by invalidate so that the next rules() call reloads from resources.
     */
    private static volatile boolean loaded;

    /** 属性未注册的警告，每个物品和属性只打一次。 */
    private static final Set<String> WARNED_PROPERTIES = ConcurrentHashMap.newKeySet();

    /** 每条规则是否命中过——"一次都没命中"通常是写错了标签。 */
    private static volatile boolean[] ruleMatched = new boolean[0];

    /**
     * Counts resolve calls since the last load; once the report has run it is no longer
     * incremented.
     */
    private static final AtomicInteger RESOLVE_CALLS = new AtomicInteger();

    /**
     * E.g. the 400th counted resolve call after a load triggers the never-matched report.
     */
    private static final int MATCH_REPORT_THRESHOLD = 400;

    /**
     * Makes the report run at most once per load.
     */
    private static volatile boolean matchReportDone;

    /**
     * Static-only class; the constructor throws so that even reflective instantiation fails.
     */
    private LayerEngine() {
        throw new AssertionError("No instances.");
    }

    /** 清空缓存，下次解析时重新载入规则。 */
    public static void invalidate() {
        // Swaps in an empty map, so models built from the old rules are no longer returned.
        buildCache = new ConcurrentHashMap<>();
        // The reload also resets the hit flags, the resolve counter and the report flag.
        loaded = false;
        // Lets property warnings be logged again after a reload.
        WARNED_PROPERTIES.clear();
    }

    /**
     * 为一个物品解析图层模型。
     *
     * <p>规则按 priority 从高到低评估；先收齐精灵列表，再查缓存，缓存里没有才构建。
     *
     * @return 合成模型；没有可用图层或构建失败时为 null。
     */
    public static BakedModel resolve(BakedModel model, ItemStack stack,
                                     @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
        // The first call after startup or invalidate loads the rules here.
        final List<ItemLayerRule> current = rules();
        // With no rules, returns before counting, so the never-matched report only counts calls
        // made while rules exist.
        if (current.isEmpty()) {
            return null;
        }
        reportNeverMatched();
        // The hit-flag array is read separately from the rule list, so each index is
        // bounds-checked before it is marked.
        final boolean[] matched = ruleMatched;

        final List<ResourceLocation> sprites = new ArrayList<>();
        int ruleIndex = -1;
        // Rules are walked in descending priority and every matching rule contributes layers, so
        // the sprites of higher-priority rules come first in the list.
        for (final var rule : current) {
            ruleIndex++;
            if (!matchesAny(rule.targets(), stack)) {
                continue;
            }
            if (ruleIndex < matched.length) {
                matched[ruleIndex] = true;
            }

            // 只求出这条规则用到的变量。
            final var variables = variablesFor(stack, level, entity, seed, requiredVariables(rule));
            for (final var layer : rule.layers()) {
                // A layer without a when condition is always included.
                if (layer.when().isPresent() && !layer.when().get().test(variables)) {
                    continue;
                }
                final ResourceLocation sprite = expand(layer.sprite(), variables);
                // 占位符取不到值或结果不是合法 id 时跳过这一层。
                if (sprite != null) {
                    sprites.add(sprite);
                }
            }
        }
        // Null lets the caller keep the model without layers.
        if (sprites.isEmpty()) {
            return null;
        }

        final Item item = stack.m_41720_();
        // The copy fixes the sprite list so the key's hash cannot change after it is stored.
        final var key = new CacheKey(item, model, List.copyOf(sprites));
        final BakedModel cached = buildCache.get(key);
        if (cached != null) {
            return cached;
        }
        final var built = PatternTrimLayerFactory.buildLayered(model, key.sprites());
        // Failures are not cached, so a failing combination is attempted again on every call.
        if (built == null) {
            return null;
        }
        // Two threads that miss at once may both build; the later put replaces the earlier entry.
        buildCache.put(key, built);
        return built;
    }

    private static List<ItemLayerRule> rules() {
        if (loaded) {
            return rules;
        }
        final var built = load();
        rules = built;
        loaded = true;
        return built;
    }

    private static List<ItemLayerRule> load() {
        // Parse issues are only logged; rules parsed alongside them are still used.
        final var result = ItemLayerRuleParser.parse(LayerResources.readAll(), EomlLayers.conditionCodec());
        for (final String issue : result.issues()) {
            EomlLog.warn("eoml: 图层规则有问题 —— " + issue);
        }
        // 占位符对着已注册的变量清单核对。
        final var available = EomlLayers.declaredVariables();
        for (final var rule : result.rules()) {
            for (final String issue : rule.validatePlaceholders(available)) {
                EomlLog.warn("eoml: 图层规则有问题 —— " + issue);
            }
        }
        if (!result.rules().isEmpty()) {
            EomlLog.info("eoml: 载入 " + result.rules().size() + " 条图层规则，已注册变量 "
                    + available);
        }
        // 检查 targets 里的物品 id 是否存在；标签在这里跳过，由命中统计来提示。
        for (final var rule : result.rules()) {
            // Item ids that fail to parse or are not in the item registry only cause a warning;
            // the rule is kept and simply never matches those ids.
            for (final String target : rule.targets()) {
                if (target.startsWith("#")) {
                    continue;
                }
                final var itemId = ResourceLocation.m_135820_(target);
                if (itemId != null && BuiltInRegistries.f_257033_.m_7804_(itemId)) {
                    continue;
                }
                EomlLog.warn("eoml: 图层规则的 targets 引用了不存在的物品 id：" + target);
            }
        }
        final var sorted =
                new ArrayList<>(result.rules());
        // Descending priority. The list sort is stable, so equal priorities keep their parse
        // order, e.g. priorities 1, 5a, 5b become 5a, 5b, 1.
        sorted.sort((a, b) -> Integer.compare(b.priority(), a.priority()));
        // Hit flags are indexed by position in the sorted list and all start false.
        ruleMatched = new boolean[sorted.size()];
        RESOLVE_CALLS.set(0);
        matchReportDone = false;
        return List.copyOf(sorted);
    }

    /** 解析次数到阈值后，对从未命中过的规则提示一次。 */
    private static void reportNeverMatched() {
        // matchReportDone is checked first, so the counter stops rising once the report has run.
        if (matchReportDone || RESOLVE_CALLS.incrementAndGet() < MATCH_REPORT_THRESHOLD) {
            return;
        }
        matchReportDone = true;

        final List<ItemLayerRule> current = rules;
        final boolean[] matched = ruleMatched;
        // Bounded by both sizes because the list and the array are read separately.
        for (int i = 0; i < current.size() && i < matched.length; i++) {
            if (!matched[i]) {
                EomlLog.warn("eoml: 图层规则的 targets " + current.get(i).targets()
                        + " 至今一次都没命中过 —— 检查是不是引用了不存在的标签（标签要登录后才有数据，"
                        + "写错时不会有别的报错）");
            }
        }
    }

    /**
     * Union of the names used in sprite templates and in every layer condition, kept in insertion
     * order and without duplicates.
     */
    private static Set<String> requiredVariables(ItemLayerRule rule) {
        final var names = new LinkedHashSet<>(rule.placeholders());
        for (final var layer : rule.layers()) {
            layer.when().ifPresent(condition -> names.addAll(condition.requiredVariables()));
        }
        return names;
    }

    private static LayerVariables variablesFor(ItemStack stack, @Nullable ClientLevel level,
                                               @Nullable LivingEntity entity, int seed, Set<String> required) {
        final var sink = LayerVariables.builder();
        // Only the item, tag and property names are filled here; any other name is left to the
        // registered providers below.
        for (final String name : required) {
            // The stack's item registry id as text, e.g. "minecraft:diamond_sword".
            if (name.equals(DynamicVariables.ITEM)) {
                final var itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
                sink.put(name, itemId == null ? null : itemId.toString());
            } else if (name.startsWith(DynamicVariables.TAG)) {
                // The tag id is the text after the tag prefix; an id that cannot be parsed gives
                // false rather than leaving the variable unset.
                final String tagPath = name.substring(DynamicVariables.TAG.length());
                final var tagId = ResourceLocation.m_135820_(tagPath);
                sink.put(name, tagId != null && stack.m_204117_(TagKey.m_203882_(Registries.f_256913_, tagId)));
            } else if (name.startsWith(DynamicVariables.PROPERTY)) {
                final String propertyPath = name.substring(DynamicVariables.PROPERTY.length());
                final var propertyId = ResourceLocation.m_135820_(propertyPath);
                // An unparsable property id leaves the variable unset.
                if (propertyId == null) {
                    continue;
                }
                final var property = ITEM_PROPERTY.apply(stack, propertyId);
                if (property == null) {
                    // The variable stays unset. The warning is deduplicated by item id and
                    // property id joined with "|", so each pair is logged once until invalidate.
                    final String warnKey = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()) + "|" + propertyId;
                    if (WARNED_PROPERTIES.add(warnKey)) {
                        EomlLog.warn("eoml: 物品属性 " + propertyId + " 没有为 "
                                + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()) + " 注册，条件 "
                                + name + " 恒为假");
                    }
                } else {
                    // Stores the property function's value for this stack, level, entity and seed.
                    sink.put(name, property.m_141951_(stack, level, entity, seed));
                }
            }
        }
        // 最后交给已注册的变量提供方补充。
        EomlLayers.variables().resolve(stack, sink);
        return sink.build();
    }

    /**
     * Returns on the first matching selector; an empty target list never matches.
     */
    private static boolean matchesAny(List<String> targets, ItemStack stack) {
        for (final String target : targets) {
            if (matches(target, stack)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(String selector, ItemStack stack) {
        // A leading "#" selects by item tag, e.g. "#minecraft:swords"; any other selector is
        // compared with the stack's item id.
        if (selector.startsWith("#")) {
            final var tagId = ResourceLocation.m_135820_(selector.substring(1));
            return tagId != null && stack.m_204117_(TagKey.m_203882_(Registries.f_256913_, tagId));
        }
        final var itemId = ResourceLocation.m_135820_(selector);
        // A selector that cannot be parsed never matches.
        return itemId != null && itemId.equals(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
    }

    /** 展开模板中的占位符；任一占位符取不到值时返回 null，整层跳过。 */
    @Nullable
    private static ResourceLocation expand(String template, LayerVariables variables) {
        final var matcher = PLACEHOLDER.matcher(template);
        final var expanded = new StringBuilder();
        int last = 0;
        // Copies the text between placeholders and substitutes their values, e.g.
        // "mod:layer/<color>" with color=red becomes "mod:layer/red".
        while (matcher.find()) {
            final var value = variables.get(matcher.group(1));
            if (value.isEmpty()) {
                EomlLog.warn("eoml: 图层模板 " + template + " 的占位符 <" + matcher.group(1)
                        + "> 没有取值，这一层已跳过");
                return null;
            }
            expanded.append(template, last, matcher.start()).append(value.get());
            last = matcher.end();
        }
        expanded.append(template, last, template.length());
        // Null when the expanded text is not a valid resource id.
        return ResourceLocation.m_135820_(expanded.toString());
    }
}
