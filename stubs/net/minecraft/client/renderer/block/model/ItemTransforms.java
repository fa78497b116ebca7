// Stand-in for Minecraft's ItemTransforms; plain.
package net.minecraft.client.renderer.block.model;

public class ItemTransforms {
}
