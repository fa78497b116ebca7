// Stand-in for the NeoForge side marker.
package net.neoforged.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
