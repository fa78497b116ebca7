/*
 * Starts a NeoForgeGame on the sample pack plus a crossbow that has its own model and a pack
 * override. It then checks what Platform reports and that NeoForgeTestAddon's crossbow item
 * provider beats that pack override. render returns two lines, and index 1 is the BakedModel
 * pipeline's output.
 */
package com.vellarex.eoml.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellarex.eoml.EomlDirectories;
import com.vellarex.eoml.api.IModelOverrideProvider;
import com.vellarex.eoml.api.IPlatformHelper;
import com.vellarex.eoml.api.Platform;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The calls {@link NeoForgeTestAddon} makes from its constructor, on the sample pack plus a crossbow. */
class NeoForgeAddonTest {
    static NeoForgeTestGame game;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        // The pack's crossbow override targets bow_pulling_1. NeoForgeTestAddon registers a
        // crossbow provider with bow_pulling_2, so the two sources conflict for the same item.
        game = new NeoForgeTestGame(dir,
            "items.txt", "minecraft:bow\nminecraft:iron_chestplate\nminecraft:crossbow\n",
            "assets/minecraft/models/item/crossbow.json", "{\"parent\": \"item/generated\", \"textures\": {\"layer0\": \"item/bow\"}}",
            "assets/minecraft/overrides/item/crossbow.json", "{\"overrides\": [{\"model\": \"minecraft:item/bow_pulling_1\"}]}");
    }

    @Test
    void platformNamesTheModsTheGameFoldersAndTheModelProviders() {
        IPlatformHelper helper = Platform.get();
        assertTrue(helper.isModLoaded("eoml"));
        assertFalse(helper.isModLoaded("absent"));
        assertNull(helper.getModVersion("absent"));
        // The expected game directory is the JVM's working directory, and the override folder
        // resolves under it.
        Path game = Path.of("").toAbsolutePath();
        assertEquals(game, helper.getGameDirectory());
        assertEquals(game.resolve("config/eoml/overrides"), EomlDirectories.overrideDirectory());
        // Only the provider that NeoForgeTestAddon registers is listed, by its name.
        assertEquals(List.of("eoml_test:models"), helper.getModelOverrideProviders().stream().map(IModelOverrideProvider::getName).toList());
    }

    @Test
    void anAddonsItemProviderAboveThePackWinsForItsItemInTheBakedModels() {
        // The crossbow renders bow_pulling_2, so the addon's provider wins over the pack file for
        // that item.
        assertEquals("minecraft:item/bow_pulling_2 [minecraft:item/bow_pulling_2]", game.render("minecraft:crossbow").get(1));
        // The addon covers only the crossbow, so the bow at pull 0.7 still takes the pack's
        // bow_pulling_1.
        assertEquals("minecraft:item/bow_pulling_1 [minecraft:item/bow_pulling_1]", game.render("minecraft:bow[minecraft:pull=0.7]").get(1));
    }
}
