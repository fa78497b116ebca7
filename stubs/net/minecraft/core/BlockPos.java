// Stand-in for Minecraft's BlockPos; plain.
package net.minecraft.core;

public class BlockPos {
}
