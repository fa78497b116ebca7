/*
 * Decides which sprite ids are layered on an item stack, using data-driven rules. On first use
 * after invalidate, rules are read, parsed, checked with warnings, sorted by descending priority
 * and cached in a volatile list. For each stack, every rule whose targets match gets only the
 * variables it needs, then each layer's condition is tested and its sprite template expanded. A
 * thread-local flag makes nested calls on the same thread return nothing. Callers use isLeafId to
 * keep leaf models out of wrapping.
 */
package com.vellarex.eoml.neoforge.client.layers;

import com.google.gson.JsonObject;
import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.api.layer.BuiltinConditions.DynamicVariables;
import com.vellarex.eoml.api.layer.ItemLayerRule;
import com.vellarex.eoml.api.layer.ItemLayerRuleParser;
import com.vellarex.eoml.api.layer.LayerCondition;
import com.vellarex.eoml.api.layer.LayerVariables;
import com.vellarex.eoml.client.layers.EomlLayers;
import com.vellarex.eoml.neoforge.client.patterntrim.PatternTrimLayerFactory;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperties;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** <p>图层规则引擎：由数据决定给物品叠加哪些图层。</p>
 *
 *  <p>规则由 {@link LayerResources} 读取、交给 {@link ItemLayerRuleParser} 解析，按优先级排序后缓存，
 *  直到下一次 {@link #invalidate()}。</p>
 */
public final class LayerEngine {

    /** {@code <name>} 占位符 */
    private static final Pattern PLACEHOLDER = Pattern.compile("<([a-zA-Z_][a-zA-Z0-9_]*)>");

    /** 图层叶子模型 id 的路径前缀 */
    private static final String LEAF_PREFIX = "eoml_layer/";

    /**
     * Holds the variable names already warned about; add returns true only the first time, and the
     * concurrent set lets render threads share it.
     */
    private static final Set<String> WARNED_PROPERTIES = ConcurrentHashMap.newKeySet();

    /** 每个物品属性名解析一次，而不是每次求值都重新解析 */
    private static final Map<String, RangeSelectItemModelProperty> PROPERTY_CACHE = new ConcurrentHashMap<>();

    /** 防止同一线程在解析图层期间重入 */
    private static final ThreadLocal<Boolean> APPENDING = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /** 已解析的规则（按优先级降序排好） */
    private static volatile List<ItemLayerRule> rules = List.of();
    /** 规则是否已加载；作废后下次使用时重新加载 */
    private static volatile boolean loaded;

    private LayerEngine() {
        throw new AssertionError("No instances.");
    }

    /** 把缓存的规则作废，下次使用时重新读取 */
    public static void invalidate() {
        // Only clears the flag; the old list remains readable until the next call to rules()
        // builds a new one.
        loaded = false;
    }

    /**
     * 按规则解析该物品要叠加的精灵 id（占位符已替换），按规则优先级与层的顺序排列。
     * {@code level} 与 {@code owner} 可能为 null。
     */
    public static List<String> resolveSprites(ItemStack stack, @Nullable ClientLevel level, @Nullable ItemOwner owner, int seed) {
        // A nested call on the same thread while a resolution is running gets an empty list
        // instead of recursing.
        if (Boolean.TRUE.equals(APPENDING.get())) return List.of();
        APPENDING.set(Boolean.TRUE);
        try {
            return resolveSpritesOnce(stack, level, owner, seed);
        } finally {
            // Reset in finally, so a rule that throws does not leave this thread returning empty
            // lists from then on.
            APPENDING.set(Boolean.FALSE);
        }
    }

    /**
     * BakedModel 管线：把 {@link #resolveSprites} 给出的精灵用 {@link PatternTrimLayerFactory} 叠在模型上；
     * 没有图层或构建失败时为 null。
     */
    public static @Nullable BakedModel resolve(BakedModel model, ItemStack stack, @Nullable ClientLevel level,
                                               @Nullable LivingEntity entity, int seed) {
        // Ids that ResourceLocation cannot parse are dropped silently.
        List<ResourceLocation> sprites = new ArrayList<>();
        for (String spriteId : resolveSprites(stack, level, entity, seed)) {
            ResourceLocation sprite = ResourceLocation.tryParse(spriteId);
            if (sprite != null) sprites.add(sprite);
        }
        // null tells the caller to keep the model unchanged.
        return sprites.isEmpty() ? null : PatternTrimLayerFactory.buildLayered(model, sprites);
    }

    private static List<String> resolveSpritesOnce(ItemStack stack, @Nullable ClientLevel level, @Nullable ItemOwner owner, int seed) {
        // The first call after invalidate triggers a full reload here.
        List<ItemLayerRule> current = rules();
        if (current.isEmpty()) return List.of();

        List<String> sprites = new ArrayList<>();
        for (ItemLayerRule rule : current) {
            if (!matchesAny(rule.targets(), stack)) continue;
            // 变量只为本条规则用得上的求解
            LayerVariables variables = variablesFor(stack, level, owner, seed, requiredVariables(rule));
            for (ItemLayerRule.Layer layer : rule.layers()) {
                // A layer without a condition is always applied.
                if (layer.when().isPresent() && !layer.when().get().test(variables)) continue;
                String spriteId = expand(layer.sprite(), variables);
                // null means a placeholder had no value; only this layer is dropped, and the rest
                // of the rule continues.
                if (spriteId == null) continue;
                sprites.add(spriteId);
            }
        }
        return List.copyOf(sprites);
    }

    /* 加载 */

    private static List<ItemLayerRule> rules() {
        // Fast path: once loaded is true, the cached list is returned without reparsing.
        if (loaded) return rules;
        // 不加锁：并发时可能各自解析一次，留下的总是一份完整的结果
        List<ItemLayerRule> built = load();
        // rules is written before loaded, so any thread that reads loaded as true also sees the
        // list stored with it.
        rules = built;
        loaded = true;
        return built;
    }

    private static List<ItemLayerRule> load() {
        ItemLayerRuleParser.Result result = ItemLayerRuleParser.parse(LayerResources.readAll(), EomlLayers.conditionCodec());

        for (String issue : result.issues()) {
            EomlLog.warn("eoml: 图层规则有问题 —— " + issue);
        }
        // Validation uses the variables declared at load time; providers registered later are only
        // taken into account after the next invalidate.
        Set<String> available = EomlLayers.declaredVariables();
        for (ItemLayerRule rule : result.rules()) {
            // Placeholder problems only produce warnings; the rule is still kept.
            for (String issue : rule.validatePlaceholders(available)) {
                EomlLog.warn("eoml: 图层规则有问题 —— " + issue);
            }
            // targets 引用了 id 拼写错误会导致规则永远不会被命中
            for (String target : rule.targets()) {
                // Tag targets are not checked against the registry.
                if (target.startsWith("#")) continue;
                Identifier itemId = Identifier.tryParse(target);
                // A malformed or unknown item id only causes a warning; the rule stays in the
                // list.
                if (itemId == null || !BuiltInRegistries.ITEM.containsKey(itemId)) {
                    EomlLog.warn("eoml: 图层规则的 targets 引用了不存在的物品 id：" + target);
                }
            }
        }
        if (!result.rules().isEmpty()) {
            EomlLog.info("eoml: 载入 " + result.rules().size() + " 条图层规则，已注册变量 " + available);
        }
        // 优先级高的规则排在前面
        List<ItemLayerRule> sorted = new ArrayList<>(result.rules());
        // Sorted in descending order, and List.sort is stable, so priorities 5, 10, 5 become 10
        // followed by the two 5s in their parsed order.
        sorted.sort((a, b) -> Integer.compare(b.priority(), a.priority()));
        return List.copyOf(sorted);
    }

    /** 规则用得到的全部变量：占位符里出现的，再加各条件声明的。 */
    private static Set<String> requiredVariables(ItemLayerRule rule) {
        // LinkedHashSet removes duplicates while keeping the order in which names first appear.
        Set<String> names = new LinkedHashSet<>(rule.placeholders());
        for (ItemLayerRule.Layer layer : rule.layers()) {
            layer.when().ifPresent(condition -> names.addAll(condition.requiredVariables()));
        }
        return names;
    }

    /* 变量 */

    /** 按属性名经 range_dispatch 的属性编解码器解析出数值属性；解析失败时为 null */
    private static RangeSelectItemModelProperty rangeProperty(String id) {
        // Each name is parsed as the JSON object {"property": name}. A failed parse returns null,
        // which computeIfAbsent does not store, so an unknown name is parsed again on every
        // lookup.
        return PROPERTY_CACHE.computeIfAbsent(id, key -> {
            JsonObject json = new JsonObject();
            json.addProperty("property", key);
            return RangeSelectItemModelProperties.MAP_CODEC.codec()
                    .parse(JsonOps.INSTANCE, json)
                    .result().orElse(null);
        });
    }

    /** 只求规则用得到的变量：{@code item}、{@code tag:*}、{@code property:*}，再由已注册的提供者补充 */
    private static LayerVariables variablesFor(ItemStack stack, @Nullable ClientLevel level, @Nullable ItemOwner owner, int seed, Set<String> required) {
        LayerVariables.Builder sink = LayerVariables.builder();
        for (String name : required) {
            // For example, a stick gives "minecraft:stick"; a null key stores null for the
            // variable.
            if (name.equals(DynamicVariables.ITEM)) {
                Identifier itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
                sink.put(name, itemId == null ? null : itemId.toString());
            } else if (name.startsWith(DynamicVariables.TAG)) {
                // Everything after the TAG prefix is parsed as an item tag id.
                String tagPath = name.substring(DynamicVariables.TAG.length());
                Identifier tagId = Identifier.tryParse(tagPath);
                // An unparsable tag id stores false rather than leaving the variable unset.
                sink.put(name, tagId != null && stack.is(TagKey.create(Registries.ITEM, tagId)));
            } else if (name.startsWith(DynamicVariables.PROPERTY)) {
                String propertyPath = name.substring(DynamicVariables.PROPERTY.length());
                RangeSelectItemModelProperty property = rangeProperty(propertyPath);
                if (property == null) {
                    // 未知属性每个名字只警告一次，且不写入该变量
                    if (WARNED_PROPERTIES.add(name)) {
                        EomlLog.warn("eoml: 26.1.2 上没有名为 " + propertyPath + " 的物品属性；可用的数值属性见 RangeSelectItemModelProperties 的注册表");
                    }
                    // The variable stays unset, so any layer whose template uses it is skipped by
                    // expand.
                    continue;
                }
                // The numeric property is evaluated with the same level, owner and seed that
                // rendering receives.
                sink.put(name, property.get(stack, level, owner, seed));
            }
        }
        // Registered providers run after the built-in names are filled in and write into the same
        // builder.
        EomlLayers.variables().resolve(stack, sink);
        return sink.build();
    }

    /* 匹配与替换 */

    private static boolean matchesAny(List<String> targets, ItemStack stack) {
        for (String target : targets) {
            if (matches(target, stack)) return true;
        }
        return false;
    }

    private static boolean matches(String target, ItemStack stack) {
        // A leading "#" marks an item tag; otherwise the target must be an exact item id.
        if (target.startsWith("#")) {
            Identifier tagId = Identifier.tryParse(target.substring(1));
            return tagId != null && stack.is(TagKey.create(Registries.ITEM, tagId));
        }
        Identifier itemId = Identifier.tryParse(target);
        return itemId != null && itemId.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    /** 替换模板里的占位符；有占位符取不到值时整层跳过（返回 null） */
    private static String expand(String pattern, LayerVariables variables) {
        // Names start with a letter or underscore. For example, with color = red,
        // "layers/<color>_stripe" expands to "layers/red_stripe".
        Matcher matcher = PLACEHOLDER.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int cursor = 0;
        while (matcher.find()) {
            Optional<String> value = variables.get(matcher.group(1));
            if (value.isEmpty()) {
                EomlLog.warn("eoml: 图层模板 " + pattern + " 的占位符 <"
                        + matcher.group(1) + "> 没有取值，这一层已跳过");
                return null;
            }
            // Copies the literal text between the end of the previous match and the start of this
            // one, then the value.
            out.append(pattern, cursor, matcher.start()).append(value.get());
            cursor = matcher.end();
        }
        // Appends the tail after the last placeholder; a template without placeholders comes back
        // unchanged.
        out.append(pattern, cursor, pattern.length());
        return out.toString();
    }

    /** 该 id 是否为图层叶子模型（路径以 {@code eoml_layer/} 开头）。 */
    public static boolean isLeafId(Identifier id) {
        // Only the path is checked, in any namespace: mymod:eoml_layer/stripe is a leaf.
        return id.getPath().startsWith(LEAF_PREFIX);
    }
}
