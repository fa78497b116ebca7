/*
 * Checks the codec that LayerConditionCodecs.create builds once the built-in conditions are
 * registered: it picks the decoder by the "type" field, writes "type" first when encoding, and
 * gives no result for bad input or for a condition it cannot encode.
 */
package com.vellarex.eoml.forge.layers;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import com.vellarex.eoml.api.layer.BuiltinConditions;
import com.vellarex.eoml.api.layer.LayerCondition;
import com.vellarex.eoml.api.layer.LayerVariables;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class LayerConditionCodecsTest {
    @Test
    void decodesByTypeAndEncodesTypeFirst() {
        BuiltinConditions.registerAll(LayerConditionCodecs::create);
        Codec<LayerCondition> codec = LayerConditionCodecs.create();
        // "type" is deliberately last here, so decoding must not depend on key order.
        JsonElement json = JsonParser.parseString("{\"name\":\"a\",\"value\":\"1\",\"type\":\"eoml:variable_equals\"}");
        LayerCondition condition = codec.parse(JsonOps.INSTANCE, json).result().orElseThrow();
        assertTrue(condition.test(LayerVariables.of(java.util.Map.of("a", "1"))));

        JsonElement encoded = codec.encode(condition, JsonOps.INSTANCE, JsonOps.INSTANCE.empty()).result().orElseThrow();
        // JsonObject equality ignores key order, so the next line checks the order separately:
        // "type" comes first even though the input had it last.
        assertEquals(json, encoded);
        assertEquals(List.of("type", "name", "value"), List.copyOf(encoded.getAsJsonObject().keySet()));
        // Always has no encoded form, so encoding it yields an empty result rather than an object.
        assertTrue(codec.encode(BuiltinConditions.Always.INSTANCE, JsonOps.INSTANCE, JsonOps.INSTANCE.empty()).result().isEmpty());

        // The input lacks "type", has a non-string "type", or names an unregistered type; each
        // must fail to parse.
        for (String bad : List.of("{\"name\":\"a\"}", "{\"type\":3}", "{\"type\":\"eoml:nope\"}")) {
            assertTrue(codec.parse(JsonOps.INSTANCE, JsonParser.parseString(bad)).result().isEmpty(), bad);
        }
    }
}
