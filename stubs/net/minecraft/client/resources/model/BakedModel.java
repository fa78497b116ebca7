// Stand-in for Minecraft's BakedModel (with Forge's extension methods).
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.extensions.IForgeBakedModel;

/**
 * Minecraft declares these methods abstract; here each has a default forwarding to its other name.
 */
public interface BakedModel extends IForgeBakedModel {
    /** getQuads */
    default List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource rand) { return getQuads(state, side, rand); }

    /** useAmbientOcclusion */
    default boolean m_7541_() { return useAmbientOcclusion(); }

    /** isGui3d */
    default boolean m_7539_() { return isGui3d(); }

    /** usesBlockLight */
    default boolean m_7547_() { return usesBlockLight(); }

    /** isCustomRenderer */
    default boolean m_7521_() { return isCustomRenderer(); }

    /** getParticleIcon */
    default TextureAtlasSprite m_6160_() { return getParticleIcon(); }

    /** getTransforms */
    default ItemTransforms m_7442_() { return getTransforms(); }

    /** getOverrides */
    default ItemOverrides m_7343_() { return getOverrides(); }

    // Mojang names (NeoForge). Each name defaults to the other: a model implements one set.
    default List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand) { return m_213637_(state, side, rand); }
    default boolean useAmbientOcclusion() { return m_7541_(); }
    default boolean isGui3d() { return m_7539_(); }
    default boolean usesBlockLight() { return m_7547_(); }
    default boolean isCustomRenderer() { return m_7521_(); }
    default TextureAtlasSprite getParticleIcon() { return m_6160_(); }
    default ItemTransforms getTransforms() { return m_7442_(); }
    default ItemOverrides getOverrides() { return m_7343_(); }
}
