/*
 * Holds item override providers with unique names and answers two queries: the union of their item
 * ids, and, for one id, the definitions from the highest-priority provider that has any. The
 * CopyOnWriteArrayList lets reads iterate a snapshot while registrations proceed.
 */
package com.vellarex.eoml.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ItemOverrideRegistry {
    private static final Comparator<IItemOverrideProvider> BY_PRIORITY_DESC =
        Comparator.comparingInt(IItemOverrideProvider::getPriority).reversed();

    private final List<IItemOverrideProvider> providers = new CopyOnWriteArrayList<>();

    public boolean register(IItemOverrideProvider provider) {
        Objects.requireNonNull(provider, "provider");
        // Names are compared with equals; a duplicate returns false and keeps the earlier
        // provider.
        for (IItemOverrideProvider existing : providers) {
            if (existing.getName().equals(provider.getName())) {
                return false;
            }
        }
        return providers.add(provider);
    }

    public List<IItemOverrideProvider> getProviders() {
        return List.copyOf(providers);
    }

    public int size() {
        return providers.size();
    }

    public Set<String> itemIds() {
        Set<String> union = new LinkedHashSet<>();
        for (IItemOverrideProvider provider : providers) {
            Set<String> ids = provider.itemIds();
            // A provider returning null ids contributes nothing instead of failing the union.
            if (ids != null) {
                union.addAll(ids);
            }
        }
        return union;
    }

    public List<ItemOverrideDefinition> resolve(String itemId) {
        Objects.requireNonNull(itemId, "itemId");

        List<IItemOverrideProvider> ordered = new ArrayList<>(providers);
        // Highest priority first, with ties in registration order. Example: providers at 10 and 1
        // both defining the item return the 10 provider's list; a null or empty result falls
        // through.
        ordered.sort(BY_PRIORITY_DESC);

        for (IItemOverrideProvider provider : ordered) {
            List<ItemOverrideDefinition> resolved = provider.resolve(itemId);
            if (resolved != null && !resolved.isEmpty()) {
                return resolved;
            }
        }
        return List.of();
    }
}
