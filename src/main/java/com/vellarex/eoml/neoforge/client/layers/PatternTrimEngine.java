/*
 * Resolves an armor stack's trim to a pattern-trim definition and expands that definition's layer
 * template into sprite names. match reads the trim's pattern and material keys, finds the
 * definition for the pattern, and picks the first group whose selectors fit the stack. layers
 * expands that group's semicolon-separated template and caches the result. Definitions are parsed
 * lazily from JSON resources on the first lookup and kept until invalidate, which also empties the
 * cache, so changed files are only seen after it runs.
 */
package com.vellarex.eoml.neoforge.client.layers;

import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.patterntrim.PatternTrim;
import com.vellarex.eoml.patterntrim.PatternTrimParser;

import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;

import org.jetbrains.annotations.Nullable;

/**
 * The client half of pattern-based trims: reads {@code
 * assets/<ns>/eoml/trim_patterns/*.json}, matches armor against them by the
 * trim's components, and expands the matching group's layer template into
 * sprite names. Mixin-free and Forge-free.
 */
public final class PatternTrimEngine {

    /**
     * Holds expansion results keyed by pattern, material, group and base; only invalidate clears
     * it, and empty results are cached too.
     */
    private static final Map<Key, List<String>> CACHE = new ConcurrentHashMap<>();

    private static volatile List<PatternTrim> definitions = List.of();
    private static volatile boolean loaded;

    private PatternTrimEngine() {
        throw new AssertionError("No instances.");
    }

    /** A resolved trim: the definition, the group that matched, the two combination keys. */
    public record Match(PatternTrim definition,
                        PatternTrim.Group group,
                        Identifier pattern,
                        Identifier material,
                        String slot) {
    }

    /** Drops the parsed definitions and the expansion cache. */
    public static void invalidate() {
        // The definitions list itself is left in place; the next lookup sees loaded as false and
        // parses the resources again.
        loaded = false;
        CACHE.clear();
    }

    /**
     * Resolves {@code stack}'s trim against the pattern-trim definitions.
     *
     * <p>Returns {@code null} for non-trimmed items, for trims without a
     * registered pattern or material key, and for (pattern, group)
     * combinations that have no layer.
     */
    @Nullable
    public static Match match(ItemStack stack) {
        ArmorTrim trim = stack.get(DataComponents.TRIM);
        if (trim == null) {
            return null;
        }
        // unwrapKey is empty for a holder that isn't registered under a key, which makes the
        // identifier null and ends the match below.
        Identifier pattern = trim.pattern().unwrapKey().map(ResourceKey::identifier).orElse(null);
        Identifier material = trim.material().unwrapKey().map(ResourceKey::identifier).orElse(null);
        if (pattern == null || material == null) {
            return null;
        }
        PatternTrim definition = find(pattern);
        if (definition == null) {
            return null;
        }
        // Groups are tried in declaration order, and the first one whose selectors fit wins; later
        // groups that would also fit are ignored.
        PatternTrim.Group chosen = null;
        for (PatternTrim.Group candidate : definition.groups()) {
            if (matchesAny(candidate.items(), stack)) {
                chosen = candidate;
                break;
            }
        }
        if (chosen == null) {
            return null;
        }
        // A group without a layer template produces no match.
        if (PatternTrim.layerOf(definition, chosen).isEmpty()) {
            return null;
        }
        // The group's name becomes the slot, which fills the <slot> placeholder during expansion.
        return new Match(definition, chosen, pattern, material, chosen.name());
    }

    /**
     * The expanded layer sprites for {@code match} over {@code base} (the
     * base sprite name, or null). Cached per (pattern, material, group, base):
     * the expansion is pure.
     */
    public static List<String> layers(Match match, @Nullable String base) {
        // Because base is part of the key, the same match with a different base sprite is expanded
        // and cached separately.
        Key key = new Key(match.pattern(), match.material(), match.group(), base);
        return CACHE.computeIfAbsent(key, ignored -> build(match, base));
    }

    private static List<String> build(Match match, @Nullable String base) {
        String template = PatternTrim.layerOf(match.definition(), match.group()).orElse(null);
        if (template == null) {
            return List.of();
        }
        List<String> sprites = new ArrayList<>();
        // For example, template "a_<material>; <base>_t" with material minecraft:gold and base
        // "item/x" gives ["a_gold", "item/x_t"]; each piece is trimmed before expansion.
        for (String one : template.split(";")) {
            String expanded = expand(one.trim(), match, base);
            if (expanded == null) {
                // One piece that can't be filled discards the whole list, not just that piece, and
                // the empty list is then cached for this key.
                return List.of();
            }
            sprites.add(expanded);
        }
        return List.copyOf(sprites);
    }

    private static String expand(String template, Match match, @Nullable String base) {
        // Only the paths are substituted, so namespaces are dropped: minecraft:coast and
        // other:coast expand identically. Each replace covers every occurrence.
        String expanded = template
                .replace("<pattern>", match.pattern().getPath())
                .replace("<material>", match.material().getPath())
                .replace("<slot>", match.slot());
        if (expanded.contains("<base>")) {
            if (base == null) {
                // Without a base sprite name the template can't be filled in,
                // so the layer is skipped.
                EomlLog.warn("eoml: 模板 " + template + " 用了 <base>，但拿不到底图精灵名"
                        + "（模型没声明粒子贴图？），这一层已跳过");
                return null;
            }
            // <base> is substituted last, so placeholder text inside the base name itself stays
            // literal.
            expanded = expanded.replace("<base>", base);
        }
        return expanded;
    }

    private static boolean matchesAny(List<String> selectors, ItemStack stack) {
        for (String selector : selectors) {
            // A leading "#" selects an item tag, and anything else is compared to the item's
            // registry id; selectors that don't parse are skipped without a warning.
            if (selector.startsWith("#")) {
                Identifier tag = Identifier.tryParse(selector.substring(1));
                if (tag != null && stack.is(TagKey.create(Registries.ITEM, tag))) {
                    return true;
                }
            } else {
                Identifier id = Identifier.tryParse(selector);
                if (id != null && id.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    private static PatternTrim find(Identifier pattern) {
        for (PatternTrim definition : definitions()) {
            // The definition's pattern string must equal the id's full text form, namespace
            // included, for it to be found.
            if (definition.pattern().equals(pattern.toString())) {
                return definition;
            }
        }
        return null;
    }

    private static List<PatternTrim> definitions() {
        if (loaded) {
            return definitions;
        }
        // Reported issues are only logged; whatever definitions parsed are still used.
        PatternTrimParser.Result result = PatternTrimParser.parse(readAll());
        for (String issue : result.issues()) {
            EomlLog.warn("eoml: 图案型纹饰定义有问题 —— " + issue);
        }
        if (!result.definitions().isEmpty()) {
            EomlLog.info("eoml: 载入 " + result.definitions().size() + " 条图案型纹饰定义");
        }
        // The list is published before loaded is set, so a thread that reads loaded as true also
        // sees this list.
        definitions = List.copyOf(result.definitions());
        loaded = true;
        return definitions;
    }

    private static Map<String, String> readAll() {
        Map<Identifier, Resource> found = Minecraft.getInstance().getResourceManager()
                .listResources(PatternTrimParser.DIRECTORY, location -> location.getPath().endsWith(".json"));
        Map<String, String> resources = new LinkedHashMap<>();
        for (Map.Entry<Identifier, Resource> entry : found.entrySet()) {
            try (Reader reader = entry.getValue().openAsReader()) {
                StringWriter writer = new StringWriter();
                reader.transferTo(writer);
                resources.put(entry.getKey().toString(), writer.toString());
            } catch (Exception exception) {
                EomlLog.warn("eoml: 无法读取纹饰定义 " + entry.getKey() + "：" + exception);
            }
        }
        return resources;
    }

    private record Key(Identifier pattern, Identifier material, PatternTrim.Group group, @Nullable String base) {
    }
}
