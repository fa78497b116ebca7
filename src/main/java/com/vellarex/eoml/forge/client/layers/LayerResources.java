/*
 * Reads every .json resource under the rule parser's directory from the client resource manager
 * into a map from resource id text to file contents, which LayerEngine then parses.
 */
package com.vellarex.eoml.forge.client.layers;

import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.api.layer.ItemLayerRuleParser;

import java.io.Reader;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * 从资源管理器读取 eoml/layers 下的图层规则文件。
 */
final class LayerResources {

    private LayerResources() {
        throw new AssertionError("No instances.");
    }

    static Map<String, String> readAll() {
        final Map<ResourceLocation, Resource> found = Minecraft.m_91087_().m_91098_()
                .m_214159_(ItemLayerRuleParser.DIRECTORY, id -> id.m_135815_().endsWith(".json"));

        // The insertion order follows the order in which the resource listing returned the files.
        final Map<String, String> resources = new LinkedHashMap<>();
        for (final var entry : found.entrySet()) {
            try (Reader reader = entry.getValue().m_215508_()) {
                final StringWriter writer = new StringWriter();
                // Reads the whole file into memory as text.
                reader.transferTo(writer);
                resources.put(entry.getKey().toString(), writer.toString());
            } catch (Exception exception) {
                EomlLog.warn("eoml: 无法读取图层规则 " + entry.getKey() + "：" + exception);
            }
        }
        return resources;
    }
}
