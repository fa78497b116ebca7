// Stand-in for Minecraft's BlockElement: one flat element drawing one texture key.
package net.minecraft.client.renderer.block.model;

public record BlockElement(String texture) {
}
