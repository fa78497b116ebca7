/*
 * Hooks the return of ClientItemInfoLoader.scheduleLoad and swaps the returned future for one that
 * passes the loaded infos through EomlItemModelOverrides.merge, using the same resource manager.
 * The merge runs only once the original load completes. If the original future fails, thenApply
 * passes the failure on and the merge is skipped.
 */
package com.vellarex.eoml.neoforge.mixin;

import com.vellarex.eoml.neoforge.client.EomlItemModelOverrides;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.client.resources.model.ClientItemInfoLoader;
import net.minecraft.server.packs.resources.ResourceManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Merges external item models into the client item infos produced by the loader, by chaining onto the future
 * returned from {@code scheduleLoad}.
 */
@Mixin(ClientItemInfoLoader.class)
public abstract class ClientItemInfoLoaderMixin {

    /**
     * cancellable = true is required here, or setReturnValue on the callback is not allowed.
     */
    @Inject(method = "scheduleLoad", at = @At("RETURN"), cancellable = true)
    private static void eoml$mergeExternalItemModels(
            ResourceManager resourceManager,
            Executor executor,
            CallbackInfoReturnable<CompletableFuture<ClientItemInfoLoader.LoadedClientInfos>> callback
    ) {
        CompletableFuture<ClientItemInfoLoader.LoadedClientInfos> original = callback.getReturnValue();
        // With no future there is nothing to chain onto, so the original return value stands.
        if (original == null) {
            return;
        }

        callback.setReturnValue(original.thenApply(loaded -> EomlItemModelOverrides.merge(resourceManager, loaded)));
    }
}
