// Stand-in: the data components EOML reads.
package net.minecraft.core.component;

import net.minecraft.world.item.equipment.trim.ArmorTrim;

public final class DataComponents {
    /** Typed with the newer ArmorTrim, which extends the older one, so both read it. */
    public static final DataComponentType<ArmorTrim> TRIM = new DataComponentType<>("minecraft:trim");

    private DataComponents() {
    }
}
