/*
 * Tests LayerVariables parsing and LayerVariableProviders ordering. Values are kept as strings
 * under a first-write-wins rule and parsed on demand by typed getters. Providers run from highest
 * priority down, with ties in registration order. A name already set, whether by an earlier
 * provider or by a pre-filled builder, is never overwritten.
 */
package com.vellarex.eoml.api.layer;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class LayerVariablesTest {
    @Test
    void firstWriteWinsAndValuesParse() {
        // "a" is written twice and "n" gets null; "o" is a non-string object.
        LayerVariables v = LayerVariables.builder()
                .put("a", "first").put("a", "second").put("n", (Object) null)
                .put("i", " 3 ").put("f", "3.0").put("e", "1e3").put("b", "TRUE").put("y", "yes").put("o", (Object) 7)
                .build();
        assertEquals(Optional.of("first"), v.get("a"));
        // A null value is not stored at all.
        assertFalse(v.has("n"));
        assertEquals(OptionalInt.of(3), v.getInt("i"));
        assertEquals(OptionalInt.empty(), v.getInt("f"));
        // Exponent notation parses as a double: 1e3 gives 1000.
        assertEquals(OptionalDouble.of(1000), v.getDouble("e"));
        assertEquals(OptionalDouble.empty(), v.getDouble("a"));
        assertEquals(Optional.of(true), v.getBoolean("b"));
        // "TRUE" is read case-insensitively; "yes" gives false, not empty, while a missing name
        // gives empty.
        assertEquals(Optional.of(false), v.getBoolean("y"));
        assertEquals(Optional.empty(), v.getBoolean("missing"));
        // The object 7 is compared as the string "7".
        assertTrue(v.is("o", "7"));
    }

    /**
     * It writes value:stack under name and declares name_value, so declaredNames shows which
     * provider came where.
     */
    record Provider(int priority, String name, String value) implements LayerVariableProvider<String> {
        @Override public void contribute(String stack, LayerVariables.Builder sink) { sink.put(name, value + ":" + stack); }
        @Override public Set<String> providedNames() { return Set.of(name + "_" + value); }
    }

    @Test
    void providersRunHighestPriorityFirstInRegistrationOrder() {
        LayerVariableProviders<String> providers = new LayerVariableProviders<>();
        providers.register(new Provider(0, "a", "low"));
        providers.register(new Provider(5, "a", "high"));
        providers.register(new Provider(0, "a", "later"));
        providers.register(new Provider(0, "b", "x"));
        // Priority 5 comes first, then the priority 0 providers in registration order.
        assertEquals(List.of("a_high", "a_low", "a_later", "b_x"), List.copyOf(providers.declaredNames()));
        LayerVariables resolved = providers.resolve("stick");
        // The high provider runs first and first-write-wins keeps its value over low's and
        // later's.
        assertEquals(Optional.of("high:stick"), resolved.get("a"));
        assertEquals(Optional.of("x:stick"), resolved.get("b"));
        // values the engine wrote first (item, tag:, property:) are not overwritten
        assertEquals(Optional.of("pre"), providers.resolve("stick", LayerVariables.builder().put("a", "pre")).get("a"));
    }
}
