// Stand-in: the numeric item properties by name; each reads the stack's value of that name.
package net.minecraft.client.renderer.item.properties.numeric;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.RecordBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemStack;

public final class RangeSelectItemModelProperties {
    private static final Map<String, StackValue> BY_NAME = new LinkedHashMap<>();

    static {
        // Each name here reads a raw stack value; Minecraft computes these from the stack, holder
        // or level and reads extra fields such as normalize, which this stub ignores.
        for (String name : new String[]{"minecraft:pull", "minecraft:damage", "minecraft:count", "minecraft:cooldown",
                "minecraft:use_duration", "minecraft:custom_model_data"}) {
            BY_NAME.put(name, new StackValue(name));
        }
    }

    /** The property named by the {@code property} key. */
    public static final MapCodec<RangeSelectItemModelProperty> MAP_CODEC = new MapCodec<>() {
        @Override public <T> DataResult<RangeSelectItemModelProperty> compressedDecode(DynamicOps<T> ops, T input) {
            return ops.get(input, "property").flatMap(ops::getStringValue).flatMap(name -> {
                StackValue found = BY_NAME.get(name.contains(":") ? name : "minecraft:" + name);
                return found == null ? DataResult.error(() -> "Unknown item property " + name) : DataResult.success(found);
            });
        }
        @Override public <T> RecordBuilder<T> encode(RangeSelectItemModelProperty input, DynamicOps<T> ops, RecordBuilder<T> builder) {
            return builder.add("property", DataResult.success(ops.createString(((StackValue) input).name())));
        }
    };

    private RangeSelectItemModelProperties() {
    }

    /** Stand-in: the value the stack carries under the property's name (0 when none). */
    public record StackValue(String name) implements RangeSelectItemModelProperty {
        @Override public float get(ItemStack stack, ClientLevel level, ItemOwner owner, int seed) {
            return stack.properties.getOrDefault(ResourceLocation.parse(name), 0F);
        }

        @Override public MapCodec<StackValue> type() {
            return MapCodec.unit(this);
        }
    }
}
