/*
 * Checks TrimOrderPolicy.parse, which turns a map of file id to JSON into merged selectors plus
 * issue strings. original_order lists join in file order with repeats dropped, DEFAULT_SELECTORS
 * follow unless some file sets replace_default, and a bad selector or bad file is skipped alone
 * with an issue recorded.
 */
package com.vellarex.eoml.patterntrim;

import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class TrimOrderPolicyTest {
    /**
     * The LinkedHashMap keeps argument order, which is the merge order the tests check; single
     * quotes become double quotes so the JSON can be written inline.
     */
    static TrimOrderPolicy.Result parse(String... idAndJson) {
        Map<String, String> files = new LinkedHashMap<>();
        for (int i = 0; i < idAndJson.length; i += 2) files.put(idAndJson[i], idAndJson[i + 1].replace('\'', '"'));
        return TrimOrderPolicy.parse(files);
    }

    @Test
    void filesMergeInOrderBeforeTheDefault() {
        // The second minecraft:bow is dropped, and the default adds nothing new after file b's
        // tags.
        TrimOrderPolicy.Result result = parse("a:eoml/order/1.json", "{'original_order':['#c:swords','minecraft:bow']}",
                "b:eoml/order/2.json", "{'original_order':['minecraft:bow','#c:axes','#minecraft:trimmable_armor']}",
                "c:eoml/order/3.json", "{}");
        assertEquals(List.of("#c:swords", "minecraft:bow", "#c:axes", "#minecraft:trimmable_armor"), result.selectors());
        assertEquals(List.of(), result.issues());
        assertEquals(TrimOrderPolicy.DEFAULT_SELECTORS, parse().selectors());
    }

    @Test
    void replaceDefaultInAnyFileDropsTheDefault() {
        assertEquals(List.of("#c:swords", "#c:axes"), parse("a:eoml/order/1.json", "{'original_order':['#c:swords']}",
                "b:eoml/order/2.json", "{'original_order':['#c:axes'],'replace_default':true}").selectors());
    }

    @Test
    void badSelectorsAndFilesAreSkippedAlone() {
        // Files b and c both fail, so replace_default stays unset and the default is kept.
        TrimOrderPolicy.Result result = parse("a:eoml/order/1.json", "{'original_order':['Bad Sel','#c:swords']}",
                "b:eoml/order/2.json", "{'replace_default':true",
                "c:eoml/order/3.json", "{'replace_default':'yes'}");
        assertEquals(List.of("#c:swords", "#minecraft:trimmable_armor"), result.selectors());
        assertEquals(3, result.issues().size(), result.issues().toString());
        assertTrue(result.issues().get(0).startsWith("a:eoml/order/1.json") && result.issues().get(0).contains("Bad Sel"));
        // The issue for the truncated file b carries the Chinese syntax-error text.
        assertTrue(result.issues().get(1).contains("JSON 语法错误"));
    }
}
