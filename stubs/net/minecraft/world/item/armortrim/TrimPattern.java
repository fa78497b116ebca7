// Stand-in for Minecraft's TrimPattern; plain.
package net.minecraft.world.item.armortrim;

public class TrimPattern {
}
