// Stand-in for Forge's BakedModel extension methods, defaulting to the vanilla members.
package net.minecraftforge.client.extensions;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.data.ModelData;

public interface IForgeBakedModel {
    private BakedModel self() { return (BakedModel) this; }

    default List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource rand, ModelData data, RenderType renderType) {
        return self().m_213637_(state, side, rand);
    }

    default boolean useAmbientOcclusion(BlockState state) { return self().m_7541_(); }

    default boolean useAmbientOcclusion(BlockState state, RenderType renderType) { return useAmbientOcclusion(state); }

    /**
     * Returns the model without applying its display transform to the pose stack, which Forge's
     * default does.
     */
    default BakedModel applyTransform(ItemDisplayContext context, PoseStack poseStack, boolean leftHand) { return self(); }

    default ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData data) { return data; }

    default TextureAtlasSprite getParticleIcon(ModelData data) { return self().m_6160_(); }

    default ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource rand, ModelData data) { return new ChunkRenderTypeSet(); }

    /**
     * Empty here, where Forge's default gives one fallback render type for the stack.
     */
    default List<RenderType> getRenderTypes(ItemStack stack, boolean fabulous) { return List.of(); }

    default List<BakedModel> getRenderPasses(ItemStack stack, boolean fabulous) { return List.of(self()); }
}
