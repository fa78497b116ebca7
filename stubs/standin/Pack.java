/*
 * Clears the game's resource files and block atlas, then walks each namespace folder under assets
 * and data of a pack root in sorted order: asset files go to the resource manager, each textures
 * PNG adds an atlas sprite, and item tag JSON files are parsed and kept. Ids in items.txt that the
 * item registry lacks are registered as new items. Every registered item's tags are then refilled
 * from the tag files, following #tag entries. The stack method builds an ItemStack from text such
 * as id[key=value,trim=pattern/material].
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in host part for both modes: reads a resource pack folder into the game. The resource manager gets every
 * file under {@code assets/<ns>/}, the block atlas a sprite per {@code textures/**.png}, the item registry the ids
 * in {@code items.txt} (one per line; the game's own items), and the items their tags from
 * {@code data/<ns>/tags/item(s)/**.json}.
 */
public final class Pack {
    private Pack() {
    }

    public static void load(Path root) throws IOException {
        Minecraft mc = Minecraft.m_91087_();
        mc.resourceManager.files.clear();
        mc.blockAtlas.sprites.clear();
        Map<ResourceLocation, JsonObject> tagFiles = new HashMap<>();
        for (String side : List.of("assets", "data")) {
            for (Path nsDir : list(root.resolve(side))) {
                String ns = nsDir.getFileName().toString();
                try (Stream<Path> files = Files.walk(nsDir)) {
                    for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                        String path = nsDir.relativize(file).toString().replace('\\', '/');
                        ResourceLocation id = ResourceLocation.m_135820_(ns + ":" + path);
                        if (id == null) {
                            continue;
                        }
                        if (side.equals("assets")) {
                            mc.resourceManager.files.put(id, file);
                            if (path.startsWith("textures/") && path.endsWith(".png")) {
                                ResourceLocation sprite = new ResourceLocation(ns, path.substring(9, path.length() - 4));
                                mc.blockAtlas.sprites.put(sprite, new TextureAtlasSprite(sprite));
                            }
                        } else if (path.matches("tags/items?/.+\\.json")) {
                            String tag = path.substring(path.indexOf('/', 5) + 1, path.length() - 5);
                            try (Reader reader = Files.newBufferedReader(file)) {
                                tagFiles.put(new ResourceLocation(ns, tag), JsonParser.parseReader(reader).getAsJsonObject());
                            }
                        }
                    }
                }
            }
        }
        Path items = root.resolve("items.txt");
        for (String line : Files.exists(items) ? Files.readAllLines(items) : List.<String>of()) {
            ResourceLocation id = line.isBlank() ? null : ResourceLocation.parse(line.strip());
            if (id != null && !BuiltInRegistries.f_257033_.m_7804_(id)) {
                BuiltInRegistries.f_257033_.register(id, new Item());
            }
        }
        for (var entry : BuiltInRegistries.f_257033_.m_6579_()) {
            entry.getValue().tags.clear();
        }
        for (ResourceLocation tag : tagFiles.keySet()) {
            for (ResourceLocation itemId : members(tag, tagFiles, new HashSet<>())) {
                Item item = BuiltInRegistries.f_257033_.m_7745_(itemId);
                if (item != null) {
                    item.tags.add(tag);
                }
            }
        }
    }

    /** A tag's items, following #tag entries. */
    private static Set<ResourceLocation> members(ResourceLocation tag, Map<ResourceLocation, JsonObject> tags, Set<ResourceLocation> seen) {
        Set<ResourceLocation> items = new HashSet<>();
        JsonObject json = tags.get(tag);
        if (json == null || !seen.add(tag) || !json.has("values")) {
            return items;
        }
        for (JsonElement value : json.getAsJsonArray("values")) {
            String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            if (id.startsWith("#")) {
                items.addAll(members(ResourceLocation.parse(id.substring(1)), tags, seen));
            } else {
                items.add(ResourceLocation.parse(id));
            }
        }
        return items;
    }

    /**
     * A stack from its command-line form: {@code id} or {@code id[key=value,...]}, where a key is an item property
     * id with a number, or {@code trim} with {@code pattern/material}.
     */
    public static ItemStack stack(String text) {
        int open = text.indexOf('[');
        ResourceLocation id = ResourceLocation.parse(open < 0 ? text : text.substring(0, open));
        Item item = BuiltInRegistries.f_257033_.m_7745_(id);
        if (item == null) {
            throw new IllegalArgumentException("unknown item " + id);
        }
        ItemStack stack = new ItemStack(item);
        String args = open < 0 ? "" : text.substring(open + 1, text.lastIndexOf(']'));
        for (String arg : args.isBlank() ? new String[0] : args.split(",")) {
            String[] kv = arg.strip().split("=", 2);
            if (kv[0].equals("trim")) {
                String[] trim = kv[1].split("/", 2);
                stack.trimPattern = ResourceLocation.parse(trim[0]);
                stack.trimMaterial = ResourceLocation.parse(trim[1]);
            } else {
                stack.properties.put(ResourceLocation.parse(kv[0]), Float.parseFloat(kv[1]));
            }
        }
        return stack;
    }

    private static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> children = Files.list(dir)) {
            return children.filter(Files::isDirectory).sorted().toList();
        }
    }
}
