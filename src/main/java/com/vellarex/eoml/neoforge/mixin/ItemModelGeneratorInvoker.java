/*
 * Invoker mixin that makes ItemModelGenerator's private static bakeExtrudedSprite callable from
 * outside. The mixin replaces this method's body when it is applied.
 */
package com.vellarex.eoml.neoforge.mixin;

import net.minecraft.client.renderer.block.dispatch.ModelState;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.cuboid.ItemModelGenerator;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.neoforged.neoforge.client.model.ExtraFaceData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes {@code ItemModelGenerator}'s private {@code bakeExtrudedSprite}. */
@Mixin(ItemModelGenerator.class)
public interface ItemModelGeneratorInvoker {

    /**
     * The parameter types and their order must match the target method's signature, or the invoker
     * cannot bind to it.
     */
    @Invoker("bakeExtrudedSprite")
    static void eoml$bakeExtrudedSprite(
            QuadCollection.Builder quads,
            ModelBaker.Interner interner,
            ModelState modelState,
            BakedQuad.MaterialInfo materialInfo,
            ExtraFaceData extraFaceData
    ) {
        // This line runs only when the mixin was not applied.
        throw new AssertionError("mixin 未生效");
    }
}
