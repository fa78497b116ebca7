// Stand-in: lookups for registry placeholders while decoding; the stand-in registers none.
package net.minecraft.util;

import com.mojang.serialization.DynamicOps;

import net.minecraft.core.RegistryAccess;

public class PlaceholderLookupProvider {
    public PlaceholderLookupProvider(RegistryAccess.Frozen registries) {
    }

    public <T> DynamicOps<T> createSerializationContext(DynamicOps<T> ops) {
        return ops;
    }

    public boolean hasRegisteredPlaceholders() {
        return false;
    }

    public RegistryContextSwapper createSwapper() {
        return null;
    }
}
