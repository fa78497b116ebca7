/*
 * Checks that LayerConditionCodecs.create dispatches eoml:item_in, and that its tag selector tests
 * the "tag:c:tools" variable rather than the item id.
 */
package com.vellarex.eoml.neoforge.layers;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.vellarex.eoml.api.layer.BuiltinConditions;
import com.vellarex.eoml.api.layer.LayerCondition;
import com.vellarex.eoml.api.layer.LayerVariables;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class LayerConditionCodecsTest {
    @Test
    void dispatchDecodesABuiltInCondition() {
        BuiltinConditions.registerAll(LayerConditionCodecs::create);
        LayerCondition condition = LayerConditionCodecs.create().parse(JsonOps.INSTANCE,
                JsonParser.parseString("{\"type\":\"eoml:item_in\",\"selectors\":[\"#c:tools\"]}")).result().orElseThrow();
        // The "#" selector is met by the "tag:c:tools" variable being "true".
        assertTrue(condition.test(LayerVariables.of(Map.of("tag:c:tools", "true"))));
        // An item variable spelling the same id does not satisfy a tag selector.
        assertFalse(condition.test(LayerVariables.of(Map.of("item", "c:tools"))));
    }
}
