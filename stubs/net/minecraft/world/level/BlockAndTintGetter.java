// Stand-in for Minecraft's BlockAndTintGetter; plain.
package net.minecraft.world.level;

public interface BlockAndTintGetter {
}
