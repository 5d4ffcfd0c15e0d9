// Stand-in for Minecraft 26.1.2's ClientboundPongResponsePacket: the pong echoing the ping's time.
package net.minecraft.network.protocol.ping;

import net.minecraft.network.protocol.Packet;

public record ClientboundPongResponsePacket(long time) implements Packet<Object> {
}
