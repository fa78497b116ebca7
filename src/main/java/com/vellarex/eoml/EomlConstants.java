/*
 * Fixed identity strings for the library; MOD_ID prefixes fallback log lines and the plugin and
 * platform error messages.
 */
package com.vellarex.eoml;

public final class EomlConstants {
    public static final String MOD_ID = "eoml";
    public static final String MOD_NAME = "External Override Model Library";
    public static final String MOD_VERSION = "1.0.0";
    public static final String PACKAGE_ROOT = "com.vellarex.eoml";

    private EomlConstants() {
        throw new AssertionError("No instances.");
    }
}
