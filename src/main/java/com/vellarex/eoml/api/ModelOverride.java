/*
 * One provider's full replacement model JSON for a model id, with its origin; blank JSON counts as
 * empty.
 */
package com.vellarex.eoml.api;

import java.util.Objects;

public record ModelOverride(String modelId, String json, String origin) {
    public ModelOverride {
        Objects.requireNonNull(modelId, "modelId");
        Objects.requireNonNull(json, "json");
        Objects.requireNonNull(origin, "origin");
    }

    public boolean isEmpty() {
        return json.isBlank();
    }
}
