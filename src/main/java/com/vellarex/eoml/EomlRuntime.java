/*
 * Returned by EomlBootstrap.initialize, carrying the item provider it created and registered.
 */
package com.vellarex.eoml;

import com.vellarex.eoml.override.ResourcePackItemOverrideProvider;

public record EomlRuntime(ResourcePackItemOverrideProvider itemOverrides) {
}
