// Stand-in for Minecraft's ItemStack; carries the host's item property values and armor trim.
package net.minecraft.world.item;

import net.minecraft.world.item.armortrim.ArmorTrim;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.component.DataComponentType;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class ItemStack {
    private final Item item;
    /** Host side: item property values given for this stack. */
    public final Map<ResourceLocation, Float> properties = new LinkedHashMap<>();
    /** Host side: the armor trim (pattern id, material id), or null. */
    public ResourceLocation trimPattern;
    public ResourceLocation trimMaterial;

    public ItemStack(Item item) { this.item = item; }

    public Item m_41720_() { return item; }
    public boolean m_204117_(TagKey<Item> tag) { return item.tags.contains(tag.location()); }

    // Mojang names (NeoForge); the trim component reads and writes the trim fields above.
    public Item getItem() { return m_41720_(); }
    public boolean is(TagKey<Item> tag) { return m_204117_(tag); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return type == DataComponents.TRIM ? (T) ArmorTrim.m_266285_(null, this)
            .map(trim -> new net.minecraft.world.item.equipment.trim.ArmorTrim(trim.material(), trim.pattern())).orElse(null) : null;
    }

    public <T> T set(DataComponentType<T> type, T value) {
        T old = get(type);
        if (type == DataComponents.TRIM) {
            ArmorTrim trim = (ArmorTrim) value;
            trimPattern = trim == null ? null : trim.pattern().unwrapKey().orElseThrow().location();
            trimMaterial = trim == null ? null : trim.material().unwrapKey().orElseThrow().location();
        }
        return old;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        set(type, null);
        return old;
    }
}
