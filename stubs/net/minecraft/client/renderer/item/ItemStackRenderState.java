// Stand-in: what an item model update fills in, layer by layer.
package net.minecraft.client.renderer.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;

import org.joml.Matrix4f;

public class ItemStackRenderState {
    private int activeLayerCount;
    private LayerRenderState[] layers = new LayerRenderState[0];

    public LayerRenderState newLayer() {
        if (activeLayerCount == layers.length) {
            layers = Arrays.copyOf(layers, activeLayerCount + 1);
            layers[activeLayerCount] = new LayerRenderState();
        }
        return layers[activeLayerCount++];
    }

    /** Stand-in member for the game: the layers filled so far. */
    public List<LayerRenderState> activeLayers() {
        return List.of(Arrays.copyOf(layers, activeLayerCount));
    }

    public static class LayerRenderState {
        private final List<BakedQuad> quads = new ArrayList<>();
        private ItemTransform itemTransform = ItemTransform.NO_TRANSFORM;
        private final Matrix4f localTransform = new Matrix4f();
        private Material.Baked particleMaterial;
        /** Stand-in: the name of the model that filled this layer. */
        public String model;

        public List<BakedQuad> prepareQuadList() {
            return quads;
        }

        public void setParticleMaterial(Material.Baked material) {
            particleMaterial = material;
        }
    }
}
