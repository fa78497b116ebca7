// Stand-in: one baked face; the game reads its sprite.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.client.resources.model.sprite.Material;

/**
 * Only a face name, no vertex data as in Minecraft's quad.
 */
public record BakedQuad(String face, MaterialInfo materialInfo) {

    public record MaterialInfo(Material.Baked material, int transparency, int tintIndex, boolean shade,
                               int lightEmission, boolean ambientOcclusion) {
        public static MaterialInfo of(Material.Baked material, int transparency, int tintIndex, boolean shade,
                                      int lightEmission, boolean ambientOcclusion) {
            return new MaterialInfo(material, transparency, tintIndex, shade, lightEmission, ambientOcclusion);
        }
    }
}
