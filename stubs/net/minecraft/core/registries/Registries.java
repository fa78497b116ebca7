// Stand-in for Minecraft's registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class Registries {
    private static final ResourceLocation ROOT = ResourceLocation.withDefaultNamespace("root");
    /** ITEM */
    public static final ResourceKey<Registry<Item>> f_256913_ =
        new ResourceKey<>(ROOT, ResourceLocation.withDefaultNamespace("item"));
    public static final ResourceKey<Registry<Item>> ITEM = f_256913_;

    private Registries() {
    }
}
