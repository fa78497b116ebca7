/*
 * Tests ItemOverrideParser's mapping from resource ids to item ids and its parse, which keeps good
 * entries and records one issue for each bad entry or file. It also tests that
 * ResourcePackItemOverrideProvider.update replaces the whole index each time and that clear
 * empties it.
 */
package com.vellarex.eoml.override;

import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.api.ItemOverrideDefinition;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class ItemOverrideParserTest {
    /**
     * Six entries: a valid one with an extra key, the bare number 5, a pull predicate given as
     * "x", a numeric model, an array predicate, and an unconditional entry. The four in the middle
     * are bad.
     */
    static final String BOW = "{'overrides':[{'predicate':{'pull':0.5,'pulling':1},'model':'foo:item/bow_1','extra':1},5,"
            + "{'predicate':{'pulling':1,'pull':'x'},'model':'foo:item/bow_2'},{'model':3},{'predicate':[],'model':'m:m'},"
            + "{'model':'foo:item/plain'}]}";

    /**
     * Lets the JSON be written with single quotes.
     */
    static String j(String s) { return s.replace('\'', '"'); }

    @Test
    void resourceIdNamesTheItem() {
        // Namespace kept, "overrides/item/" and ".json" removed, subfolders kept:
        // foo:overrides/item/tools/axe.json becomes foo:tools/axe.
        assertEquals("foo:tools/axe", ItemOverrideParser.toItemId("foo:overrides/item/tools/axe.json"));
        // An empty name, an empty namespace, a folder other than overrides/item or an extension
        // other than .json each give null.
        assertNull(ItemOverrideParser.toItemId("foo:overrides/item/.json"));
        assertNull(ItemOverrideParser.toItemId(":overrides/item/axe.json"));
        assertNull(ItemOverrideParser.toItemId("foo:overrides/block/axe.json"));
        assertNull(ItemOverrideParser.toItemId("foo:overrides/item/axe.txt"));
    }

    @Test
    void badEntriesAreSkippedWithAnIssueEach() {
        // Issues: bow.json's four bad entries plus one each for a, b, c and d make the 8 checked
        // below. models/item/e.json lies outside overrides/item and adds none.
        ItemOverrideParser.ParseResult result = ItemOverrideParser.parse(Map.of(
                "foo:overrides/item/bow.json", j(BOW),
                "foo:overrides/item/a.json", "{",
                "foo:overrides/item/b.json", "[]",
                "foo:overrides/item/c.json", "{}",
                "foo:overrides/item/d.json", j("{'overrides':{}}"),
                "foo:models/item/e.json", "{"));
        List<ItemOverrideDefinition> bow = result.definitions().get("foo:bow");
        // Only the first and last bow entries survive, in file order, and the extra key does not
        // reject the first.
        assertEquals(List.of("foo:item/bow_1", "foo:item/plain"), bow.stream().map(ItemOverrideDefinition::modelId).toList());
        // Predicates keep the order they have in the JSON, with values as floats.
        assertEquals(List.of(new ItemOverrideDefinition.Predicate("pull", 0.5f), new ItemOverrideDefinition.Predicate("pulling", 1f)),
                bow.get(0).predicates());
        assertTrue(bow.get(1).isUnconditional());
        // The other override files yield no definitions, so only foo:bow is indexed.
        assertEquals(Set.of("foo:bow"), result.definitions().keySet());
        assertEquals(8, result.issues().size(), result.issues().toString());
        // Issue text counts entries from 0, so the bare 5 is entry 1 and the model 3 entry is
        // entry 3.
        for (String entry : List.of("第 1 条", "第 2 条 override 的谓词 \"pull\"", "第 3 条", "第 4 条")) {
            assertTrue(result.issues().stream().anyMatch(issue -> issue.contains("bow.json " + entry)), entry);
        }
    }

    @Test
    void providerUpdateReplacesAndClearEmptiesTheIndex() {
        List<String> warnings = new ArrayList<>();
        // Captures warnings so the provider's issues can be counted.
        EomlLog.setSink(new EomlLog.Sink() {
            @Override public void info(String message) {}
            @Override public void warn(String message, Throwable cause) { warnings.add(message); }
        });
        ResourcePackItemOverrideProvider provider = new ResourcePackItemOverrideProvider();
        provider.update(Map.of("foo:overrides/item/bow.json", j(BOW)));
        assertEquals(2, provider.resolve("foo:bow").size());
        // Each of bow.json's four bad entries is logged as a warning.
        assertEquals(4, warnings.size());

        // This update has no bow file, so foo:bow disappears instead of being kept alongside the
        // new axe.
        provider.update(Map.of("foo:overrides/item/axe.json", j("{'overrides':[{'model':'foo:item/axe_2'}]}")));
        assertEquals(List.of(), provider.resolve("foo:bow"));
        assertEquals("foo:item/axe_2", provider.resolve("foo:axe").get(0).modelId());
        assertEquals(Set.of("foo:axe"), provider.itemIds());

        provider.clear();
        assertEquals(List.of(), provider.resolve("foo:axe"));
        provider.update(Map.of("foo:overrides/item/axe.json", j("{'overrides':[{'model':'foo:item/axe_2'}]}")));
        // An empty update empties the index just as clear does.
        provider.update(Map.of());
        assertEquals(Set.of(), provider.itemIds());
    }
}
