// Stand-in: the item model types a client item may name ("minecraft:model", "minecraft:range_dispatch").
package net.minecraft.client.renderer.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.dispatch.BlockModelRotation;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperties;
import net.minecraft.client.renderer.item.properties.numeric.RangeSelectItemModelProperty;
import net.minecraft.client.resources.model.cuboid.ItemModelGenerator;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4fc;

public final class ItemModels {
    /**
     * Only the two types in TYPES decode in this stub; Minecraft also knows other item model
     * types, such as composite, condition, select and special.
     */
    public static final Codec<ItemModel.Unbaked> CODEC = Codec.STRING.dispatch("type",
            unbaked -> ItemModels.TYPES.entrySet().stream().filter(e -> e.getValue() == unbaked.type()).map(Map.Entry::getKey).findFirst().orElse(null),
            name -> ItemModels.TYPES.get(name.contains(":") ? name : "minecraft:" + name));

    // after CODEC: the nested codecs read it while this map is built
    private static final Map<String, MapCodec<? extends ItemModel.Unbaked>> TYPES = Map.of(
            "minecraft:model", BasicModel.Unbaked.MAP_CODEC,
            "minecraft:range_dispatch", RangeSelectItemModel.Unbaked.MAP_CODEC);

    private ItemModels() {
    }

    /** Draws one block model as a layer. */
    public record BasicModel(Identifier model, List<BakedQuad> quads, Material.Baked particle) implements ItemModel {
        @Override
        public void update(ItemStackRenderState output, ItemStack item, ItemModelResolver resolver, ItemDisplayContext context,
                           ClientLevel level, ItemOwner owner, int seed) {
            ItemStackRenderState.LayerRenderState layer = output.newLayer();
            layer.model = model.toString();
            layer.prepareQuadList().addAll(quads);
            layer.setParticleMaterial(particle);
        }

        public record Unbaked(Identifier model) implements ItemModel.Unbaked {
            public static final MapCodec<Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec((RecordCodecBuilder.Instance<Unbaked> in) -> in.group(
                    Identifier.CODEC.fieldOf("model").forGetter(Unbaked::model)).apply(in, Unbaked::new));

            @Override public MapCodec<Unbaked> type() {
                return MAP_CODEC;
            }

            /**
             * Minecraft's basic model also reads a tints list from JSON and applies the
             * transformation to its layer; this stub reads only the model id and ignores the
             * transformation.
             */
            @Override public ItemModel bake(ItemModel.BakingContext context, Matrix4fc transformation) {
                ItemModel.BakingContext.Geometry geometry = context.geometry().apply(model);
                return new BasicModel(model, ItemModelGenerator.bake(geometry.layers(), context.blockModelBaker().interner(),
                        BlockModelRotation.IDENTITY).getAll(), geometry.particle());
            }

            @Override public void resolveDependencies(Resolver resolver) {
                resolver.markDependency(model);
            }
        }
    }

    /** Picks the model of the last threshold the property's value reaches, else the fallback. */
    public record RangeSelectItemModel(RangeSelectItemModelProperty property, float[] thresholds, ItemModel[] models,
                                       ItemModel fallback) implements ItemModel {
        @Override
        public void update(ItemStackRenderState output, ItemStack item, ItemModelResolver resolver, ItemDisplayContext context,
                           ClientLevel level, ItemOwner owner, int seed) {
            float value = property.get(item, level, owner, seed);
            ItemModel chosen = fallback;
            for (int i = 0; i < thresholds.length; i++) {
                if (value >= thresholds[i]) chosen = models[i];
            }
            if (chosen != null) chosen.update(output, item, resolver, context, level, owner, seed);
        }

        public record Entry(float threshold, ItemModel.Unbaked model) {
            static final Codec<Entry> CODEC = RecordCodecBuilder.create((RecordCodecBuilder.Instance<Entry> in) -> in.group(
                    Codec.DOUBLE.fieldOf("threshold").forGetter(e -> (double) e.threshold()),
                    ItemModels.CODEC.fieldOf("model").forGetter(Entry::model)
            ).apply(in, (threshold, model) -> new Entry(threshold.floatValue(), model)));
        }

        public record Unbaked(RangeSelectItemModelProperty property, List<Entry> entries, Optional<ItemModel.Unbaked> fallback)
                implements ItemModel.Unbaked {
            /**
             * Minecraft also reads an optional scale that multiplies the property value; this stub
             * has none.
             */
            public static final MapCodec<Unbaked> MAP_CODEC = RecordCodecBuilder.mapCodec((RecordCodecBuilder.Instance<Unbaked> in) -> in.group(
                    RangeSelectItemModelProperties.MAP_CODEC.forGetter(Unbaked::property),
                    Entry.CODEC.listOf().fieldOf("entries").forGetter(Unbaked::entries),
                    ItemModels.CODEC.optionalFieldOf("fallback").forGetter(Unbaked::fallback)
            ).apply(in, Unbaked::new));

            @Override public MapCodec<Unbaked> type() {
                return MAP_CODEC;
            }

            @Override public ItemModel bake(ItemModel.BakingContext context, Matrix4fc transformation) {
                List<Entry> sorted = entries.stream().sorted((a, b) -> Float.compare(a.threshold(), b.threshold())).toList();
                float[] thresholds = new float[sorted.size()];
                ItemModel[] models = new ItemModel[sorted.size()];
                for (int i = 0; i < thresholds.length; i++) {
                    thresholds[i] = sorted.get(i).threshold();
                    models[i] = sorted.get(i).model().bake(context, transformation);
                }
                // A missing fallback stays null here, so update draws no layer; Minecraft bakes
                // the missing item model in its place.
                return new RangeSelectItemModel(property, thresholds, models,
                        fallback.map(model -> model.bake(context, transformation)).orElse(null));
            }

            @Override public void resolveDependencies(Resolver resolver) {
                entries.forEach(entry -> entry.model().resolveDependencies(resolver));
                fallback.ifPresent(model -> model.resolveDependencies(resolver));
            }
        }
    }
}
