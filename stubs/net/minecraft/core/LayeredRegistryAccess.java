// Stand-in: registry layers; the stand-in has no registry contents to layer.
package net.minecraft.core;

public class LayeredRegistryAccess<T> {
    public RegistryAccess.Frozen compositeAccess() {
        return new RegistryAccess.Frozen() {
        };
    }
}
