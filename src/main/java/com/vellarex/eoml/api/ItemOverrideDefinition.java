/*
 * Immutable item override: the model used for an item, the predicate thresholds gating it, and its
 * origin.
 */
package com.vellarex.eoml.api;

import java.util.List;
import java.util.Objects;

public record ItemOverrideDefinition(
    String itemId,
    String modelId,
    List<Predicate> predicates,
    String origin) {

    public record Predicate(String propertyId, float threshold) {
        public Predicate {
            Objects.requireNonNull(propertyId, "propertyId");
        }
    }

    public ItemOverrideDefinition {
        Objects.requireNonNull(itemId, "itemId");
        Objects.requireNonNull(modelId, "modelId");
        // Copied so later changes to the caller's list can't leak in; List.copyOf also rejects
        // null elements.
        predicates = List.copyOf(Objects.requireNonNull(predicates, "predicates"));
        Objects.requireNonNull(origin, "origin");
    }

    public boolean isUnconditional() {
        return predicates.isEmpty();
    }
}
