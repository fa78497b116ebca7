/*
 * Starts a NeoForgeGame on the sample pack plus files that drive the error paths, and also calls
 * EomlItemModelOverrides and LayerItemModel directly. The added files are a chestplate override
 * with an unknown model type, iron_leggings whose model has no textures, a bolt pattern using
 * <base>, and a bow layer rule on a property that does not exist. Each test checks a render line
 * at index 0 (the item-model pipeline), a log message, or the objects these calls produce.
 */
package com.vellarex.eoml.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellarex.eoml.neoforge.client.EomlItemModelOverrides;
import com.vellarex.eoml.neoforge.client.layers.LayerItemModel;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ClientItem;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemModels;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.ClientItemInfoLoader;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Pack;

/** The rules and error paths N2–N4 rest on, on the sample pack plus a few files. */
public class NeoForgePathsTest {
    static NeoForgeTestGame game;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        // The unknown.json rule's min of -1000 would pass any ordinary numeric value, so a bow
        // without the layer shows the variable was never set.
        game = new NeoForgeTestGame(dir,
            "items.txt", "minecraft:bow\nminecraft:iron_chestplate\nminecraft:iron_leggings\n",
            "assets/minecraft/overrides/item/iron_chestplate.json", "{\"model\": {\"type\": \"minecraft:nope\"}}",
            "assets/minecraft/items/iron_leggings.json", "{\"model\": {\"type\": \"minecraft:model\", \"model\": \"minecraft:item/iron_leggings\"}}",
            "assets/minecraft/models/item/iron_leggings.json", "{\"parent\": \"item/generated\"}",
            "assets/eoml_demo/eoml/trim_patterns/bolt.json", "{\"pattern\": \"minecraft:bolt\", \"layer\": \"eoml_demo:trims/<base>_bolt\","
                + " \"groups\": [{\"name\": \"legs\", \"items\": [\"minecraft:iron_leggings\"]}]}",
            "assets/eoml_demo/eoml/layers/unknown.json", "{\"targets\": [\"minecraft:bow\"], \"layers\": [{\"sprite\": \"eoml_demo:item/string_glow\","
                + " \"when\": {\"type\": \"eoml:item_property\", \"property\": \"minecraft:nope\", \"min\": -1000}}]}");
    }

    @Test
    void aBadOverrideFileKeepsTheOriginalDefinition() {
        // The unparsable override is logged, and the chestplate keeps its own item definition.
        assertTrue(game.log().contains("eoml: 无法解析物品模型拓展 minecraft:overrides/item/iron_chestplate.json"));
        assertEquals("minecraft:item/iron_chestplate [minecraft:item/iron_chestplate]", game.render("minecraft:iron_chestplate").get(0));
    }

    @Test
    void leafIdsAreNotWrappedAndWrappingTwiceDoesNotNest() {
        // One unbaked model is shared by a leaf id under eoml_layer and by a normal item id, so
        // assertSame can tell whether each was wrapped.
        ItemModel.Unbaked basic = new ItemModels.BasicModel.Unbaked(Identifier.parse("minecraft:item/stick"));
        Identifier leaf = Identifier.parse("eoml_demo:eoml_layer/item/x");
        Identifier stick = Identifier.parse("minecraft:stick");
        // A mutable HashMap, because merge's results are read back from this same map.
        Map<Identifier, ClientItem> contents = new HashMap<>(Map.of(leaf, new ClientItem(basic, new ClientItem.Properties(true), null),
            stick, new ClientItem(basic, new ClientItem.Properties(true), null)));
        ClientItemInfoLoader.LoadedClientInfos infos = new ClientItemInfoLoader.LoadedClientInfos(contents);
        EomlItemModelOverrides.merge(Minecraft.getInstance().getResourceManager(), infos);
        // Merging twice checks that an already wrapped entry is not wrapped again.
        EomlItemModelOverrides.merge(Minecraft.getInstance().getResourceManager(), infos);
        assertSame(basic, contents.get(leaf).model());
        // The stick is wrapped once, and its original is the basic model itself rather than
        // another wrapper. The leaf id stays unwrapped.
        assertSame(basic, assertInstanceOf(LayerItemModel.Unbaked.class, contents.get(stick).model()).original());
    }

    @Test
    void aSpriteInNoAtlasFallsBackToTheLeafItemModel() {
        // The rule's sprite is not in any atlas, so the layer comes from the leaf item model
        // instead. This appears as "+ eoml_demo:item/sparkle_leaf" with sparkle_frame among the
        // layers.
        assertEquals("minecraft:item/bow + eoml_demo:item/sparkle_leaf [minecraft:item/bow, eoml_demo:item/sparkle_frame]",
            game.render("minecraft:bow[minecraft:pull=0.5]").get(0));
        assertTrue(game.log().contains("精灵 eoml_demo:item/sparkle 不在图集里"));
    }

    @Test
    void theTrimIsOffTheStackWhileTheOriginalUpdatesAndBackAfter() {
        ItemStack stack = Pack.stack("minecraft:iron_chestplate[trim=minecraft:coast/minecraft:gold]");
        List<Object> seen = new ArrayList<>();
        // This original model records the stack's TRIM component at the moment it is updated.
        ItemModel original = (state, item, resolver, context, level, owner, seed) -> {
            seen.add(item.get(DataComponents.TRIM));
            state.newLayer();
        };
        // The identity function passed as the second argument leaves whatever it receives
        // unchanged.
        new LayerItemModel(original, info -> info).update(new ItemStackRenderState(), stack, new ItemModelResolver(),
            ItemDisplayContext.GUI, null, null, 0);
        assertEquals(1, seen.size());
        // The one recorded value is null, so the trim was off the stack while the original
        // updated.
        assertNull(seen.get(0));
        // After update the trim is back on the same stack.
        assertNotNull(stack.get(DataComponents.TRIM));
    }

    @Test
    void baseWithoutAParticleSkipsTheLayer() {
        // The leggings model has only a parent and no textures, so <base> has no sprite name. The
        // bolt layer is skipped and the layer list is empty.
        assertEquals("minecraft:item/iron_leggings []", game.render("minecraft:iron_leggings[trim=minecraft:bolt/minecraft:gold]").get(0));
        assertTrue(game.log().contains("用了 <base>，但拿不到底图精灵名"));
    }

    @Test
    void anUnknownPropertyNameLeavesTheVariableUnset() {
        // Despite the -1000 minimum, the bow has no string_glow, so the unknown property left the
        // variable unset and the condition failed.
        assertEquals("minecraft:item/bow [minecraft:item/bow]", game.render("minecraft:bow").get(0));
        assertTrue(game.log().contains("没有名为 minecraft:nope 的物品属性"));
    }
}
