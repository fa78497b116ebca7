/*
 * Client-only hook on the mod event bus that loads the plugins when the loader reports loading
 * complete; the class holds no state and cannot be instantiated.
 */
package com.vellarex.eoml.forge.client;

import com.vellarex.eoml.api.EomlPlugins;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;

@Mod.EventBusSubscriber(modid = "eoml", bus = Mod.EventBusSubscriber.Bus.MOD,
    value = Dist.CLIENT)
public final class EomlForgeClient {
    private EomlForgeClient() {
        throw new AssertionError("No instances.");
    }

    @SubscribeEvent
    public static void onLoadComplete(final FMLLoadCompleteEvent event) {
        EomlPlugins.load();
    }
}
