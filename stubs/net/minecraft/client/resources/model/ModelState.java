// Stand-in for Minecraft's ModelState; plain.
package net.minecraft.client.resources.model;

public interface ModelState {
}
