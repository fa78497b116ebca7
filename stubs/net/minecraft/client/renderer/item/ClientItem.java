// Stand-in: a client item definition (assets/<ns>/items/<path>.json).
package net.minecraft.client.renderer.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.RegistryContextSwapper;

import org.jetbrains.annotations.Nullable;

public record ClientItem(ItemModel.Unbaked model, Properties properties, @Nullable RegistryContextSwapper registrySwapper) {

    public static final Codec<ClientItem> CODEC = RecordCodecBuilder.create((RecordCodecBuilder.Instance<ClientItem> in) -> in.group(
            ItemModels.CODEC.fieldOf("model").forGetter(ClientItem::model),
            Codec.BOOL.optionalFieldOf("hand_animation_on_swap", true).forGetter(item -> item.properties().handAnimationOnSwap())
    ).apply(in, (model, swap) -> new ClientItem(model, new Properties(swap), null)));

    public ClientItem withRegistrySwapper(RegistryContextSwapper swapper) {
        return new ClientItem(model, properties, swapper);
    }

    public record Properties(boolean handAnimationOnSwap) {
    }
}
