// Stand-in: an item display transform.
package net.minecraft.client.resources.model.cuboid;

public record ItemTransform() {
    public static final ItemTransform NO_TRANSFORM = new ItemTransform();
}
