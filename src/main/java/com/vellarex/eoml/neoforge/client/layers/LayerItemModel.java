/*
 * Baked model wrapper created by Unbaked.bake. On each update it first runs the wrapped model,
 * then appends the sprites from LayerEngine, and finally adds the trim sprites when
 * PatternTrimEngine matches the stack. Each sprite becomes quads added to the first render layer,
 * or, if no quads can be built, it updates a leaf item model instead. While a trim matches, the
 * trim component is removed from the stack during the wrapped update and restored afterwards.
 * Render-state internals are read through the mixin accessor interfaces.
 */
package com.vellarex.eoml.neoforge.client.layers;

import com.vellarex.eoml.neoforge.mixin.ItemStackRenderStateAccessor;
import com.vellarex.eoml.neoforge.mixin.LayerRenderStateAccessor;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.trim.ArmorTrim;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4fc;

/** 图层包装器：先更新原物品模型，再追加图层规则解析出的图层，最后追加纹饰图层。 */
public final class LayerItemModel implements ItemModel {

    private final ItemModel original;
    /**
     * Taken from the baker at bake time and passed to LayerQuadFactory when sprite quads are
     * built.
     */
    private final ModelBaker.Interner interner;

    public LayerItemModel(ItemModel original, ModelBaker.Interner interner) {
        this.original = original;
        this.interner = interner;
    }

    /** 下标 0 的图层；没有活动图层时为 null。 */
    private static ItemStackRenderState.@Nullable LayerRenderState baseLayer(ItemStackRenderState output) {
        ItemStackRenderStateAccessor accessor = (ItemStackRenderStateAccessor) output;
        // Only the layer at index 0 is ever used as the base.
        return accessor.eoml$activeLayerCount() == 0 ? null : accessor.eoml$layers()[0];
    }

    @Override
    public void update(ItemStackRenderState output, ItemStack item, ItemModelResolver resolver,
                       ItemDisplayContext displayContext, @Nullable ClientLevel level,
                       @Nullable ItemOwner owner, int seed) {
        // The match is computed before the wrapped update, while the trim component is still on
        // the stack.
        PatternTrimEngine.Match trimMatch = PatternTrimEngine.match(item);
        if (trimMatch == null) {
            original.update(output, item, resolver, displayContext, level, owner, seed);
        } else {
            // 纹饰由本模型自行追加：原模型更新期间临时撤掉纹饰组件
            renderWithoutTrim(item, () -> original.update(output, item, resolver, displayContext, level, owner, seed));
        }

        // 底图精灵名，纹饰图层按它选择贴图
        String base = null;
        if (trimMatch != null) {
            ItemStackRenderState.LayerRenderState baseState = baseLayer(output);
            if (baseState != null) {
                Material.Baked particle = ((LayerRenderStateAccessor) baseState).eoml$particleMaterial();
                // base stays null when there is no base layer or particle material;
                // PatternTrimEngine.layers then receives null.
                if (particle != null) base = lastSegment(particle.sprite().contents().name());
            }
        }

        // 先追加规则图层，再追加纹饰图层
        for (String spriteId : LayerEngine.resolveSprites(item, level, owner, seed)) {
            // Rule layers are appended before any trim layer.
            appendLayer(output, item, resolver, displayContext, level, owner, seed, spriteId);
        }
        if (trimMatch != null) {
            for (String spriteId : PatternTrimEngine.layers(trimMatch, base)) {
                appendLayer(output, item, resolver, displayContext, level, owner, seed, spriteId);
            }
        }
    }

    private void appendLayer(ItemStackRenderState output, ItemStack item, ItemModelResolver resolver,
                             ItemDisplayContext displayContext, @Nullable ClientLevel level,
                             @Nullable ItemOwner owner, int seed, String spriteId) {
        Identifier id = Identifier.tryParse(spriteId);
        if (id == null) return;

        ItemStackRenderState.LayerRenderState baseState = baseLayer(output);
        // If the wrapped model produced no layer, there is nothing to attach the sprite to, so it
        // is dropped.
        if (baseState == null) return;

        // 精灵能直接生成四边形时，追加到底图层
        List<BakedQuad> quads = LayerQuadFactory.create(interner, id);
        if (!quads.isEmpty()) {
            // The quads join the base layer's own list and share its render state.
            baseState.prepareQuadList().addAll(quads);
            return;
        }

        // 否则交给对应的图层叶子模型
        Identifier leafId = LayerQuadFactory.leafId(spriteId);
        // If no leaf id can be derived, the sprite is ignored.
        if (leafId == null) return;
        // The leaf is looked up in the model manager on each update.
        ItemModel leaf = Minecraft.getInstance().getModelManager().getItemModel(leafId);
        // The leaf writes into the same output with the same arguments as the wrapped model.
        if (leaf != null) leaf.update(output, item, resolver, displayContext, level, owner, seed);
    }

    /** 渲染期间临时移除纹饰组件，结束后原样放回 */
    private static void renderWithoutTrim(ItemStack stack, Runnable render) {
        ArmorTrim saved = stack.get(DataComponents.TRIM);
        if (saved == null) {
            render.run();
            return;
        }
        // Removed only after a value was saved, so the finally block always has a value to
        // restore.
        stack.remove(DataComponents.TRIM);
        try {
            render.run();
        } finally {
            // Restored in finally, so the stack keeps its trim even if rendering throws.
            stack.set(DataComponents.TRIM, saved);
        }
    }

    /** modid:trims/items/melon_example -> melon_example */
    private static String lastSegment(Identifier sprite) {
        String path = sprite.getPath();
        int slash = path.lastIndexOf('/');
        // A path without a slash is returned whole.
        return slash < 0 ? path : path.substring(slash + 1);
    }

    public record Unbaked(ItemModel.Unbaked original) implements ItemModel.Unbaked {

        public static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(null);

        @Override
        public MapCodec<? extends ItemModel.Unbaked> type() {
            return MAP_CODEC;
        }

        @Override
        public ItemModel bake(ItemModel.BakingContext context, Matrix4fc transformation) {
            ModelBaker baker = context.blockModelBaker();
            // The wrapped model is baked first, then paired with this baker's interner for
            // building layer quads.
            return new LayerItemModel(original.bake(context, transformation), baker.interner());
        }

        @Override
        public void resolveDependencies(ResolvableModel.Resolver resolver) {
            // Delegated, so the dependencies of the wrapped model are still resolved.
            original.resolveDependencies(resolver);
        }
    }
}
