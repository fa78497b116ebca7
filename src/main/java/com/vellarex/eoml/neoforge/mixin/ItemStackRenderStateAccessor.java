/*
 * Accessor mixin reading ItemStackRenderState's private active layer count and layer array; the
 * array returned is the field itself, not a copy.
 */
package com.vellarex.eoml.neoforge.mixin;

import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemStackRenderState.class)
public interface ItemStackRenderStateAccessor {

    @Accessor("activeLayerCount")
    int eoml$activeLayerCount();

    @Accessor("layers")
    ItemStackRenderState.LayerRenderState[] eoml$layers();
}
