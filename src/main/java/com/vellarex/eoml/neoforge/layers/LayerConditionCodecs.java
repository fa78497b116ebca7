package com.vellarex.eoml.neoforge.layers;

import com.vellarex.eoml.api.layer.LayerCondition;
import com.vellarex.eoml.api.layer.LayerConditionRegistry;
import com.mojang.serialization.Codec;

/** Builds the codec for layer-rule conditions. */
public final class LayerConditionCodecs {

    private LayerConditionCodecs() {
        throw new AssertionError("No instances.");
    }

    /**
     * Builds the condition codec, dispatching on the {@code type} field to the
     * codec the registry holds for that type.
     */
    public static Codec<LayerCondition> create() {
        // Only conditions implementing Typed supply a type when encoding. Decoding picks the codec
        // from the registry by the "type" string.
        return Codec.STRING.dispatch("type",
                condition -> condition instanceof LayerConditionRegistry.Typed typed ? typed.type() : null,
                LayerConditionRegistry::codecFor);
    }
}
