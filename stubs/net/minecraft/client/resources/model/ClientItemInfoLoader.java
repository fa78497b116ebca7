// Stand-in: loads every client item definition of the resource packs.
package net.minecraft.client.resources.model;

import com.mojang.serialization.JsonOps;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.client.renderer.item.ClientItem;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.StrictJsonParser;

public class ClientItemInfoLoader {
    private static final FileToIdConverter LISTER = FileToIdConverter.json("items");

    public static CompletableFuture<LoadedClientInfos> scheduleLoad(ResourceManager manager, Executor executor) {
        return CompletableFuture.supplyAsync(() -> {
            Map<Identifier, ClientItem> contents = new HashMap<>();
            for (Map.Entry<Identifier, Resource> entry : LISTER.listMatchingResources(manager).entrySet()) {
                try (Reader reader = entry.getValue().openAsReader()) {
                    // Failures go to standard error here, where Minecraft logs them through its
                    // logger.
                    ClientItem.CODEC.parse(JsonOps.INSTANCE, StrictJsonParser.parse(reader))
                            .ifError(error -> System.err.println("Couldn't parse item model " + entry.getKey() + ": " + error.message()))
                            .result().ifPresent(item -> contents.put(LISTER.fileToId(entry.getKey()), item));
                } catch (Exception exception) {
                    System.err.println("Failed to read item model " + entry.getKey() + ": " + exception);
                }
            }
            return new LoadedClientInfos(contents);
        }, executor);
    }

    public record LoadedClientInfos(Map<Identifier, ClientItem> contents) {
    }
}
