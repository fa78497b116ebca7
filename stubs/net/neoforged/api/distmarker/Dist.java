package net.neoforged.api.distmarker;

/** Stand-in for the NeoForge side marker. */
public enum Dist { CLIENT, DEDICATED_SERVER }
