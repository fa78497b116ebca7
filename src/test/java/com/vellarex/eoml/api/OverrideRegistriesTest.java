/*
 * Tests the two override registries with small record providers. Item resolution takes the first
 * non-empty answer from the highest-priority provider, and ties go to the earlier registration.
 * Model resolution skips blank JSON. Both registries refuse a provider whose name is already
 * registered.
 */
package com.vellarex.eoml.api;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class OverrideRegistriesTest {
    /**
     * The component names match the interface's getName and getPriority, so the record implements
     * them directly; resolve gives null for items not in the map.
     */
    record Items(String getName, int getPriority, Map<String, List<ItemOverrideDefinition>> map) implements IItemOverrideProvider {
        @Override public Set<String> itemIds() { return map.keySet(); }
        @Override public List<ItemOverrideDefinition> resolve(String itemId) { return map.get(itemId); }
    }

    /**
     * Answers only for the model a:m.
     */
    record Models(String getName, int getPriority, String json) implements IModelOverrideProvider {
        @Override public ModelOverride resolve(String modelId) {
            return modelId.equals("a:m") ? new ModelOverride(modelId, json, getName) : null;
        }
    }

    static List<ItemOverrideDefinition> defs(String model) {
        return List.of(new ItemOverrideDefinition("a:bow", model, List.of(), "test"));
    }

    @Test
    void itemOverridesComeFromTheHighestPriorityProviderWithAny() {
        ItemOverrideRegistry registry = new ItemOverrideRegistry();
        assertTrue(registry.register(new Items("low", 1, Map.of("a:bow", defs("low"), "a:axe", defs("axe")))));
        assertTrue(registry.register(new Items("empty", 10, Map.of("a:bow", List.of()))));
        assertTrue(registry.register(new Items("mid", 5, Map.of("a:bow", defs("mid1"), "a:sword", defs("s")))));
        assertTrue(registry.register(new Items("mid-later", 5, Map.of("a:bow", defs("mid2")))));
        // The name "mid" is refused even at priority 99, so size stays 4.
        assertFalse(registry.register(new Items("mid", 99, Map.of("a:bow", defs("dup")))));
        assertEquals(4, registry.size());

        // "empty"(10) returns an empty list and is passed over; mid and mid-later tie at 5 and the
        // earlier one, mid, wins.
        assertEquals(defs("mid1"), registry.resolve("a:bow"));
        assertEquals(defs("axe"), registry.resolve("a:axe"));
        // An item no provider knows gives an empty list, not null.
        assertEquals(List.of(), registry.resolve("a:none"));
        // The ids are the union over all providers, including a:bow from the empty provider.
        assertEquals(Set.of("a:bow", "a:axe", "a:sword"), registry.itemIds());
    }

    @Test
    void modelOverridesSkipBlankJsonByPriority() {
        ModelOverrideRegistry registry = new ModelOverrideRegistry();
        registry.register(new Models("low", 1, "{\"parent\":\"low\"}"));
        // Whitespace-only JSON counts as blank, so low wins despite blank's priority of 9.
        registry.register(new Models("blank", 9, "  "));
        assertEquals("low", registry.resolve("a:m").origin());
        registry.register(new Models("high", 5, "{}"));
        // The duplicate name is refused, so its JSON never competes.
        assertFalse(registry.register(new Models("high", 50, "{\"dup\":1}")));
        assertEquals("high", registry.resolve("a:m").origin());
        // When no provider answers, the result is null.
        assertNull(registry.resolve("a:other"));
    }
}
