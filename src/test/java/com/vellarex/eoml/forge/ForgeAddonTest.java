/*
 * Starts the test game once on a temporary copy of the sample pack, with a crossbow added. The
 * test checks the platform's folders, and how the test addon's item provider and condition combine
 * with the pack's overrides and layer rules. The extra files give the crossbow a model, a pack
 * override to bow_half, and a layer rule that uses eoml_test:has on the arrow variable.
 */
package com.vellarex.eoml.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellarex.eoml.EomlDirectories;
import com.vellarex.eoml.api.IPlatformHelper;
import com.vellarex.eoml.api.Platform;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The calls {@link ForgeTestAddon} makes from its constructor, on the sample pack plus a crossbow. */
class ForgeAddonTest {
    @TempDir
    static Path dir;
    static ForgeTestGame game;

    @BeforeAll
    static void start() throws Exception {
        // Arguments after dir are path, content pairs written into the pack copy.
        game = ForgeTestGame.start(ForgeTestGame.samplePlus(dir,
            "items.txt", "minecraft:bow\nminecraft:iron_chestplate\nminecraft:iron_helmet\nminecraft:crossbow\n",
            "assets/minecraft/models/item/crossbow.json", "{\"parent\": \"item/generated\", \"textures\": {\"layer0\": \"item/bow\"}}",
            "assets/minecraft/overrides/item/crossbow.json", "{\"overrides\": [{\"model\": \"eoml_demo:item/bow_half\"}]}",
            "assets/eoml_test/eoml/layers/crossbow.json", "{\"targets\": [\"minecraft:crossbow\"], \"layers\": [{\"sprite\":"
                + " \"eoml_demo:item/string_glow\", \"when\": {\"type\": \"eoml_test:has\", \"name\": \"arrow\"}}]}"));
    }

    @Test
    void platformNamesEomlAndTheGameFolders() {
        IPlatformHelper helper = Platform.get();
        assertTrue(helper.isModLoaded("eoml"));
        // The game directory is the working directory, and the config root is config/eoml beneath
        // it.
        assertEquals(Path.of("").toAbsolutePath(), helper.getGameDirectory());
        assertEquals(Path.of("").toAbsolutePath().resolve("config/eoml"), EomlDirectories.configRoot());
    }

    @Test
    void anAddonsItemProviderAboveThePackWinsForItsItemAndThePackKeepsTheOthers() {
        // The addon's provider sits one priority above the pack, so its bow_full beats the pack's
        // bow_half for the crossbow.
        assertEquals("eoml_demo:item/bow_full [eoml_demo:item/bow_full]", game.render("minecraft:crossbow"));
        // The bow has no addon provider, so the pack's override still applies.
        assertEquals("eoml_demo:item/bow_half [eoml_demo:item/bow_half]", game.render("minecraft:bow[minecraft:pull=0.6]"));
    }

    @Test
    void anAddonsConditionOnItsVariableAddsTheLayer() {
        // The spectral property makes the addon set "arrow", eoml_test:has passes, and string_glow
        // is layered on, giving the runtime composed model.
        assertEquals("eoml:patterntrim/runtime [eoml_demo:item/bow_full, eoml_demo:item/string_glow]",
            game.render("minecraft:crossbow[eoml_test:spectral=1]"));
    }
}
