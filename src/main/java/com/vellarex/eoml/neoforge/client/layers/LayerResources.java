/*
 * Reads every .json resource under the layer-rule directory from the client resource manager into
 * a map from resource id text to file contents. The LinkedHashMap keeps the order in which the
 * manager listed them. A file that fails to open or read is logged and left out, and the scan goes
 * on.
 */
package com.vellarex.eoml.neoforge.client.layers;

import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.api.layer.ItemLayerRuleParser;

import java.io.Reader;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

/** Reading the layer rulebook out of resource packs. */
final class LayerResources {

    private LayerResources() {
        throw new AssertionError("No instances.");
    }

    /** All {@code .json} resources under {@code eoml/layers/}, in scan order. */
    static Map<String, String> readAll() {
        Map<Identifier, Resource> found = Minecraft.getInstance().getResourceManager()
                .listResources(ItemLayerRuleParser.DIRECTORY, location -> location.getPath().endsWith(".json"));
        Map<String, String> resources = new LinkedHashMap<>();
        for (Map.Entry<Identifier, Resource> entry : found.entrySet()) {
            // The try-with-resources block closes the reader even when the transfer throws, and
            // the catch below covers both opening and reading.
            try (Reader reader = entry.getValue().openAsReader()) {
                StringWriter writer = new StringWriter();
                reader.transferTo(writer);
                resources.put(entry.getKey().toString(), writer.toString());
            } catch (Exception exception) {
                // A failed file gets no entry at all, so callers never see partly read text.
                EomlLog.warn("eoml: 无法读取图层规则 " + entry.getKey() + "：" + exception);
            }
        }
        return resources;
    }
}
