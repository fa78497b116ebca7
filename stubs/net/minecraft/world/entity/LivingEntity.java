// Stand-in for Minecraft's LivingEntity; plain.
package net.minecraft.world.entity;

public class LivingEntity implements ItemOwner {
}
