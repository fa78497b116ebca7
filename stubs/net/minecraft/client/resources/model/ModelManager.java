// Stand-in: the baked item models, by id.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.resources.Identifier;

public class ModelManager {
    /** Stand-in: filled by the game after baking. */
    public final Map<Identifier, ItemModel> itemModels = new HashMap<>();

    public ItemModel getItemModel(Identifier id) {
        return itemModels.get(id);
    }
}
