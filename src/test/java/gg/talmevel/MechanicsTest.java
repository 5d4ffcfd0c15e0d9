/*
 * Calls the Mods hooks directly, as the mechanic mixins would, and checks zoom, click counting,
 * ping and the small render tweaks against Config switches. The tests carry no order. They share
 * the one Config and Mods' static state, so a test that changes a switch it later depends on
 * restores it.
 */
package gg.talmevel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_LEFT;
import static org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_RIGHT;
import static org.lwjgl.glfw.GLFW.GLFW_PRESS;
import static org.lwjgl.glfw.GLFW.GLFW_RELEASE;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.ping.ServerboundPingRequestPacket;
import net.minecraft.util.Util;

/** Zoom, CPS, ping and the tweaks the mechanic mixins hand to {@link Mods}, as those mixins call it. */
class MechanicsTest {
	@BeforeAll
	static void start() {
		Game.start();
		Game.run("join");
	}

	@Test
	void holdingCZoomsTheFovAndTheWheelAdjustsItWithinItsClamp() {
		Config c = Config.get();
		// With smoothing off, the field of view jumps straight to its zoomed value, which makes
		// the exact values below testable.
		c.smoothZoom = false;
		assertFalse(Mods.onScroll(1), "the wheel stays the game's until zooming");
		Game.run("hold C", "tick");
		assertTrue(Mods.zooming());
		// 70 / 17.5 is a 4x zoom, and the mouse sensitivity is cut to the same 1/4.
		assertEquals(17.5f, Mods.fov(70), 1e-4f);
		assertEquals(0.25f, Mods.zoomSensitivity(), 1e-4f);
		assertTrue(Mods.onScroll(1));
		// One notch raises the zoom from 4x to 5x (70 / 14). Thirty notches either way hit the
		// clamp at 50x and 1.5x.
		assertEquals(14f, Mods.fov(70), 1e-4f);
		// A zero scroll is not consumed, so the game still gets it.
		assertFalse(Mods.onScroll(0));
		for (int i = 0; i < 30; i++) Mods.onScroll(1);
		assertEquals(70 / 50f, Mods.fov(70), 1e-4f);
		for (int i = 0; i < 30; i++) Mods.onScroll(-1);
		assertEquals(70 / 1.5f, Mods.fov(70), 1e-3f);
		c.zoomScroll = false;
		assertFalse(Mods.onScroll(1));
		c.zoomSensitivity = false;
		assertEquals(1f, Mods.zoomSensitivity());
		c.zoomSensitivity = true;
		// Opening a screen ends the zoom even though C is still held.
		Game.run("key RIGHT_SHIFT", "tick");
		assertFalse(Mods.zooming(), "no zoom behind a screen");
		Game.run("key ESCAPE", "release C");
		assertEquals(70f, Mods.fov(70));
		assertEquals(1f, Mods.zoomSensitivity());

		c.smoothZoom = true;
		// After only 20 ms the eased field of view sits between normal and fully zoomed.
		Game.run("hold C", "sleep 20");
		float eased = Mods.fov(70);
		assertTrue(eased < 70 && eased > 17.5f, "smooth zoom eases in: " + eased);
		assertTrue(Mods.zoomSensitivity() < 1);
		Game.run("release C");
		assertTrue(Mods.fov(70) < 70, "and eases out");
		assertEquals(1f, Mods.zoomSensitivity(), "the mouse is slowed only while zooming");
	}

	@Test
	void cpsCountsPressesOfEachButtonForOneSecondOutsideScreens() throws InterruptedException {
		// The press made while the editor screen is open is not counted. After Escape, two left
		// presses count, the release does not, and the right button has its own count.
		Game.run("key RIGHT_SHIFT", "tick");
		Mods.onClick(GLFW_MOUSE_BUTTON_LEFT, GLFW_PRESS);
		Game.run("key ESCAPE");
		Mods.onClick(GLFW_MOUSE_BUTTON_LEFT, GLFW_PRESS);
		Mods.onClick(GLFW_MOUSE_BUTTON_LEFT, GLFW_PRESS);
		Mods.onClick(GLFW_MOUSE_BUTTON_LEFT, GLFW_RELEASE);
		Mods.onClick(GLFW_MOUSE_BUTTON_RIGHT, GLFW_PRESS);
		assertEquals(2, Mods.cps(true));
		assertEquals(1, Mods.cps(false));
		// Each press counts for one second, so after 1,050 ms both counts are back to 0.
		Thread.sleep(1050);
		assertEquals(0, Mods.cps(true));
		assertEquals(0, Mods.cps(false));
	}

	@Test
	void pingIsThePongsRoundTripWhileFreshAndInRange() throws ReflectiveOperationException {
		assertEquals(0, Mods.ping(), "unknown before any pong");
		// With the ping element on, a tick sends a ping request. Its timestamp, echoed back, is
		// the pong.
		Config.get().pos("ping").on = true;
		Game.run("tick");
		List<Packet<?>> sent = Game.MC.getConnection().packets;
		Mods.onPong(((ServerboundPingRequestPacket) sent.get(sent.size() - 1)).time());
		assertTrue(Mods.ping() >= 1 && Mods.ping() < 1000, "the tick's own ping request");
		Mods.onPong(Util.getMillis());
		// A round trip of 0 ms is raised to 1, so 0 can keep meaning unknown.
		assertEquals(1, Mods.ping(), "an instant pong still reads 1 ms");
		Mods.onPong(Util.getMillis() - 80);
		int ping = Mods.ping();
		assertTrue(ping >= 80 && ping < 1000, "ping " + ping);
		Mods.onPong(Util.getMillis() + 1000);
		Mods.onPong(Util.getMillis() - 30_000);
		assertEquals(ping, Mods.ping(), "pongs from the future or 30 s old are ignored");
		// Reflection moves the time of the last pong 15 seconds back, which makes the reading
		// stale.
		var pongAt = Mods.class.getDeclaredField("pongAt");
		pongAt.setAccessible(true);
		pongAt.setLong(null, System.currentTimeMillis() - 15_000);
		assertEquals(0, Mods.ping(), "stale after 15 s");
	}

	@Test
	void fullbrightHurtCamBackgroundFpsAndLowFireFollowTheirSettings() {
		Config c = Config.get();
		// Fullbright raises night vision to its level but never lowers a stronger value.
		assertEquals(0.3f, Mods.nightVision(0.3f), "fullbright is opt-in");
		c.fullbright = true;
		c.fullbrightLevel = 0.6f;
		assertEquals(0.6f, Mods.nightVision(0f));
		assertEquals(0.9f, Mods.nightVision(0.9f), "a stronger night vision stays");

		assertEquals(0.5, Mods.hurtTilt(0.5));
		c.noHurtCam = true;
		// With the default amount of 0 the tilt is removed entirely. An amount of 0.25 scales 0.5
		// to 0.125.
		assertEquals(0.0, Mods.hurtTilt(0.5), "none of the tilt by default");
		c.hurtCamAmount = 0.25f;
		assertEquals(0.125, Mods.hurtTilt(0.5));

		var window = Game.MC.getWindow();
		assertEquals(144, Mods.fpsLimit(144), "focused");
		window.setFocused(false);
		// An unfocused window is capped at 30 fps while the background limit is on.
		assertEquals(30, Mods.fpsLimit(144));
		c.bgFpsLimit = false;
		assertEquals(144, Mods.fpsLimit(144));
		window.setFocused(true);

		assertEquals(0.3f, Mods.fireDrop());
		c.lowFire = false;
		assertEquals(0f, Mods.fireDrop());
	}
}
