// Stand-in for Minecraft 26.1.2's Resource: where a loaded pack's file is.
package net.minecraft.server.packs.resources;

public record Resource(java.net.URL url) {
}
