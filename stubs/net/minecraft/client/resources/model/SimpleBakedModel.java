// Stand-in for Minecraft's SimpleBakedModel: keeps its name, one quad per layer sprite, its particle and overrides.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class SimpleBakedModel implements BakedModel {
    private final ResourceLocation name;
    private final List<BakedQuad> quads;
    private final TextureAtlasSprite particle;
    private final ItemOverrides overrides;
    private final ItemTransforms transforms;
    private final boolean blockLight;

    public SimpleBakedModel(ResourceLocation name, List<BakedQuad> quads, TextureAtlasSprite particle,
            ItemOverrides overrides, ItemTransforms transforms, boolean blockLight) {
        this.name = name;
        this.quads = List.copyOf(quads);
        this.particle = particle;
        this.overrides = overrides;
        this.transforms = transforms;
        this.blockLight = blockLight;
    }

    public ResourceLocation name() { return name; }
    /**
     * Returns every quad whatever the side, unlike Minecraft's SimpleBakedModel, which gives the
     * culled faces of a side or, for no side, the unculled ones.
     */
    @Override public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource rand) { return quads; }
    @Override public boolean m_7541_() { return false; }
    @Override public boolean m_7539_() { return false; }
    @Override public boolean m_7547_() { return blockLight; }
    @Override public boolean m_7521_() { return false; }
    @Override public TextureAtlasSprite m_6160_() { return particle; }
    @Override public ItemTransforms m_7442_() { return transforms; }
    @Override public ItemOverrides m_7343_() { return overrides; }
}
