/*
 * Runs over the client item definitions loaded during a resource reload. Every JSON file under
 * overrides/item is parsed as a ClientItem and put into the loaded contents map under its derived
 * id, replacing any existing definition with that id. After that, every model that is not a layer
 * leaf is wrapped in LayerItemModel.Unbaked. Both steps change the map inside the given
 * LoadedClientInfos, and the same object is returned. A file that cannot be read or parsed is
 * logged and skipped without stopping the others.
 */
package com.vellarex.eoml.neoforge.client;

import com.google.gson.JsonElement;
import com.vellarex.eoml.EomlLog;
import com.vellarex.eoml.neoforge.client.layers.LayerEngine;
import com.vellarex.eoml.neoforge.client.layers.LayerItemModel;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.io.Reader;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientRegistryLayer;
import net.minecraft.client.renderer.item.ClientItem;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.resources.model.ClientItemInfoLoader;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.PlaceholderLookupProvider;
import net.minecraft.util.StrictJsonParser;

/** 把外部提供的物品模型定义（{@code overrides/item/} 下的文件）并入标准的物品模型列表，再包上图层与纹饰回调。
 *
 *  <p>{@code overrides/item/<路径>.json} 中的定义会覆盖同 id 的物品模型定义；之后所有非图层叶子的模型
 *  都由 {@link LayerItemModel} 包装。</p>
 */
public final class EomlItemModelOverrides {

    /** 外部提供物品模型定义的目录 */
    public static final String DIRECTORY = "overrides/item";

    /**
     * Lists the .json files under the directory and maps a file back to an id by removing the
     * directory and the extension, so mymod:overrides/item/sword.json becomes mymod:sword.
     */
    private static final FileToIdConverter LISTER = FileToIdConverter.json(DIRECTORY);

    private EomlItemModelOverrides() {
        throw new AssertionError("No instances.");
    }

    public static ClientItemInfoLoader.LoadedClientInfos merge(ResourceManager manager,
                                                               ClientItemInfoLoader.LoadedClientInfos loaded) {
        // Keys are the full file locations; they are converted to model ids one by one below.
        Map<Identifier, Resource> found = LISTER.listMatchingResources(manager);
        if (found.isEmpty()) {
            // 没有外部定义可并入，只需包装
            report(wrapAll(loaded));
            // The wrapping still runs on an empty listing, so the ordinary definitions always get
            // the layer callback.
            return loaded;
        }

        // Built once per merge and shared by every file; it is only created when at least one file
        // exists.
        RegistryAccess.Frozen staticRegistries = ClientRegistryLayer.createRegistryAccess().compositeAccess();

        // The merge writes into this map directly, so the map returned by contents() must be
        // mutable.
        Map<Identifier, ClientItem> contents = loaded.contents();
        int merged = 0;
        for (Map.Entry<Identifier, Resource> entry : found.entrySet()) {
            Identifier modelId = LISTER.fileToId(entry.getKey());
            try (Reader reader = entry.getValue().openAsReader()) {
                // ClientItem.CODEC 可能带注册表占位符，因此像物品定义加载器那样后处理
                PlaceholderLookupProvider lookup = new PlaceholderLookupProvider(staticRegistries);
                DynamicOps<JsonElement> ops = lookup.createSerializationContext(JsonOps.INSTANCE);
                // A codec error is logged and leaves result() empty, so parsed becomes null and
                // the file is not counted.
                ClientItem parsed = ClientItem.CODEC
                        .parse(ops, StrictJsonParser.parse(reader))
                        .ifError(error -> EomlLog.warn("eoml: 无法解析物品模型拓展 " + entry.getKey() + "："
                                + error.message()))
                        .result()
                        .map(clientItem -> lookup.hasRegisteredPlaceholders()
                                ? clientItem.withRegistrySwapper(lookup.createSwapper()) : clientItem)
                        .orElse(null);
                if (parsed != null) {
                    // This replaces any definition already loaded under the same id.
                    contents.put(modelId, parsed);
                    merged++;
                }
            } catch (Exception exception) {
                EomlLog.warn("eoml: 无法读取物品模型拓展 " + entry.getKey() + "：" + exception);
            }
        }
        if (merged > 0) {
            EomlLog.info("eoml: 已并入 " + merged + " 条外部物品模型定义（" + DIRECTORY + " → items）");
        }
        // Wrapping runs after the merge, so the definitions that were just merged get wrapped too.
        report(wrapAll(loaded));
        return loaded;
    }

    /**
     * Nothing is logged when no model was newly wrapped.
     */
    private static void report(int wrapped) {
        if (wrapped > 0) {
            EomlLog.info("eoml: 已为 " + wrapped + " 个物品模型挂上图层与纹饰回调");
        }
    }

    /** 给每个物品模型包上图层回调，跳过图层叶子与已包装过的模型；返回新包装的数量 */
    private static int wrapAll(ClientItemInfoLoader.LoadedClientInfos loaded) {
        int wrapped = 0;
        for (Map.Entry<Identifier, ClientItem> entry : loaded.contents().entrySet()) {
            // Leaf models stay unwrapped, so appending a leaf as a layer does not resolve a second
            // round of layers from it.
            if (LayerEngine.isLeafId(entry.getKey())) continue;
            ClientItem item = entry.getValue();
            ItemModel.Unbaked original = item.model();
            // Skipping models that are already wrapped makes repeated runs safe: a model never
            // gets two nested wrappers.
            if (original instanceof LayerItemModel.Unbaked) continue;
            // Replacing the value through the entry is not a structural change, so iterating and
            // rewriting the map in one pass is allowed; the properties and the registry swapper
            // are kept.
            entry.setValue(new ClientItem(new LayerItemModel.Unbaked(original),
                    item.properties(), item.registrySwapper()));
            wrapped++;
        }
        return wrapped;
    }
}
