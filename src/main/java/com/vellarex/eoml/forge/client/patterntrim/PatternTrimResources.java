/*
 * Collects the text of every .json resource under one directory through the client resource
 * manager, keyed by each resource location's string form. readAll serves the pattern trim
 * definitions and readOrder the order policy, each using its own parser's directory constant. A
 * file that cannot be read is logged and left out, so callers receive only the readable files.
 */
package com.vellarex.eoml.forge.client.patterntrim;

import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.patterntrim.PatternTrimParser;
import com.vellarex.eoml.patterntrim.TrimOrderPolicy;

import java.io.Reader;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * 读取资源包中 {@code eoml/trim_patterns} 与 {@code eoml/order} 目录下的 JSON 文件，
 * 按资源定位符返回其文本。
 */
final class PatternTrimResources {

    private PatternTrimResources() {
        throw new AssertionError("No instances.");
    }

    static Map<String, String> readAll() {
        return read(PatternTrimParser.DIRECTORY);
    }

    /** {@code eoml/order} 之全体——注入顺序策略之源。 */
    static Map<String, String> readOrder() {
        return read(TrimOrderPolicy.DIRECTORY);
    }

    private static Map<String, String> read(String directory) {
        ResourceManager manager = Minecraft.m_91087_().m_91098_();
        // Only resources whose path ends in .json are listed; other files in the directory are
        // skipped.
        Map<ResourceLocation, Resource> found = manager.m_214159_(
                directory, location -> location.m_135815_().endsWith(".json"));

        // A LinkedHashMap keeps the iteration order of the manager's result, so parsers see files
        // in that order.
        Map<String, String> resources = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, Resource> entry : found.entrySet()) {
            try (Reader reader = entry.getValue().m_215508_()) {
                StringWriter writer = new StringWriter();
                // Buffers the whole file into memory before storing its text.
                reader.transferTo(writer);
                // Only reached when the whole file was read, so a failed file never appears with
                // partial text.
                resources.put(entry.getKey().toString(), writer.toString());
            } catch (Exception exception) {
                // 单个文件读取失败不影响其余
                EomlLog.warn("eoml: 无法读取图案型纹饰定义 " + entry.getKey() + "：" + exception);
            }
        }
        return resources;
    }
}
