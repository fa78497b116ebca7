// Stand-in for Minecraft's ItemProperties: property functions registered per item.
package net.minecraft.client.renderer.item;

import net.minecraft.world.item.ItemStack;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new HashMap<>();

    private ItemProperties() {
    }

    /** Host side: registers a property of an item. */
    public static void register(Item item, ResourceLocation id, ItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, unused -> new HashMap<>()).put(id, function);
    }

    /** getProperty, Mojang name (NeoForge): by the stack's item. */
    public static ItemPropertyFunction getProperty(ItemStack stack, ResourceLocation id) {
        return m_117829_(stack.m_41720_(), id);
    }

    /** getProperty: null when the item has no such property. */
    public static ItemPropertyFunction m_117829_(Item item, ResourceLocation id) {
        return PROPERTIES.getOrDefault(item, Map.of()).get(id);
    }
}
