// Stand-in: generates the extruded geometry of item layers.
package net.minecraft.client.resources.model.cuboid;

import java.util.List;

import net.minecraft.client.renderer.block.dispatch.ModelState;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.Material;
import net.neoforged.neoforge.client.model.ExtraFaceData;

public final class ItemModelGenerator {
    private ItemModelGenerator() {
    }

    /** Stand-in member: one slab per layer, in layer order (tint index = layer index). */
    public static QuadCollection bake(List<Material.Baked> layers, ModelBaker.Interner interner, ModelState state) {
        QuadCollection.Builder builder = new QuadCollection.Builder();
        for (int i = 0; i < layers.size(); i++) {
            Material.Baked layer = layers.get(i);
            BakedQuad.MaterialInfo info = interner.materialInfo(
                    BakedQuad.MaterialInfo.of(layer, layer.sprite().transparency(), i, true, 0, true));
            bakeExtrudedSprite(builder, interner, state, info, ExtraFaceData.DEFAULT);
            bakeSideFaces(builder, interner, state, info, ExtraFaceData.DEFAULT);
        }
        return builder.build();
    }

    private static void bakeExtrudedSprite(QuadCollection.Builder quads, ModelBaker.Interner interner, ModelState state,
                                           BakedQuad.MaterialInfo info, ExtraFaceData data) {
        // Adds just one south and one north quad with no vertices, where Minecraft builds real
        // front and back faces for the sprite.
        quads.addUnculledFace(new BakedQuad("south", info));
        quads.addUnculledFace(new BakedQuad("north", info));
    }

    public static void bakeSideFaces(QuadCollection.Builder quads, ModelBaker.Interner interner, ModelState state,
                                     BakedQuad.MaterialInfo info, ExtraFaceData data) {
        // One quad per side, where Minecraft builds side faces along the sprite's pixel edges.
        for (String face : new String[]{"up", "down", "east", "west"}) {
            quads.addUnculledFace(new BakedQuad(face, info));
        }
    }
}
