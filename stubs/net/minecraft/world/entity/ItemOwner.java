// Stand-in: whatever holds a rendered item.
package net.minecraft.world.entity;

public interface ItemOwner {
}
