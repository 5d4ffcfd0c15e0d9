// Stand-in for Minecraft 26.1.2's ServerboundPingRequestPacket: a ping carrying the time it was sent.
package net.minecraft.network.protocol.ping;

import net.minecraft.network.protocol.Packet;

public record ServerboundPingRequestPacket(long time) implements Packet<Object> {
}
