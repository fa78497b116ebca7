// Stand-in for Minecraft's Item; the host binds its item tags.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Item {
    /** Host side: ids of the item tags this item is in. */
    public final Set<ResourceLocation> tags = new HashSet<>();
}
