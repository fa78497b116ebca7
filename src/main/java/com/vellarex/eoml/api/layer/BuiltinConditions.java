/*
 * Defines the built-in layer conditions: always true, exact variable equality, closed numeric
 * ranges on a variable or on an item property, item id or tag membership, and the all/any/none
 * combinators, each with a MapCodec for data loading. registerAll puts each codec into
 * LayerConditionRegistry under its eoml: id and skips ids that are already present, so calling it
 * again does not throw. The combinators read their children through a deferred codec that asks the
 * supplier for the full condition codec only when data is encoded or decoded, so that codec can be
 * built after registration and can refer back to the combinators. Item-specific conditions read
 * only the dynamic variable names defined in DynamicVariables, never the item itself.
 */
package com.vellarex.eoml.api.layer;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.function.Supplier;

/** EOML 自带的组合逻辑与内置变量条件。 */
public final class BuiltinConditions {
    /**
     * Throwing here makes any construction fail, including construction through reflection; the
     * class holds only nested types and static helpers.
     */
    private BuiltinConditions() {
        throw new AssertionError("No instances.");
    }

    /** 恒为真。 */
    public record Always() implements LayerCondition {
        /**
         * Shared singleton; the unit codec decodes any map to this same instance and encodes no
         * fields of its own.
         */
        public static final Always INSTANCE = new Always();
        public static final MapCodec<Always> CODEC = MapCodec.unit(INSTANCE);

        @Override public boolean test(LayerVariables variables) { return true; }
    }

    /** 指定变量等于给定文本。 */
    public record VariableEquals(String name, String value) implements LayerCondition {
        /**
         * Both fields are required, so a missing name or value fails decoding.
         */
        public static final MapCodec<VariableEquals> CODEC = RecordCodecBuilder.mapCodec(in -> in.group(
                Codec.STRING.fieldOf("name").forGetter(VariableEquals::name),
                Codec.STRING.fieldOf("value").forGetter(VariableEquals::value)
        ).apply(in, VariableEquals::new));

        /**
         * True only when the variable is present and its text equals value exactly; a missing
         * variable gives false rather than an error.
         */
        @Override public boolean test(LayerVariables variables) { return variables.is(name, value); }
        @Override public Set<String> requiredVariables() { return Set.of(name); }
        @Override public Optional<String> validate(Set<String> available) {
            // Dynamic names are filled in per item, so they pass without a provider; any other
            // name must be in available. For example, "property:lit" passes even with an empty
            // set, while "north" fails unless available contains it.
            return DynamicVariables.isDynamic(name) || available.contains(name) ? Optional.empty()
                    : Optional.of("变量 " + name + " 没有对应的提供者");
        }
    }

    /** 指定变量的数值落在闭区间内。 */
    public record VariableRange(String name, double min, double max) implements LayerCondition {
        /**
         * min and max default to negative and positive infinity, so leaving one out leaves that
         * side open; giving only min 3 matches any value of at least 3.
         */
        public static final MapCodec<VariableRange> CODEC = RecordCodecBuilder.mapCodec(in -> in.group(
                Codec.STRING.fieldOf("name").forGetter(VariableRange::name),
                Codec.DOUBLE.optionalFieldOf("min", Double.NEGATIVE_INFINITY).forGetter(VariableRange::min),
                Codec.DOUBLE.optionalFieldOf("max", Double.POSITIVE_INFINITY).forGetter(VariableRange::max)
        ).apply(in, VariableRange::new));

        @Override public boolean test(LayerVariables variables) {
            OptionalDouble value = variables.getDouble(name);
            // Both bounds are inclusive, and a missing or non-numeric value fails. With min 2 and
            // max 5, "5" passes, while "5.1" and "abc" fail; if min is greater than max, nothing
            // matches.
            return value.isPresent() && value.getAsDouble() >= min && value.getAsDouble() <= max;
        }
        @Override public Set<String> requiredVariables() { return Set.of(name); }
        @Override public Optional<String> validate(Set<String> available) {
            if (DynamicVariables.isDynamic(name)) {
                return Optional.empty();
            }
            return available.contains(name) ? Optional.empty()
                    : Optional.of("变量 " + name + " 没有对应的提供者");
        }
    }

    /** 物品自身的 {@code property:} 数值落在闭区间内。 */
    public record ItemProperty(String property, double min, double max) implements LayerCondition {
        public static final MapCodec<ItemProperty> CODEC = RecordCodecBuilder.mapCodec(in -> in.group(
                Codec.STRING.fieldOf("property").forGetter(ItemProperty::property),
                Codec.DOUBLE.optionalFieldOf("min", Double.NEGATIVE_INFINITY).forGetter(ItemProperty::min),
                Codec.DOUBLE.optionalFieldOf("max", Double.POSITIVE_INFINITY).forGetter(ItemProperty::max)
        ).apply(in, ItemProperty::new));

        @Override public boolean test(LayerVariables variables) {
            // The property name gets the property: prefix, so property "lit" reads the variable
            // "property:lit"; the bounds then work as in VariableRange.
            OptionalDouble value = variables.getDouble(DynamicVariables.PROPERTY + property);
            return value.isPresent() && value.getAsDouble() >= min && value.getAsDouble() <= max;
        }
        @Override public Set<String> requiredVariables() { return Set.of(DynamicVariables.PROPERTY + property); }
        /**
         * Always passes because the prefixed name is dynamic by construction.
         */
        @Override public Optional<String> validate(Set<String> available) { return Optional.empty(); }
    }

    /** 物品满足若干选择符之一：物品 id（{@code minecraft:torch}）或物品标签（{@code #c:ingots}）。 */
    public record ItemIn(List<String> selectors) implements LayerCondition {
        /**
         * selectors is required, but an empty list still decodes and then never matches.
         */
        public static final MapCodec<ItemIn> CODEC = RecordCodecBuilder.mapCodec(in -> in.group(
                Codec.STRING.listOf().fieldOf("selectors").forGetter(ItemIn::selectors)
        ).apply(in, ItemIn::new));

        @Override public boolean test(LayerVariables variables) {
            for (String selector : selectors) {
                // A leading # marks a tag: "#c:ingots" checks that the variable "tag:c:ingots"
                // equals "true". Any other selector, such as "minecraft:torch", is compared with
                // the item variable.
                if (selector.startsWith("#")) {
                    if (variables.is(DynamicVariables.TAG + selector.substring(1), "true")) {
                        return true;
                    }
                } else if (variables.is(DynamicVariables.ITEM, selector)) {
                    return true;
                }
            }
            // Reached when no selector matched, including when the list is empty.
            return false;
        }
        @Override public Set<String> requiredVariables() {
            // Adds one name per selector; all id selectors collapse into the single item name.
            Set<String> names = new HashSet<>();
            for (String selector : selectors) {
                names.add(selector.startsWith("#")
                        ? DynamicVariables.TAG + selector.substring(1)
                        : DynamicVariables.ITEM);
            }
            return names;
        }
    }

    /** 全部子条件满足才满足。 */
    public record AllOf(List<LayerCondition> conditions) implements LayerCondition {
        /**
         * The element codec comes in as a parameter, so children can be any condition it knows,
         * including nested combinators.
         */
        public static MapCodec<AllOf> codec(Codec<LayerCondition> element) {
            return RecordCodecBuilder.mapCodec(in -> in.group(
                    element.listOf().fieldOf("conditions").forGetter(AllOf::conditions)
            ).apply(in, AllOf::new));
        }
        @Override public boolean test(LayerVariables variables) {
            // Stops at the first child that fails; an empty list is true.
            for (LayerCondition condition : conditions) if (!condition.test(variables)) return false;
            return true;
        }
        @Override public Set<String> requiredVariables() { return collectRequired(conditions); }
    }

    /** 任一子条件满足即满足。 */
    public record AnyOf(List<LayerCondition> conditions) implements LayerCondition {
        public static MapCodec<AnyOf> codec(Codec<LayerCondition> element) {
            return RecordCodecBuilder.mapCodec(in -> in.group(
                    element.listOf().fieldOf("conditions").forGetter(AnyOf::conditions)
            ).apply(in, AnyOf::new));
        }
        @Override public boolean test(LayerVariables variables) {
            // Stops at the first child that is true; an empty list is false.
            for (LayerCondition condition : conditions) if (condition.test(variables)) return true;
            return false;
        }
        @Override public Set<String> requiredVariables() { return collectRequired(conditions); }
    }

    /** 全部子条件不满足才满足。 */
    public record NoneOf(List<LayerCondition> conditions) implements LayerCondition {
        public static MapCodec<NoneOf> codec(Codec<LayerCondition> element) {
            return RecordCodecBuilder.mapCodec(in -> in.group(
                    element.listOf().fieldOf("conditions").forGetter(NoneOf::conditions)
            ).apply(in, NoneOf::new));
        }
        @Override public boolean test(LayerVariables variables) {
            // True only when no child is true, so an empty list is true.
            for (LayerCondition condition : conditions) if (condition.test(variables)) return false;
            return true;
        }
        @Override public Set<String> requiredVariables() { return collectRequired(conditions); }
    }

    /**
     * Takes the union of the children's required names; nested combinators add their own children
     * through their requiredVariables, and the set merges duplicates.
     */
    private static Set<String> collectRequired(List<LayerCondition> conditions) {
        Set<String> names = new HashSet<>();
        for (LayerCondition condition : conditions) names.addAll(condition.requiredVariables());
        return names;
    }

    /**
     * 所有物品专属条件共享的动态变量名约定。条件只引用这些名字，不直接依赖
     * 物品。
     */
    public static final class DynamicVariables {
        public static final String ITEM = "item";
        public static final String TAG = "tag:";
        public static final String PROPERTY = "property:";

        private DynamicVariables() { throw new AssertionError("No instances."); }

        /** 该名字是否属于动态变量。 */
        public static boolean isDynamic(String name) {
            // ITEM must match exactly, while TAG and PROPERTY match as prefixes; "tag:c:ingots"
            // and "property:lit" are dynamic, but "items" is not.
            return name.equals(ITEM) || name.startsWith(TAG) || name.startsWith(PROPERTY);
        }
    }

    /**
     * 注册全部内置条件类型，已注册的 id 跳过。组合条件的子条件经延迟委托解析，
     * 每次编解码时才向 {@code conditions} 取完整的条件编解码器。
     */
    public static void registerAll(Supplier<Codec<LayerCondition>> conditions) {
        // Each id is registered only if it is absent, so a codec registered earlier under the same
        // id is kept.
        register("eoml:always", Always.CODEC);
        register("eoml:variable_equals", VariableEquals.CODEC);
        register("eoml:variable_range", VariableRange.CODEC);
        register("eoml:item_property", ItemProperty.CODEC);
        register("eoml:item_in", ItemIn.CODEC);
        // Each combinator gets its own deferred wrapper; the supplier is not called here, only
        // during later encode or decode calls.
        register("eoml:all_of", AllOf.codec(deferred(conditions)));
        register("eoml:any_of", AnyOf.codec(deferred(conditions)));
        register("eoml:none_of", NoneOf.codec(deferred(conditions)));
    }

    /** 把 {@link Codec} 转成每次编解码时才取值的形式，以支持递归条件。 */
    private static Codec<LayerCondition> deferred(Supplier<Codec<LayerCondition>> conditions) {
        return new Codec<>() {
            // The supplier is called on every decode, so it must be able to return the condition
            // codec by the time data is decoded.
            @Override public <T> DataResult<Pair<LayerCondition, T>> decode(DynamicOps<T> ops, T input) {
                return conditions.get().decode(ops, input);
            }
            @Override public <T> DataResult<T> encode(LayerCondition input, DynamicOps<T> ops, T prefix) {
                return conditions.get().encode(input, ops, prefix);
            }
        };
    }

    private static void register(String id, MapCodec<? extends LayerCondition> codec) {
        // Skipping registered ids avoids the IllegalStateException that the registry throws for
        // duplicates.
        if (!LayerConditionRegistry.isRegistered(id)) {
            LayerConditionRegistry.register(id, codec);
        }
    }
}
