/*
 * Reads every .json resource under a given directory through the client resource manager. It
 * returns their text keyed by resource location string, in the order the listing yields them.
 * readAll and readOrder differ only in the directory, which they take from the parser and policy
 * classes. A resource that fails to open or read is logged and left out, so callers get a partial
 * map instead of an exception.
 */
package com.vellarex.eoml.neoforge.client.patterntrim;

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
 * 图案型纹饰的宿主资源入口：经 {@code ResourceManager} 枚举目录下的 {@code .json} 资源，
 * 返回 资源位置 → 文本内容 的有序表。读不出的资源记 warn 并跳过。
 * <ul>
 *   <li>{@link #readAll()} — {@code eoml/trim_patterns} 下的图案型纹饰定义。</li>
 *   <li>{@link #readOrder()} — {@code eoml/order} 下的注入顺序策略。</li>
 * </ul>
 */
final class PatternTrimResources {

    private PatternTrimResources() {
        throw new AssertionError("No instances.");
    }

    static Map<String, String> readAll() {
        return read(PatternTrimParser.DIRECTORY);
    }

    /** 注入顺序策略的宿主数据。 */
    static Map<String, String> readOrder() {
        return read(TrimOrderPolicy.DIRECTORY);
    }

    private static Map<String, String> read(String directory) {
        ResourceManager manager = Minecraft.getInstance().getResourceManager();
        // The directory is a path prefix searched across every namespace; the filter only checks
        // the .json suffix.
        Map<ResourceLocation, Resource> found =
                manager.listResources(directory, location -> location.getPath().endsWith(".json"));
        // LinkedHashMap keeps the iteration order of the found map.
        Map<String, String> resources = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, Resource> entry : found.entrySet()) {
            try (Reader reader = entry.getValue().openAsReader()) {
                StringWriter writer = new StringWriter();
                // Reads the full text into memory; try-with-resources closes the reader even when
                // reading fails.
                reader.transferTo(writer);
                resources.put(entry.getKey().toString(), writer.toString());
            } catch (Exception exception) {
                EomlLog.warn("eoml: 无法读取图案型纹饰定义 " + entry.getKey() + "：" + exception);
            }
        }
        return resources;
    }
}
