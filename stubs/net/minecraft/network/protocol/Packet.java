// Stand-in for Minecraft 26.1.2's Packet.
package net.minecraft.network.protocol;

/**
 * This is empty here, while Minecraft's Packet declares a packet type and a handle method.
 */
public interface Packet<T> {
}
