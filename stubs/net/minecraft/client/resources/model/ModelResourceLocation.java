// Stand-in for Minecraft's ModelResourceLocation: an id plus a variant (id#variant).
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

public class ModelResourceLocation extends ResourceLocation {
    private final String variant;

    public ModelResourceLocation(ResourceLocation id, String variant) {
        super(id.m_135827_(), id.m_135815_());
        // Keeps the variant as given, whereas Minecraft's class lowercases it.
        this.variant = variant;
    }

    public String getVariant() { return variant; }
    public static ModelResourceLocation standalone(ResourceLocation id) { return new ModelResourceLocation(id, "standalone"); }
    public static ModelResourceLocation inventory(ResourceLocation id) { return new ModelResourceLocation(id, "inventory"); }
    @Override public String toString() { return super.toString() + "#" + variant; }
}
