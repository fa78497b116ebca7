// Stand-in for Minecraft's RenderType; plain.
package net.minecraft.client.renderer;

public class RenderType {
}
