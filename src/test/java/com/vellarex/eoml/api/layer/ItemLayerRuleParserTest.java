/*
 * Tests ItemLayerRuleParser and the built-in layer conditions. Each helper wraps JSON into a
 * single rule file under eoml/layers and parses it with the conditions codec. The tests cover
 * parsed fields and defaults, how each built-in condition reads variables, nested combinators, and
 * bad input. Bad input is reported as issues that name the rule, dropping either the whole rule or
 * only one layer. A last test checks placeholders and variable names against a set of provided
 * names.
 */
package com.vellarex.eoml.api.layer;

import com.vellarex.eoml.forge.layers.LayerConditionCodecs;
import com.mojang.serialization.Codec;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class ItemLayerRuleParserTest {
    static final Codec<LayerCondition> CONDITIONS = LayerConditionCodecs.create();

    static {
        BuiltinConditions.registerAll(LayerConditionCodecs::create);
    }

    /**
     * Single quotes become double quotes so that test JSON needs no escaping; the key's path
     * yields the rule name mymod:tools/pick seen in issues.
     */
    static ItemLayerRuleParser.Result parse(String json) {
        return ItemLayerRuleParser.parse(Map.of("mymod:eoml/layers/tools/pick.json", json.replace('\'', '"')), CONDITIONS);
    }

    static LayerCondition when(String condition) {
        // A minimal rule with one layer whose when is the given condition; the helper fails the
        // test on any issue.
        ItemLayerRuleParser.Result result = parse("{'targets':['minecraft:stick'],'layers':[{'sprite':'a:b','when':" + condition + "}]}");
        assertEquals(List.of(), result.issues());
        return result.rules().get(0).layers().get(0).when().orElseThrow();
    }

    static LayerVariables vars(String... kv) {
        LayerVariables.Builder builder = LayerVariables.builder();
        // Arguments come as name, value pairs; the builder keeps the first write for a repeated
        // name.
        for (int i = 0; i < kv.length; i += 2) builder.put(kv[i], kv[i + 1]);
        return builder.build();
    }

    @Test
    void parsesARuleFile() {
        ItemLayerRuleParser.Result result = parse("{'targets':['minecraft:torch','#c:tools'],'priority':10,'layers':["
                + "{'sprite':'minecraft:item/torch'},{'sprite':'eoml:item/frame_<variant>','when':{'type':'eoml:always'}}]}");
        assertEquals(List.of(), result.issues());
        ItemLayerRule rule = result.rules().get(0);
        assertEquals(List.of("minecraft:torch", "#c:tools"), rule.targets());
        assertEquals(10, rule.priority());
        // A layer without when has an empty condition.
        assertTrue(rule.layers().get(0).when().isEmpty());
        assertTrue(rule.layers().get(1).when().orElseThrow().test(LayerVariables.EMPTY));
        assertEquals(0, parse("{'targets':['a:b'],'layers':[{'sprite':'a:b'}]}").rules().get(0).priority());
        // only files in eoml/layers count
        assertEquals(List.of(), ItemLayerRuleParser.parse(Map.of("mymod:other/x.json", "{"), CONDITIONS).issues());
    }

    @Test
    void builtInConditionsTestVariables() {
        // The compare is exact and case-sensitive, and a missing variable is false.
        LayerCondition equals = when("{'type':'eoml:variable_equals','name':'variant','value':'red'}");
        assertTrue(equals.test(vars("variant", "red")));
        assertFalse(equals.test(vars("variant", "Red")));
        assertFalse(equals.test(LayerVariables.EMPTY));

        LayerCondition range = when("{'type':'eoml:variable_range','name':'damage','min':1,'max':3}");
        // 2.5 lies between 1 and 3; 4 is above max; "x" is not a number and fails.
        assertTrue(range.test(vars("damage", "2.5")));
        assertFalse(range.test(vars("damage", "4")));
        assertFalse(range.test(vars("damage", "x")));
        // With min omitted, there is no lower bound, so -1e9 passes.
        assertTrue(when("{'type':'eoml:variable_range','name':'damage','max':3}").test(vars("damage", "-1e9")));

        // The property is read from the variable "property:lit", not from "lit"; 0 is below min 1.
        LayerCondition property = when("{'type':'eoml:item_property','property':'lit','min':1}");
        assertTrue(property.test(vars("property:lit", "1")));
        assertFalse(property.test(vars("property:lit", "0")));
        assertFalse(property.test(vars("lit", "1")));

        // A plain id matches the "item" variable; "#c:tools" matches when "tag:c:tools" is "true".
        LayerCondition in = when("{'type':'eoml:item_in','selectors':['minecraft:torch','#c:tools']}");
        assertTrue(in.test(vars("item", "minecraft:torch")));
        assertTrue(in.test(vars("item", "minecraft:stick", "tag:c:tools", "true")));
        assertFalse(in.test(vars("item", "minecraft:stick", "tag:c:tools", "false")));
        assertEquals(Set.of("item", "tag:c:tools"), in.requiredVariables());
    }

    @Test
    void combinatorsNest() {
        // Passes when a is 1 or 2 and the item is not minecraft:stick.
        LayerCondition nested = when("{'type':'eoml:all_of','conditions':["
                + "{'type':'eoml:any_of','conditions':[{'type':'eoml:variable_equals','name':'a','value':'1'},"
                + "{'type':'eoml:variable_equals','name':'a','value':'2'}]},"
                + "{'type':'eoml:none_of','conditions':[{'type':'eoml:item_in','selectors':['minecraft:stick']}]}]}");
        assertTrue(nested.test(vars("a", "2", "item", "minecraft:torch")));
        // a=2 satisfies any_of, but the stick makes none_of fail.
        assertFalse(nested.test(vars("a", "2", "item", "minecraft:stick")));
        assertFalse(nested.test(vars("a", "3", "item", "minecraft:torch")));
        // The required variables are the union over nested conditions.
        assertEquals(Set.of("a", "item"), nested.requiredVariables());
        // An empty all_of is true and an empty any_of is false.
        assertTrue(when("{'type':'eoml:all_of','conditions':[]}").test(LayerVariables.EMPTY));
        assertFalse(when("{'type':'eoml:any_of','conditions':[]}").test(LayerVariables.EMPTY));
    }

    @Test
    void badFilesBecomeIssuesNamingTheRule() {
        // An unknown type nested in all_of drops the whole rule.
        ItemLayerRuleParser.Result unknown = parse("{'targets':['a:b'],'layers':[{'sprite':'a:b','when':"
                + "{'type':'eoml:all_of','conditions':[{'type':'mymod:moon_phase'}]}}]}");
        assertTrue(unknown.rules().isEmpty());
        // The issue starts with the rule name followed by a full-width colon; it names the unknown
        // type and mentions known ones such as eoml:variable_equals.
        assertTrue(unknown.issues().get(0).startsWith("mymod:tools/pick："), unknown.issues().toString());
        assertTrue(unknown.issues().get(0).contains("mymod:moon_phase"));
        assertTrue(unknown.issues().get(0).contains("eoml:variable_equals"));

        // Each input maps to a fragment its issue must contain: empty targets, an upper-case id, a
        // doubled '#', a sprite without a namespace, empty layers, missing layers, and malformed
        // JSON with an unclosed brace.
        Map<String, String> bad = Map.of(
                "{'targets':[],'layers':[{'sprite':'a:b'}]}", "targets 不能为空",
                "{'targets':['Minecraft:Torch'],'layers':[{'sprite':'a:b'}]}", "Minecraft:Torch",
                "{'targets':['##c:x'],'layers':[{'sprite':'a:b'}]}", "##c:x",
                "{'targets':['a:b'],'layers':[{'sprite':'no_namespace'}]}", "no_namespace",
                "{'targets':['a:b'],'layers':[]}", "layers 不能为空",
                "{'targets':['a:b']}", "layers",
                "{'targets':['a:b'],'layers':[{'sprite':'a:b','when':{'type':'eoml:variable_equals','name':'x'}}]",
                "JSON");
        bad.forEach((json, expected) -> {
            ItemLayerRuleParser.Result result = parse(json);
            assertEquals(List.of(), result.rules(), json);
            // Each bad file gives no rules and exactly one issue.
            assertEquals(1, result.issues().size(), json);
            assertTrue(result.issues().get(0).contains(expected), result.issues().get(0));
        });
    }

    @Test
    void aBadLayerIsReportedAndTheRestOfTheRuleKept() {
        // A variable_equals condition missing value costs only its own layer; the rule survives
        // with the layers that parsed.
        ItemLayerRuleParser.Result result = parse("{'targets':['a:b'],'layers':[{'sprite':'a:ok'},"
                + "{'sprite':'a:c','when':{'type':'eoml:variable_equals','name':'x'}}]}");
        assertEquals(1, result.issues().size());
        assertTrue(result.issues().get(0).contains("value"), result.issues().get(0));
        assertEquals(List.of("a:ok"), result.rules().get(0).layers().stream().map(ItemLayerRule.Layer::sprite).toList());
    }

    @Test
    void placeholdersAndVariablesAreCheckedAgainstProvidedNames() {
        ItemLayerRule rule = parse("{'targets':['a:b'],'layers':[{'sprite':'eoml:item/frame_<variant>_<variant>'},"
                + "{'sprite':'eoml:item/<tier>'}]}").rules().get(0);
        // A placeholder may repeat; each <name> must be among the provided names.
        assertEquals(List.of(), rule.validatePlaceholders(Set.of("variant", "tier")));
        List<String> problems = rule.validatePlaceholders(Set.of("variant"));
        assertEquals(1, problems.size());
        assertTrue(problems.get(0).contains("<tier>"));

        assertTrue(when("{'type':'eoml:variable_equals','name':'x','value':'1'}").validate(Set.of()).isPresent());
        assertTrue(when("{'type':'eoml:variable_equals','name':'x','value':'1'}").validate(Set.of("x")).isEmpty());
        assertTrue(when("{'type':'eoml:variable_equals','name':'property:lit','value':'true'}").validate(Set.of()).isEmpty());
        assertTrue(when("{'type':'eoml:variable_range','name':'property:lit'}").validate(Set.of()).isEmpty());
        assertTrue(when("{'type':'eoml:variable_range','name':'heat'}").validate(Set.of()).isPresent());
    }
}
