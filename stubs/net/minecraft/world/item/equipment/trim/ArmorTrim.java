// Stand-in: the newer armor trim, a data component; it is the older ArmorTrim under a new name.
package net.minecraft.world.item.equipment.trim;

import net.minecraft.core.Holder;
import net.minecraft.world.item.armortrim.TrimMaterial;
import net.minecraft.world.item.armortrim.TrimPattern;

public class ArmorTrim extends net.minecraft.world.item.armortrim.ArmorTrim {
    public ArmorTrim(Holder<TrimMaterial> material, Holder<TrimPattern> pattern) {
        super(material, pattern);
    }
}
