/*
 * Turns a map of resource id to JSON text into decoded rules plus readable issues, one entry at a
 * time. Each entry is mapped to a rule id and skipped if it is not a .json file under eoml/layers.
 * It is then parsed as JSON, scanned for unregistered condition type ids, and only then decoded
 * with a rule codec built from the given condition codec. Any failure adds an issue prefixed with
 * the rule id and moves on, so one broken file does not stop the others. The result holds
 * immutable copies of both lists in the map's iteration order.
 */
package com.vellarex.eoml.api.layer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 规则文件的批量解析。把"扫描到的资源"变成"包内规则 + 逐条问题"，使坏文件能
 * 被报告，又不会拖垮同目录的好文件。
 */
public final class ItemLayerRuleParser {
    /** 规则文件所在的数据包目录。 */
    public static final String DIRECTORY = "eoml/layers";

    private static final String PREFIX = DIRECTORY + "/";
    private static final String JSON_SUFFIX = ".json";

    private ItemLayerRuleParser() { throw new AssertionError("No instances."); }

    /**
     * @param rules  解析成功的规则
     * @param issues 面向创作者的问题列表，已带上提出问题的规则 id
     */
    public record Result(List<ItemLayerRule> rules, List<String> issues) {}

    /**
     * 解析一批扫描到的规则文件。
     *
     * @param resources 完整资源标识 → 原始 JSON 文本
     * @param conditionCodec 条件编解码器
     */
    public static Result parse(Map<String, String> resources, Codec<LayerCondition> conditionCodec) {
        Codec<ItemLayerRule> ruleCodec = ItemLayerRule.codec(conditionCodec);
        List<ItemLayerRule> rules = new ArrayList<>();
        List<String> issues = new ArrayList<>();

        for (Map.Entry<String, String> entry : resources.entrySet()) {
            String id = toRuleId(entry.getKey());
            // Resources outside the rules directory are skipped silently and produce no issue.
            if (id == null) continue;

            JsonElement json;
            try {
                // Any exception from parsing, not only a syntax error, is recorded with its
                // message, and that file is skipped.
                json = JsonParser.parseString(entry.getValue());
            } catch (Exception exception) {
                issues.add(id + "：JSON 语法错误 —— " + exception.getMessage());
                continue;
            }

            // 未注册的条件类型要点名指出，而不是退化成下面一串对不上的结构问题。
            Optional<String> unknownType = findUnregisteredType(json);
            if (unknownType.isPresent()) {
                issues.add(id + "：未注册的条件类型 " + unknownType.get()
                        + "；已注册的有 " + LayerConditionRegistry.ids());
                continue;
            }

            // resultOrPartial records the error and still returns a partial rule when the codec
            // produced one, so a rule can be added alongside an issue; with no result, nothing is
            // added.
            ruleCodec.parse(JsonOps.INSTANCE, json)
                    .resultOrPartial(problem -> issues.add(id + "：" + problem))
                    .ifPresent(rules::add);
        }
        // The copies are immutable and separate from the working lists.
        return new Result(List.copyOf(rules), List.copyOf(issues));
    }

    /** 在整棵 JSON 树里找第一个未注册的 {@code type} 引用。 */
    private static Optional<String> findUnregisteredType(JsonElement element) {
        // Walks arrays and objects depth first; primitives and nulls add nothing.
        if (element instanceof JsonArray array) {
            for (JsonElement child : array) {
                Optional<String> found = findUnregisteredType(child);
                if (found.isPresent()) return found;
            }
            return Optional.empty();
        }
        if (element instanceof JsonObject object) {
            // Any string-valued type key counts, at any depth and not only inside when, so an
            // object whose type is not a registered condition id is reported wherever it sits.
            JsonElement type = object.get("type");
            if (type != null && type.isJsonPrimitive() && type.getAsJsonPrimitive().isString()
                    && !LayerConditionRegistry.isRegistered(type.getAsString())) {
                return Optional.of(type.getAsString());
            }
            // The object's own type is checked before its children, so the outermost unknown id on
            // a branch is found first.
            for (Map.Entry<String, JsonElement> child : object.entrySet()) {
                Optional<String> found = findUnregisteredType(child.getValue());
                if (found.isPresent()) return found;
            }
            return Optional.empty();
        }
        return Optional.empty();
    }

    /**
     * 把 {@code <ns>:eoml/layers/<path>.json} 换算成规则 id {@code <ns>:<path>}；
     * 不是规则文件就返回 null。
     */
    public static String toRuleId(String resourceId) {
        // Only the first colon separates namespace from path. For example,
        // "ns:eoml/layers/tools/torch.json" gives "ns:tools/torch"; "ns:eoml/layers/.json" leaves
        // an empty name and returns null, as does an id with no colon.
        int colon = resourceId.indexOf(':');
        if (colon < 0) return null;
        String namespace = resourceId.substring(0, colon);
        String path = resourceId.substring(colon + 1);
        if (!path.startsWith(PREFIX) || !path.endsWith(JSON_SUFFIX)) return null;
        String name = path.substring(PREFIX.length(), path.length() - JSON_SUFFIX.length());
        return name.isEmpty() ? null : namespace + ":" + name;
    }
}
