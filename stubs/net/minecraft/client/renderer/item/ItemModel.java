// Stand-in: an item model of the item-model API.
package net.minecraft.client.renderer.item;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.ModelBaker;
import net.minecraft.client.resources.model.ResolvableModel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4fc;

public interface ItemModel {
    void update(ItemStackRenderState output, ItemStack item, ItemModelResolver resolver, ItemDisplayContext displayContext,
                @Nullable ClientLevel level, @Nullable ItemOwner owner, int seed);

    interface Unbaked extends ResolvableModel {
        MapCodec<? extends Unbaked> type();

        ItemModel bake(BakingContext context, Matrix4fc transformation);
    }

    /** @param geometry stand-in: an item block model's layers and particle, by model id */
    record BakingContext(ModelBaker blockModelBaker, Function<Identifier, Geometry> geometry) {
        /** Stand-in: layer0, layer1, … and the particle ("particle", else layer0; null with neither). */
        public record Geometry(List<Material.Baked> layers, Material.Baked particle) {
        }
    }
}
