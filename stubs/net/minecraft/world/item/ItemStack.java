// Stand-in for Minecraft's ItemStack; carries the host's item property values and armor trim.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class ItemStack {
    private final Item item;
    /** Host side: item property values given for this stack. */
    public final Map<ResourceLocation, Float> properties = new LinkedHashMap<>();
    /** Host side: the armor trim (pattern id, material id), or null. */
    public ResourceLocation trimPattern;
    public ResourceLocation trimMaterial;

    public ItemStack(Item item) { this.item = item; }

    public Item m_41720_() { return item; }
    public boolean m_204117_(TagKey<Item> tag) { return item.tags.contains(tag.location()); }
}
