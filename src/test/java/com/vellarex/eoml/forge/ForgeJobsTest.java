/*
 * Runs the F1–F5 checks against one game started on the sample pack, with the test addon loaded.
 * The checks cover the startup log and the helper's answers, item overrides and their fallback,
 * layer stacking, pattern trims, and plugin loading. Output from render reads as the model
 * followed by its sprite layers in brackets. Because the game and Platform are shared,
 * registrations made in one test stay visible to later tests.
 */
package com.vellarex.eoml.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellarex.eoml.EomlDirectories;
import com.vellarex.eoml.api.EomlPlugins;
import com.vellarex.eoml.api.IModelOverrideProvider;
import com.vellarex.eoml.api.IPlatformHelper;
import com.vellarex.eoml.api.ModelOverride;
import com.vellarex.eoml.api.Platform;

import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** F1–F5 on the sample pack, as the stand-in game loads EomlForge and another mod ({@link ForgeTestAddon}). */
public class ForgeJobsTest {
    static ForgeTestGame game;

    @BeforeAll
    static void start() throws Exception {
        game = ForgeTestGame.start(ForgeTestGame.SAMPLE);
    }

    @Test
    void f1StartsWithTheForgeHelperAndLogsThroughItsLogger() {
        // The name, version and platform are those the init line prints; the next line reports
        // overrides injected for one item.
        assertTrue(game.log().contains(
            "INFO External Override Model Library - External Override Model Library v1.0.0 initialized on Forge (Minecraft 1.20.1)"));
        assertTrue(game.log().contains("INFO External Override Model Library - eoml: 已为 1 个物品注入外部模型覆盖"));
        IPlatformHelper helper = Platform.get();
        assertInstanceOf(ForgePlatformHelper.class, helper);
        assertEquals("1.0.0", helper.getModVersion("eoml"));
        assertTrue(helper.isModLoaded("eoml_test_addon"));
        // An absent mod is not loaded and its version is null.
        assertFalse(helper.isModLoaded("absent"));
        assertNull(helper.getModVersion("absent"));
        assertTrue(helper.isClientSide());
        assertEquals(FMLPaths.CONFIGDIR.get().resolve("eoml/overrides"), EomlDirectories.overrideDirectory());
        IModelOverrideProvider provider = new IModelOverrideProvider() {
            @Override public String getName() { return "test"; }
            @Override public int getPriority() { return 0; }
            @Override public ModelOverride resolve(String modelId) { return null; }
        };
        helper.registerModelOverrideProvider(provider);
        // Only this provider is listed, so startup registered no model override provider of its
        // own.
        assertEquals(List.of(provider), helper.getModelOverrideProviders());
    }

    @Test
    void f2AnItemOverrideFromThePackPicksItsModel() {
        // pull=0.6 matches the pack's override for the bow.
        assertEquals("eoml_demo:item/bow_half [eoml_demo:item/bow_half]", game.render("minecraft:bow[minecraft:pull=0.6]"));
        // no override matches: the item's own overrides still answer
        assertEquals("minecraft:item/bow_pulling_0 [minecraft:item/bow_pulling_0]", game.render("minecraft:bow[minecraft:pulling=1]"));
    }

    @Test
    void f3LayerRulesStackOnTheOverriddenModel() {
        // pull=0.9 selects bow_full; the layer rules then add string_glow and, because spectral
        // sets arrow, arrow_spectral.
        assertEquals("eoml:patterntrim/runtime [eoml_demo:item/bow_full, eoml_demo:item/string_glow, eoml_demo:item/arrow_spectral]",
            game.render("minecraft:bow[minecraft:pull=0.9,eoml_test:spectral=1]"));
    }

    @Test
    void f4APatternTrimPutsItsLayerOnAPlainIcon() {
        assertEquals("eoml:patterntrim/runtime [minecraft:item/iron_helmet, eoml_demo:trims/armor_coast_gold]",
            game.render("minecraft:iron_helmet[trim=minecraft:coast/minecraft:gold]"));
        assertEquals("minecraft:item/iron_helmet [minecraft:item/iron_helmet]", game.render("minecraft:iron_helmet"));
    }

    @Test
    void f5PluginsLoadAtLoadCompleteByPriorityAndRefuseBadRegistrations() {
        // The addon registered second(5), first(1) and broken(3); they run in ascending priority,
        // and broken fails between them.
        assertEquals(List.of("first", "second"), ForgeTestAddon.RAN);
        // Three plugins remain, because the null and the repeated "first" were refused.
        assertEquals(3, EomlPlugins.size());
        assertTrue(game.log().contains("插件 broken 执行失败"));
        assertTrue(game.log().contains("注册了一个 null 插件"));
        assertTrue(game.log().contains("已经有一个叫 first 的插件了"));
        // Load has already run, so this registration is refused and logged and nothing is added.
        EomlPlugins.register(ForgeTestAddon.plugin("late", 0, () -> ForgeTestAddon.RAN.add("late")));
        assertEquals(3, EomlPlugins.size());
        assertTrue(game.log().contains("插件 late 注册得太晚"));
    }
}
