// Stand-in: a model rotation.
package net.minecraft.client.renderer.block.dispatch;

public interface ModelState {
}
