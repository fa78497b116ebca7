// Stand-in for Minecraft's ArmorTrim: the pattern and material of a trimmed stack.
package net.minecraft.world.item.armortrim;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class ArmorTrim {
    private final Holder<TrimMaterial> material;
    private final Holder<TrimPattern> pattern;

    public ArmorTrim(Holder<TrimMaterial> material, Holder<TrimPattern> pattern) {
        this.material = material;
        this.pattern = pattern;
    }

    public Holder<TrimMaterial> m_266210_() { return material; }
    public Holder<TrimPattern> m_266429_() { return pattern; }
    public Holder<TrimMaterial> material() { return material; }
    public Holder<TrimPattern> pattern() { return pattern; }

    /** getTrim: the stack's trim; the material's asset name is its id's path. */
    public static Optional<ArmorTrim> m_266285_(RegistryAccess registries, ItemStack stack) {
        if (stack.trimPattern == null || stack.trimMaterial == null) {
            return Optional.empty();
        }
        // The registries argument is ignored and holders are built straight from the stack's ids,
        // so any id gives a trim, where Minecraft resolves both in the registries.
        ResourceLocation materials = ResourceLocation.withDefaultNamespace("trim_material");
        ResourceLocation patterns = ResourceLocation.withDefaultNamespace("trim_pattern");
        return Optional.of(new ArmorTrim(
            Holder.of(new ResourceKey<>(materials, stack.trimMaterial), new TrimMaterial(stack.trimMaterial.m_135815_())),
            Holder.of(new ResourceKey<>(patterns, stack.trimPattern), new TrimPattern())));
    }
}
