// Stand-in for Minecraft's TrimMaterial; only its asset name.
package net.minecraft.world.item.armortrim;

/** @param f_265854_ the asset name, e.g. gold */
public record TrimMaterial(String f_265854_) {
    public String assetName() { return f_265854_; }
}
