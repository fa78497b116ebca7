/*
 * Holds the single global IPlatformHelper. setHelper installs one directly; otherwise the first
 * get() finds one through ServiceLoader. Double-checked locking on a volatile field lets discovery
 * run under the lock while calls after a helper is set skip the lock.
 */
package com.vellarex.eoml.api;

import com.vellarex.eoml.EomlConstants;

import java.util.Iterator;
import java.util.ServiceLoader;

public final class Platform {
    private static volatile IPlatformHelper helper;

    private Platform() {
        throw new AssertionError("No instances.");
    }

    public static void setHelper(IPlatformHelper newHelper) {
        helper = newHelper;
    }

    public static IPlatformHelper get() {
        IPlatformHelper current = helper;
        if (current == null) {
            synchronized (Platform.class) {
                current = helper;
                if (current == null) {
                    current = discover();
                    helper = current;
                }
            }
        }
        return current;
    }

    /**
     * Only reports whether a helper is set; unlike get(), it never triggers discovery.
     */
    public static boolean isAvailable() {
        return helper != null;
    }

    private static IPlatformHelper discover() {
        try {
            Iterator<IPlatformHelper> iterator = ServiceLoader.load(IPlatformHelper.class).iterator();
            if (iterator.hasNext()) {
                // Only the first implementation ServiceLoader yields is used.
                return iterator.next();
            }
        } catch (Throwable throwable) {
            throw new IllegalStateException(
                EomlConstants.MOD_ID + ": failed to discover an IPlatformHelper implementation via ServiceLoader",
                throwable);
        }
        // Reached when no implementation is registered; the message tells callers to install one
        // with setHelper during construction.
        throw new IllegalStateException(
            EomlConstants.MOD_ID + ": no IPlatformHelper implementation available. "
                + "The platform mod class must call Platform.setHelper(...) during construction.");
    }
}
