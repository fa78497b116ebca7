// Stand-in: swaps a decoded value's registry context.
package net.minecraft.util;

public interface RegistryContextSwapper {
}
