/*
 * Starts one ForgeGame for the whole class on a copy of the sample pack plus extra files, and each
 * test renders item stacks through it and compares the "model [layers]" text, or searches the
 * captured stderr log. The extra files set up each case: a trimmable_armor tag, an iron_boots
 * model with a composite loader, override lists for iron_helmet and iron_chestplate, and an
 * override file for an item that items.txt does not register. All tests share the game, its pack
 * folder and its caches, so the reload test rewrites pack files in place and any test that runs
 * after it renders against the rewritten pack.
 */
package com.vellarex.eoml.forge.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellarex.eoml.forge.ForgeTestGame;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules F2–F4 rest on, on the sample pack plus a few files, through EomlForge in the stand-in game. */
class ForgePathsTest {
    /**
     * Puts the chestplate, helmet and boots in #minecraft:trimmable_armor, the tag that the reload
     * test's rewritten coast pattern selects.
     */
    static final String ARMOR = "{\"values\": [\"minecraft:iron_chestplate\", \"minecraft:iron_helmet\", \"minecraft:iron_boots\"]}";
    /**
     * Deliberately unclosed: setup appends the composite loader and "}", so the boots model is not
     * a plain icon, while the reload test appends only "}" to make it plain. Its layer0 is the
     * helmet texture, which is why the boots render with minecraft:item/iron_helmet.
     */
    static final String BOOTS = "{\"parent\": \"item/generated\", \"textures\": {\"layer0\": \"item/iron_helmet\"}";
    /**
     * Appended to an item id, this gives a stack trimmed with the coast pattern in gold.
     */
    static final String TRIM = "[trim=minecraft:coast/minecraft:gold]";
    @TempDir
    static Path dir;
    static ForgeTestGame game;

    @BeforeAll
    static void start() throws Exception {
        // Arguments after dir alternate path and text. items.txt lists the registered items, so
        // no_such_item is not one of them. The helmet has two shine overrides at 0 and 0.5, plus a
        // last entry on eoml_test:never.
        game = ForgeTestGame.start(ForgeTestGame.samplePlus(dir,
            "items.txt", "minecraft:bow\nminecraft:iron_chestplate\nminecraft:iron_helmet\nminecraft:iron_boots\n",
            "data/minecraft/tags/items/trimmable_armor.json", ARMOR,
            "assets/minecraft/models/item/iron_boots.json", BOOTS + ", \"loader\": \"forge:composite\"}",
            "assets/minecraft/overrides/item/iron_helmet.json", "{\"overrides\": ["
                + "{\"predicate\": {\"eoml_test:shine\": 0}, \"model\": \"eoml_demo:item/bow_half\"},"
                + "{\"predicate\": {\"eoml_test:shine\": 0.5}, \"model\": \"eoml_demo:item/bow_full\"},"
                + "{\"predicate\": {\"eoml_test:never\": 0}, \"model\": \"eoml_demo:item/bow_half\"}]}",
            "assets/minecraft/overrides/item/iron_chestplate.json",
            "{\"overrides\": [{\"predicate\": {\"eoml_test:shine\": 0.5}, \"model\": \"eoml_test:item/unbaked\"}]}",
            "assets/minecraft/overrides/item/no_such_item.json", "{\"overrides\": [{\"model\": \"eoml_demo:item/bow_half\"}]}"));
    }

    /**
     * The helmet's overrides resolve to the last entry whose threshold the property value reaches.
     */
    @Test
    void theLastMatchingOverrideWinsAndAnUnregisteredPropertyNeverMatches() {
        // shine=0.7 reaches both 0 and 0.5, and bow_full, the later one, wins. The eoml_test:never
        // entry with threshold 0 comes last and would otherwise give bow_half, so this result also
        // shows that it never matches.
        assertEquals("eoml_demo:item/bow_full [eoml_demo:item/bow_full]", game.render("minecraft:iron_helmet[eoml_test:shine=0.7]"));
        // shine=0.2 reaches only the 0 threshold, so bow_half is chosen.
        assertEquals("eoml_demo:item/bow_half [eoml_demo:item/bow_half]", game.render("minecraft:iron_helmet[eoml_test:shine=0.2]"));
    }

    @Test
    void anUnknownItemIsWarnedAndSkippedAndAnUnbakedTargetFallsBackToTheOriginal() {
        // Both warnings are written while the game starts, so they are in the log before any test
        // renders.
        assertTrue(game.log().contains("覆盖声明针对的物品不存在，已忽略：minecraft:no_such_item"));
        assertTrue(game.log().contains("覆盖目标模型未烘焙，该条覆盖将回退原模型：eoml_test:item/unbaked"));
        // shine=1 meets the chestplate's single override, but its target was never baked, so the
        // original chestplate model renders.
        assertEquals("minecraft:item/iron_chestplate [minecraft:item/iron_chestplate]",
            game.render("minecraft:iron_chestplate[eoml_test:shine=1]"));
    }

    @Test
    void aFailedConditionAddsNothingAndAPlaceholderWithNoValueSkipsItsLayer() {
        // With pull 0.7 and eoml_test:spectral set, the bow gets bow_half and the spectral arrow
        // layer.
        assertEquals("eoml:patterntrim/runtime [eoml_demo:item/bow_half, eoml_demo:item/arrow_spectral]",
            game.render("minecraft:bow[minecraft:pull=0.7,eoml_test:spectral=1]"));
        // This stack sets no eoml_test:spectral. The log line below confirms that the
        // arrow_<arrow> layer was skipped for lack of a value, leaving only string_glow.
        assertEquals("eoml:patterntrim/runtime [eoml_demo:item/bow_full, eoml_demo:item/string_glow]",
            game.render("minecraft:bow[minecraft:pull=0.95]"));
        assertTrue(game.log().contains("图层模板 eoml_demo:item/arrow_<arrow> 的占位符 <arrow> 没有取值，这一层已跳过"));
    }

    @Test
    void aTrimOnAnIconThatIsNotPlainIsLeftAloneAndTheFirstMatchingGroupWins() {
        // The composite loader keeps the boots model from being a plain icon, so the trim adds
        // nothing and the helmet-textured boots render unchanged.
        assertEquals("minecraft:item/iron_boots [minecraft:item/iron_helmet]", game.render("minecraft:iron_boots" + TRIM));
        // the chestplate is in both groups: the first one names the layer
        assertEquals("eoml:patterntrim/runtime [minecraft:item/iron_chestplate, eoml_demo:trims/chestplate_coast_gold]",
            game.render("minecraft:iron_chestplate" + TRIM));
    }

    @Test
    void aReloadDropsTheCaches() throws Exception {
        // Renders everything once first, so that the post-reload results show the caches were
        // dropped rather than never filled.
        for (String stack : new String[] {"minecraft:bow[minecraft:pull=0.95]", "minecraft:iron_boots" + TRIM, "minecraft:iron_chestplate" + TRIM}) {
            game.render(stack); // fills the caches
        }
        // Closing BOOTS without the loader makes the boots model plain, so a trim can now be added
        // to it.
        ForgeTestGame.write(game.pack, "assets/minecraft/models/item/iron_boots.json", BOOTS + "}");
        // The coast pattern now has a single "armor" group over the tag, so the chestplate and the
        // boots both match it. The expected layers show <slot> filled with "armor".
        ForgeTestGame.write(game.pack, "assets/eoml_demo/eoml/trim_patterns/coast.json",
            "{\"pattern\": \"minecraft:coast\", \"layer\": \"eoml_demo:trims/<slot>_<pattern>_<material>\", \"groups\": ["
                + "{\"name\": \"armor\", \"items\": [\"#minecraft:trimmable_armor\"]}]}");
        // The bow's only layer now needs pull of at least 0.99, so pull 0.95 adds nothing and the
        // bow renders as its bow_full override target alone.
        ForgeTestGame.write(game.pack, "assets/eoml_demo/eoml/layers/bow.json",
            "{\"targets\": [\"minecraft:bow\"], \"layers\": [{\"sprite\": \"eoml_demo:item/string_glow\","
                + " \"when\": {\"type\": \"eoml:item_property\", \"property\": \"minecraft:pull\", \"min\": 0.99}}]}");
        // None of the rewritten files take effect until this reload.
        game.game.reload();
        assertEquals("eoml_demo:item/bow_full [eoml_demo:item/bow_full]", game.render("minecraft:bow[minecraft:pull=0.95]"));
        assertEquals("eoml:patterntrim/runtime [minecraft:item/iron_helmet, eoml_demo:trims/armor_coast_gold]",
            game.render("minecraft:iron_boots" + TRIM));
        assertEquals("eoml:patterntrim/runtime [minecraft:item/iron_chestplate, eoml_demo:trims/armor_coast_gold]",
            game.render("minecraft:iron_chestplate" + TRIM));
    }
}
