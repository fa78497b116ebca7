/*
 * Item override source that ItemOverrideRegistry ranks by priority and queries by item id.
 */
package com.vellarex.eoml.api;

import java.util.List;
import java.util.Set;

public interface IItemOverrideProvider {
    String getName();

    int getPriority();

    Set<String> itemIds();

    List<ItemOverrideDefinition> resolve(String itemId);
}
