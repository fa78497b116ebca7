// Stand-in for Forge's ChunkRenderTypeSet; plain.
package net.minecraftforge.client;

public class ChunkRenderTypeSet {
}
