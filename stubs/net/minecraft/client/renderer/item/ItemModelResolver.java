// Stand-in: handed through item model updates; nothing here reads it.
package net.minecraft.client.renderer.item;

public class ItemModelResolver {
}
