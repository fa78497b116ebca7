/*
 * Mirrors ItemOverrideRegistry for model JSON: providers are registered under unique names and
 * queried highest priority first, and the first non-empty override wins.
 */
package com.vellarex.eoml.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ModelOverrideRegistry {
    private static final Comparator<IModelOverrideProvider> BY_PRIORITY_DESC =
        Comparator.comparingInt(IModelOverrideProvider::getPriority).reversed();

    private final List<IModelOverrideProvider> providers = new CopyOnWriteArrayList<>();

    public boolean register(IModelOverrideProvider provider) {
        Objects.requireNonNull(provider, "provider");
        // A duplicate name returns false and keeps the earlier provider.
        for (IModelOverrideProvider existing : providers) {
            if (existing.getName().equals(provider.getName())) {
                return false;
            }
        }
        return providers.add(provider);
    }

    public List<IModelOverrideProvider> getProviders() {
        return List.copyOf(providers);
    }

    public ModelOverride resolve(String modelId) {
        Objects.requireNonNull(modelId, "modelId");

        List<IModelOverrideProvider> ordered = new ArrayList<>(providers);
        // Copied and sorted on each call, so the result reflects providers registered up to that
        // moment; equal priorities resolve in registration order.
        ordered.sort(BY_PRIORITY_DESC);

        for (IModelOverrideProvider provider : ordered) {
            ModelOverride override = provider.resolve(modelId);
            if (override != null && !override.isEmpty()) {
                return override;
            }
        }
        // Null means no provider had a non-blank override, including when none are registered.
        return null;
    }

    public int size() {
        return providers.size();
    }
}
