package net.neoforged.api.distmarker;

/**
 * Stand-in for NeoForge's Dist: the client or the dedicated server.
 */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}
