/*
 * Gathers the text of every resource under the parser's directory whose path ends in .json, using
 * the resource manager obtained through Minecraft. The result maps each location string to its
 * full contents, in the iteration order of the lookup result. A file that cannot be read is logged
 * and left out, so one bad file does not stop the rest from loading.
 */
package com.vellarex.eoml.forge.client;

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

final class ForgeItemOverrideResources {

    private ForgeItemOverrideResources() {
        throw new AssertionError("No instances.");
    }

    static Map<String, String> readAll() {
        ResourceManager manager = Minecraft.m_91087_().m_91098_();

        Map<ResourceLocation, Resource> found = manager.m_214159_(ItemOverrideParser.DIRECTORY,
            location -> location.m_135815_().endsWith(".json"));

        Map<String, String> resources = new LinkedHashMap<>();

        for (Map.Entry<ResourceLocation, Resource> entry : found.entrySet()) {
            try (Reader reader = entry.getValue().m_215508_()) {
                StringWriter writer = new StringWriter();
                reader.transferTo(writer);
                resources.put(entry.getKey().toString(), writer.toString());
            } catch (Exception exception) {
                EomlLog.warn("eoml: 无法读取物品覆盖资源 " + entry.getKey() + "：" + exception);
            }
        }

        return resources;
    }
}
