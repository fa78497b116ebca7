/*
 * Collects the raw text of every .json resource under the item override directory from the client
 * resource manager. The results are keyed by the full resource location string and kept in the
 * order listResources returns them.
 */
package com.vellarex.eoml.neoforge.client;

import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.override.ItemOverrideParser;

import java.io.Reader;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * 把客户端资源中 overrides/item 下各 .json 文件的原文收集起来的工具类。
 */
final class NeoForgeItemOverrideResources {

    private NeoForgeItemOverrideResources() {
        throw new AssertionError("No instances.");
    }

    static Map<String, String> readAll() {
        ResourceManager manager = Minecraft.getInstance().getResourceManager();
        Map<ResourceLocation, Resource> found = manager.listResources(ItemOverrideParser.DIRECTORY,
                location -> location.getPath().endsWith(".json"));
        Map<String, String> resources = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, Resource> entry : found.entrySet()) {
            // Try-with-resources closes each reader, even when reading fails partway through.
            try (Reader reader = entry.getValue().openAsReader()) {
                StringWriter writer = new StringWriter();
                reader.transferTo(writer);
                // Keys include the namespace, so files with the same path in different namespaces
                // stay separate.
                resources.put(entry.getKey().toString(), writer.toString());
            } catch (Exception exception) {
                // A file that cannot be opened or read is logged and left out, and the remaining
                // files are still returned.
                EomlLog.warn("eoml: 无法读取物品覆盖资源 " + entry.getKey() + "：" + exception);
            }
        }
        return resources;
    }
}
