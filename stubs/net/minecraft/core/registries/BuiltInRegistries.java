// Stand-in for Minecraft's built-in registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    /** ITEM */
    public static final Registry<Item> f_257033_ = new Registry<>(Registries.f_256913_);
    /**
     * Not defaulted: unknown ids give null.
     */
    public static final Registry<Item> ITEM = f_257033_;

    private BuiltInRegistries() {
    }
}
