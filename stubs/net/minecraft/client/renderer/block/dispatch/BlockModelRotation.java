// Stand-in: the block model rotations (only the identity is used).
package net.minecraft.client.renderer.block.dispatch;

public enum BlockModelRotation implements ModelState {
    IDENTITY
}
