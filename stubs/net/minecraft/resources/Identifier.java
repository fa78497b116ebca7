// Stand-in: the newer name of ResourceLocation; a subclass, equal to a ResourceLocation of the same id.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

public class Identifier extends ResourceLocation {
    public static final Codec<Identifier> CODEC = Codec.STRING.flatXmap(text -> {
        Identifier id = tryParse(text);
        return id == null ? DataResult.error(() -> "Not a valid id: " + text) : DataResult.success(id);
    }, id -> DataResult.success(id.toString()));

    public Identifier(String namespace, String path) {
        super(namespace, path);
    }

    /** Stand-in member: the same id as an Identifier. */
    public static Identifier of(ResourceLocation id) {
        return id == null || id.getClass() == Identifier.class ? (Identifier) id
                : new Identifier(id.m_135827_(), id.m_135815_());
    }

    public static Identifier parse(String id) {
        return of(ResourceLocation.parse(id));
    }

    public static Identifier tryParse(String id) {
        return of(ResourceLocation.m_135820_(id));
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    @Override public Identifier withPrefix(String prefix) { return of(super.withPrefix(prefix)); }
    @Override public Identifier withSuffix(String suffix) { return of(super.withSuffix(suffix)); }
}
