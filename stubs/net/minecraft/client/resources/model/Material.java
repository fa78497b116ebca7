// Stand-in for Minecraft's Material: a texture in an atlas.
package net.minecraft.client.resources.model;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/**
 * Minecraft's Material also exposes its atlas; this stub does not.
 */
public class Material {
    private final ResourceLocation atlas;
    private final ResourceLocation texture;

    public Material(ResourceLocation atlas, ResourceLocation texture) {
        this.atlas = atlas;
        this.texture = texture;
    }

    public ResourceLocation texture() { return texture; }
    @Override public boolean equals(Object o) { return o instanceof Material m && atlas.equals(m.atlas) && texture.equals(m.texture); }
    @Override public int hashCode() { return Objects.hash(atlas, texture); }
}
