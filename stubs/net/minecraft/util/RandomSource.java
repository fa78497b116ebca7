// Stand-in for Minecraft's RandomSource; plain.
package net.minecraft.util;

public interface RandomSource {
}
