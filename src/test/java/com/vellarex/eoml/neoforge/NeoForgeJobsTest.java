/*
 * Starts one NeoForgeGame on the unchanged sample pack, with NeoForgeTestAddon loaded as a second
 * mod, and checks jobs N1–N7. These cover the startup log and platform helper, item-model and
 * BakedModel render output, trim cache reload and plugin order, plus a check that the mixins
 * applied. render gives two lines per stack: index 0 from the item-model pipeline and index 1 from
 * the BakedModel one. The game and its pack are shared, so n5's host.json file stays in place for
 * whichever tests run after it.
 */
package com.vellarex.eoml.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellarex.eoml.api.IPlatformHelper;
import com.vellarex.eoml.api.Platform;
import com.vellarex.eoml.neoforge.mixin.ItemStackRenderStateAccessor;
import com.vellarex.eoml.neoforge.mixin.LayerRenderStateAccessor;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.mixin.MixinHost;

/** N1–N7 on the sample pack, as the stand-in game loads EomlNeoForge, its mixins and another mod. */
public class NeoForgeJobsTest {
    static NeoForgeTestGame game;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        game = new NeoForgeTestGame(dir);
    }

    @Test
    void n1StartsWithTheNeoForgeHelperAndItsClientListeners() {
        // The startup line is logged once when the game starts, so this holds whatever order the
        // tests run in.
        assertTrue(game.log().contains("INFO External Override Model Library - External Override Model Library v1.0.0 "
            + "initialized on NeoForge (Minecraft 26.1.2); item model extensions are merged from overrides/item"));
        IPlatformHelper helper = Platform.get();
        assertInstanceOf(NeoForgePlatformHelper.class, helper);
        assertEquals("1.0.0", helper.getModVersion("eoml"));
        assertTrue(helper.isModLoaded("eoml_neo_test_addon") && helper.isClientSide());
    }

    @Test
    void n2AnItemDefinitionInOverridesReplacesTheItemsOwn() {
        // At pull 0.7 the item definition from overrides/item picks bow_pulling_1 instead of the
        // bow's own model.
        assertEquals("minecraft:item/bow_pulling_1 [minecraft:item/bow_pulling_1]",
            game.render("minecraft:bow[minecraft:pull=0.7]").get(0));
    }

    @Test
    void n3LayerRulesAppendQuadsOfAtlasSprites() {
        // At pull 0.9 the layer rule's condition holds, so string_glow is appended after the base
        // sprite.
        assertEquals("minecraft:item/bow_pulling_2 [minecraft:item/bow_pulling_2, eoml_demo:item/string_glow]",
            game.render("minecraft:bow[minecraft:pull=0.9]").get(0));
    }

    @Test
    void n4APatternTrimAddsItsLayerToTheItemModel() {
        assertEquals("minecraft:item/iron_chestplate [minecraft:item/iron_chestplate, eoml_demo:trims/chestplate_coast_gold]",
            game.render("minecraft:iron_chestplate[trim=minecraft:coast/minecraft:gold]").get(0));
    }

    @Test
    void n5AReloadDropsTheTrimDefinitionsCache() throws Exception {
        // The host pattern has no trim definition in the sample pack, so the first render has no
        // trim layer.
        String stack = "minecraft:iron_chestplate[trim=minecraft:host/minecraft:gold]";
        assertEquals("minecraft:item/iron_chestplate [minecraft:item/iron_chestplate]", game.render(stack).get(0));
        // The new file is not seen until reload, so the cached definitions must be dropped for the
        // next render to change.
        NeoForgeTestGame.write(game.pack, "assets/eoml_demo/eoml/trim_patterns/host.json",
            "{\"pattern\": \"minecraft:host\", \"layer\": \"eoml_demo:trims/chestplate_coast_gold\","
            + " \"groups\": [{\"name\": \"all\", \"items\": [\"minecraft:iron_chestplate\"]}]}");
        game.game.reload();
        assertEquals("minecraft:item/iron_chestplate [minecraft:item/iron_chestplate, eoml_demo:trims/chestplate_coast_gold]",
            game.render(stack).get(0));
    }

    @Test
    void n6PluginsLoadAtLoadCompleteByPriority() {
        // The addon registers "second" before "first", so this order comes from priority (1 before
        // 5), not registration. "broken", at priority 3, throws between them without stopping
        // "second".
        assertEquals(List.of("first", "second"), NeoForgeTestAddon.RAN);
        assertTrue(game.log().contains("插件 broken 执行失败"));
    }

    @Test
    void n7TheBakedModelHandlersWrapTheInventoryModels() {
        // the override handler picks the target, the layer overrides stack the rule's sprite on it
        assertEquals("minecraft:builtin/generated [minecraft:item/bow_pulling_2, eoml_demo:item/string_glow]",
            game.render("minecraft:bow[minecraft:pull=0.9]").get(1));
        // In the BakedModel pipeline the trim layer is stacked the same way, on top of a
        // builtin/generated model.
        assertEquals("minecraft:builtin/generated [minecraft:item/iron_chestplate, eoml_demo:trims/chestplate_coast_gold]",
            game.render("minecraft:iron_chestplate[trim=minecraft:coast/minecraft:gold]").get(1));
    }

    @Test
    void mixinAppliesAllFourWithoutFailures() {
        // A render runs first so the mixin target classes are in use before the checks.
        game.render("minecraft:bow[minecraft:pull=0.9]");
        // The target classes implementing the accessor interfaces shows the accessor mixins were
        // applied.
        assertTrue(ItemStackRenderStateAccessor.class.isAssignableFrom(ItemStackRenderState.class));
        assertTrue(LayerRenderStateAccessor.class.isAssignableFrom(ItemStackRenderState.LayerRenderState.class));
        assertEquals(List.of(), MixinHost.failures());
    }
}
