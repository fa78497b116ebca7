/*
 * Accessor mixin reading three private fields of one item render layer: its item transform, its
 * local transform matrix and its particle material.
 */
package com.vellarex.eoml.neoforge.mixin;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.client.resources.model.sprite.Material;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemStackRenderState.LayerRenderState.class)
public interface LayerRenderStateAccessor {

    @Accessor("itemTransform")
    ItemTransform eoml$itemTransform();

    /**
     * The returned matrix is the field's own object, so changing it changes this layer's state.
     */
    @Accessor("localTransform")
    Matrix4f eoml$localTransform();

    @Accessor("particleMaterial")
    Material.Baked eoml$particleMaterial();
}
