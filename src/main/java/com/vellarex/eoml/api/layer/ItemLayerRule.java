/*
 * Holds one item layer rule, made of target selectors, ordered layers that each have a sprite
 * template and an optional condition, and a priority, and builds its codec. The codec decodes the
 * raw fields and then runs validate through flatXmap, so a rule that parses but is empty or
 * malformed becomes a decode error; encoding passes through unchecked. Placeholder names in
 * sprites are collected separately, so they can be checked against the names that variable
 * providers declare.
 */
package com.vellarex.eoml.api.layer;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一条物品配图定义：把匹配到的物品叠成若干图层。
 *
 * <pre>{@code
 * {
 *   "targets": ["minecraft:torch", "#c:tools"],
 *   "priority": 10,
 *   "layers": [
 *     { "sprite": "minecraft:item/torch", "when": { "type": "eoml:always" } },
 *     { "sprite": "minecraft:item/torch_on",
 *       "when": { "type": "eoml:variable_equals", "name": "property:lit", "value": "true" } }
 *   ]
 * }
 * }</pre>
 *
 * @param targets  被匹配的物品选择符：物品 id（{@code minecraft:torch}）或物品标签（{@code #c:ingots}）
 * @param layers   图层列表
 * @param priority 优先级，缺省为 0
 */
public record ItemLayerRule(List<String> targets, List<Layer> layers, int priority) {
    /** 一个图层：贴图模板与可选的条件 {@code when}。 */
    public record Layer(String sprite, Optional<LayerCondition> when) {}

    /**
     * Lowercase namespace and path separated by a colon; only the path may contain slashes, as in
     * minecraft:item/torch.
     */
    private static final Pattern RESOURCE_ID = Pattern.compile("[a-z0-9_.-]+:[a-z0-9_./-]+");
    /** sprite 模板是普通资源标识，占位段用尖括号，例如 {@code eoml:item/frame_<variant>}。 */
    private static final Pattern SPRITE_TEMPLATE = Pattern.compile("[a-z0-9_.-]+:[a-z0-9_./<>-]+");
    /**
     * Captures the name between angle brackets; the name must start with a letter or underscore,
     * so <variant> is captured and <1x> is not.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("<([a-zA-Z_][a-zA-Z0-9_]*)>");

    /** 构建编解码器；条件编解码器由调用方提供，使组合条件能递归引用它。 */
    public static Codec<ItemLayerRule> codec(Codec<LayerCondition> conditionCodec) {
        // when is optional, and leaving it out gives Optional.empty; conditionCodec decides which
        // condition types are accepted.
        Codec<Layer> layer = RecordCodecBuilder.create(in -> in.group(
                Codec.STRING.fieldOf("sprite").forGetter(Layer::sprite),
                conditionCodec.optionalFieldOf("when").forGetter(Layer::when)
        ).apply(in, Layer::new));

        Codec<ItemLayerRule> rule = RecordCodecBuilder.<ItemLayerRule>create(in -> in.group(
                Codec.STRING.listOf().fieldOf("targets").forGetter(ItemLayerRule::targets),
                layer.listOf().fieldOf("layers").forGetter(ItemLayerRule::layers),
                Codec.INT.optionalFieldOf("priority", 0).forGetter(ItemLayerRule::priority)
        ).apply(in, ItemLayerRule::new));
        // Validation runs only on decode; encoding succeeds for any rule, even one that validate
        // would reject.
        return rule.flatXmap(ItemLayerRule::validate, DataResult::success);
    }

    private static DataResult<ItemLayerRule> validate(ItemLayerRule rule) {
        // Checks run in this order and return only the first problem: empty targets, each target,
        // empty layers, then each sprite.
        if (rule.targets().isEmpty()) return DataResult.error(() -> "targets 不能为空");
        for (String target : rule.targets()) {
            if (!isSelector(target)) {
                return DataResult.error(() -> "targets 项既不是标签也不是物品 id：" + target);
            }
        }
        if (rule.layers().isEmpty()) return DataResult.error(() -> "layers 不能为空");
        for (Layer layer : rule.layers()) {
            // Angle brackets are only allowed characters here; placeholder names are pulled out
            // separately by PLACEHOLDER.
            if (!SPRITE_TEMPLATE.matcher(layer.sprite()).matches()) {
                return DataResult.error(() -> "sprite 不是合法的资源标识模板：" + layer.sprite());
            }
        }
        return DataResult.success(rule);
    }

    /** 是否是合法的目标选择符：物品 id 或物品标签。 */
    public static boolean isSelector(String target) {
        // A leading # is stripped before matching, so "#c:ingots" and "minecraft:torch" pass,
        // while "torch" without a namespace and "Minecraft:torch" with a capital fail.
        return target.startsWith("#")
                ? RESOURCE_ID.matcher(target.substring(1)).matches()
                : RESOURCE_ID.matcher(target).matches();
    }

    /** 本规则的贴图里用到的全部占位段名字。 */
    public Set<String> placeholders() {
        Set<String> names = new HashSet<>();
        for (Layer layer : layers) {
            // find scans the whole sprite, so a template with two placeholders gives both names;
            // the set drops repeats across layers.
            Matcher matcher = PLACEHOLDER.matcher(layer.sprite());
            while (matcher.find()) names.add(matcher.group(1));
        }
        return names;
    }

    /** 校验本规则引用的占位段都有对应变量。 */
    public List<String> validatePlaceholders(Set<String> availableVariables) {
        List<String> problems = new ArrayList<>();
        for (String placeholder : placeholders()) {
            // Names are compared exactly. Each missing placeholder gets its own message listing
            // every available name, and an empty result means all placeholders are covered.
            if (!availableVariables.contains(placeholder)) {
                problems.add("占位符 <" + placeholder + "> 没有对应的变量提供者；已注册的变量：" + availableVariables);
            }
        }
        return problems;
    }
}
