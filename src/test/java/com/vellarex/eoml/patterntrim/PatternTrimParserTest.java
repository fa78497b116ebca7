/*
 * Tests PatternTrimParser: parsing trim-pattern files into PatternTrim definitions, resolving and
 * expanding their layer templates, reporting one issue per invalid file, and index choosing one
 * definition per pattern by priority.
 */
package com.vellarex.eoml.patterntrim;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.*;

class PatternTrimParserTest {
    static PatternTrimParser.Result parse(String json) {
        // Always uses the same resource id, so every issue starts with "eoml:wild：".
        return PatternTrimParser.parse(Map.of("eoml:eoml/trim_patterns/wild.json", json.replace('\'', '"')));
    }

    /**
     * The first group has its own layer and a tag selector. The second has a slash in its name and
     * no layer, so it falls back to the top-level layer.
     */
    static final String GROUPS = "'groups':[{'name':'emerald','items':['#minecraft:emerald_tools'],'layer':'eoml:em_<slot>'},"
            + "{'name':'iron/plain','items':['minecraft:iron_sword']}]";

    @Test
    void parsesDefinitionsAndExpandsTheirLayers() {
        PatternTrimParser.Result result = parse("{'pattern':'minecraft:wild','layer':'<base>_<slot>_<material>_<pattern>'," + GROUPS + "}");
        assertEquals(List.of(), result.issues());
        PatternTrim trim = result.definitions().get(0);
        // No priority in the file gives 0.
        assertEquals(0, trim.priority());
        // A group's own layer takes precedence over the top-level one.
        assertEquals(Optional.of("eoml:em_<slot>"), PatternTrim.layerOf(trim, trim.groups().get(0)));
        String template = PatternTrim.layerOf(trim, trim.groups().get(1)).orElseThrow();
        // With slot sword, material gold, pattern wild and base minecraft:item/iron_sword, the
        // template becomes minecraft:item/iron_sword_sword_gold_wild.
        assertEquals("minecraft:item/iron_sword_sword_gold_wild", PatternTrim.expand(template, "sword", "gold", "wild", "minecraft:item/iron_sword"));
        // A file outside trim_patterns is ignored even when its JSON is broken.
        assertEquals(List.of(), PatternTrimParser.parse(Map.of("eoml:eoml/order/x.json", "{")).issues());
    }

    @Test
    void eachValidationErrorIsReported() {
        // Keeps the cases in insertion order, and each must give no definitions and exactly one
        // issue containing its text.
        Map<String, String> cases = new LinkedHashMap<>();
        cases.put("{'pattern':'Wild'," + GROUPS + "}", "pattern 不是合法的资源标识：Wild");
        cases.put("{'pattern':'a:b','layer':'a:c','groups':[]}", "groups 不能为空");
        cases.put("{'pattern':'a:b','layer':'a:<color>'," + GROUPS + "}", "顶层 layer：未知占位符 <color>");
        cases.put("{'pattern':'a:b','layer':'a:c','groups':[{'name':'Bad-Name','items':['a:b']}]}", "组名只允许 [a-z0-9_/]：Bad-Name");
        cases.put("{'pattern':'a:b','layer':'a:c','groups':[{'name':'g','items':['a:b']},{'name':'g','items':['a:c']}]}", "组名重复：g");
        cases.put("{'pattern':'a:b','layer':'a:c','groups':[{'name':'g','items':[]}]}", "组的 items 不能为空：g");
        cases.put("{'pattern':'a:b','layer':'a:c','groups':[{'name':'g','items':['##a:b']}]}", "items 项既不是标签也不是物品 id：##a:b");
        // Neither the file nor group g has a layer.
        cases.put("{'pattern':'a:b','groups':[{'name':'g','items':['a:b']}]}", "组 g 既没有自带 layer");
        cases.put("{'pattern':'a:b','layer':'a:c','groups':[{'name':'g','items':['a:b'],'layer':'a:<x>'}]}", "组 g 的 layer：未知占位符 <x>");
        // Unclosed JSON is reported as a syntax error.
        cases.put("{'pattern':'a:b'", "JSON 语法错误");
        cases.forEach((json, expected) -> {
            PatternTrimParser.Result result = parse(json);
            assertEquals(List.of(), result.definitions(), json);
            assertEquals(1, result.issues().size(), json);
            assertTrue(result.issues().get(0).startsWith("eoml:wild：") && result.issues().get(0).contains(expected),
                    result.issues().get(0));
        });
    }

    /**
     * A one-group definition for minecraft:wild, differing only in its layer and priority.
     */
    static PatternTrim trim(String layer, int priority) {
        return new PatternTrim("minecraft:wild", Optional.of(layer),
                List.of(new PatternTrim.Group("g", List.of("a:b"), Optional.empty())), priority);
    }

    @Test
    void indexPicksHigherPriorityThenAFixedWinnerOnTies() {
        PatternTrim low = trim("a:low", 1), high = trim("a:high", 5), tie = trim("a:tie", 1);
        List<String> conflicts = new ArrayList<>();
        // The higher priority wins whichever order the list is in, and each contest records the
        // pattern id once, giving two entries.
        assertSame(high, PatternTrimParser.index(List.of(high, low), conflicts).get("minecraft:wild"));
        assertSame(high, PatternTrimParser.index(List.of(low, high), conflicts).get("minecraft:wild"));
        assertEquals(List.of("minecraft:wild", "minecraft:wild"), conflicts);
        // On equal priority the same definition wins in either order.
        assertSame(PatternTrimParser.index(List.of(low, tie), new ArrayList<>()).get("minecraft:wild"),
                PatternTrimParser.index(List.of(tie, low), new ArrayList<>()).get("minecraft:wild"));
        // The index is keyed by pattern id, so two definitions for minecraft:wild leave one entry.
        assertEquals(1, PatternTrimParser.index(List.of(low, trim("a:other", 0)), new ArrayList<>()).size());
    }
}
