package gg.talmevel;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.ping.ServerboundPingRequestPacket;
import net.minecraft.util.Util;
import org.lwjgl.glfw.GLFW;

/** Small client tweaks: click counter, FOV zoom, sprint/sneak toggles, ping and pack checks. */
public final class Mods {

	/**
	 * Press times in epoch millis, oldest first. Entries are dropped only when cps() reads this
	 * deque.
	 */
	private static final Deque<Long> LEFT = new ArrayDeque<>();
	private static final Deque<Long> RIGHT = new ArrayDeque<>();

	/** Scroll-adjusted magnification while zooming. */
	private static float zoomTarget = 4f;
	/** Smoothed magnification actually applied this frame. */
	private static float zoomNow = 1f;
	private static long lastFrame;
	private static boolean wasZooming;
	/** The smooth-camera setting to restore once zooming ends. */
	private static boolean smoothBefore;

	private Mods() {
	}

	/** Whether toggle sprint is currently on. */
	public static boolean sprintToggled;

	/** Remembered vanilla toggle settings so turning the mod off hands back the player's own controls. */
	private static Boolean vanillaSprintBefore;
	private static Boolean vanillaSneakBefore;

	/** Counts raw mouse presses while no screen is open. */
	public static void onClick(int button, int action) {
		// Only presses count, not releases. Clicks made while a screen is open are ignored.
		if (action != GLFW.GLFW_PRESS || Minecraft.getInstance().screen != null) return;
		long now = System.currentTimeMillis();
		if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) LEFT.addLast(now);
		else if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) RIGHT.addLast(now);
	}

	/** Wheel input while magnified. Returns true to consume it. */
	public static boolean onScroll(double amount) {
		// Returning false lets the wheel fall through to normal handling whenever zoom isn't
		// active or scroll zoom is off.
		if (amount == 0 || !zooming() || !Config.get().zoomScroll) return false;
		// Each notch multiplies or divides the target by 1.25, within 1.5 to 50. For example, 4
		// goes to 5 on an up notch and to 3.2 on a down notch.
		zoomTarget = Math.max(1.5f, Math.min(50f, zoomTarget * (amount > 0 ? 1.25f : 0.8f)));
		return true;
	}

	/** Left/right clicks per second. */
	public static int cps(boolean left) {
		Deque<Long> clicks = left ? LEFT : RIGHT;
		long cutoff = System.currentTimeMillis() - 1000;
		while (!clicks.isEmpty() && clicks.peekFirst() < cutoff) clicks.pollFirst();
		return clicks.size();
	}

	/** True while the zoom key is held with no screen open. */
	public static boolean zooming() {
		Minecraft client = Minecraft.getInstance();
		return Config.get().zoom && Atoll.zoomKey != null && Atoll.zoomKey.isDown()
				&& client.screen == null;
	}

	/** Apply magnification to an FOV value. Smooth and frame-rate independent. */
	public static float fov(float baseFov) {
		long now = System.nanoTime();
		// The first frame assumes 16 ms. Gaps over 100 ms are clamped so a stall cannot snap the
		// zoom to its target in one step.
		float dt = lastFrame == 0 ? 0.016f : Math.min(0.1f, (now - lastFrame) / 1_000_000_000f);
		lastFrame = now;

		Config config = Config.get();
		boolean zooming = zooming();
		// On the frame zoom starts, the target resets to the configured level and the player's
		// smooth-camera setting is saved before it may be overridden. On the frame zoom ends, that
		// setting is restored.
		if (zooming && !wasZooming) {
			zoomTarget = config.zoomLevel;
			smoothBefore = Minecraft.getInstance().options.smoothCamera;
			if (config.cinematicZoom) Minecraft.getInstance().options.smoothCamera = true;
		} else if (!zooming && wasZooming) {
			Minecraft.getInstance().options.smoothCamera = smoothBefore;
		}
		// zoomSensitivity() reads this as well, so it must be updated every frame.
		wasZooming = zooming;

		float want = zooming ? zoomTarget : 1f;
		if (config.smoothZoom) {
			float rate = 14f;
			// Closes 1 - e^(-14·dt) of the remaining gap each frame, about 20% at 16 ms. This
			// makes the speed independent of frame rate.
			zoomNow += (want - zoomNow) * (1 - (float) Math.exp(-rate * dt));
			// Snaps once close, so the exponential approach ends instead of creeping forever.
			if (Math.abs(zoomNow - want) < 0.002f) zoomNow = want;
		} else {
			zoomNow = want;
		}

		// A magnification within 0.001 of 1 counts as unzoomed and returns the base FOV unchanged.
		return zoomNow > 1.001f ? baseFov / zoomNow : baseFov;
	}

	/** Scale factor the mouse-look should be multiplied by while zoomed. */
	public static float zoomSensitivity() {
		// No scaling with cinematic zoom, when the option is off, or when barely magnified. At 4x
		// zoom, mouse-look is scaled to 0.25.
		if (!wasZooming || zoomNow <= 1.01f || Config.get().cinematicZoom
				|| !Config.get().zoomSensitivity) return 1f;
		return 1f / zoomNow;
	}

	// — ping —

	private static volatile int measuredPing = -1;
	private static volatile long pongAt;

	/** Handles a pong carrying the echoed timestamp. */
	public static void onPong(long sentAt) {
		// sentAt is the Util.getMillis() value pingTick sent, so both ends use the same clock. A
		// negative result or one of 30 s or more is discarded.
		long rtt = Util.getMillis() - sentAt;
		if (rtt < 0 || rtt >= 30_000) return;
		measuredPing = (int) rtt;
		pongAt = System.currentTimeMillis();
	}

	/** Latest round-trip in milliseconds, or 0 if unknown or stale. */
	public static int ping() {
		// Pings go out every 3 s, so a 15 s silence means several pongs were missed and the
		// reading is stale.
		if (measuredPing < 0 || System.currentTimeMillis() - pongAt >= 15_000) return 0;
		// A 0 ms measurement shows as 1, so that 0 keeps meaning unknown.
		return Math.max(1, measuredPing);
	}

	private static long lastPingSent;

	/** Send a ping request every few seconds while the ping readout is on. */
	private static void pingTick(Minecraft client) {
		if (client.getConnection() == null || client.player == null) return;
		if (!Config.get().pos("ping").on) return;
		long now = Util.getMillis();
		// At most one request per 3 s. lastPingSent is set before sending, so a failed send also
		// waits out the interval.
		if (now - lastPingSent <= 3000) return;
		lastPingSent = now;
		try {
			client.getConnection().send(new ServerboundPingRequestPacket(now));
		} catch (Throwable ignored) {
		}
	}

	// — sprint —

	/** Whether the key bound to an action is physically held — not the toggle's state. */
	private static boolean physicallyDown(net.minecraft.client.KeyMapping key) {
		try {
			var bound = KeyMappingHelper.getBoundKeyOf(key);
			// Only keyboard keys are checked. A mouse-bound action reports not held.
			if (bound.getType() != com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM) return false;
			return com.mojang.blaze3d.platform.InputConstants.isKeyDown(
					Minecraft.getInstance().getWindow(), bound.getValue());
		} catch (Throwable ignored) {
			return false;
		}
	}

	/**
	 * Run one set toggle. Turns vanilla's own toggle setting off while the Atoll one is enabled
	 * and restores it once disabled.
	 */
	private static boolean toggle(net.minecraft.client.Minecraft client, boolean enabled, boolean on,
								  net.minecraft.client.KeyMapping key,
								  net.minecraft.client.OptionInstance<Boolean> setting, boolean sprint) {
		// A null here means vanilla's setting has not been saved and overridden yet.
		Boolean remembered = sprint ? vanillaSprintBefore : vanillaSneakBefore;
		if (enabled) {
			// The player's vanilla toggle is saved once and forced off, so the two toggles never
			// act on the key together.
			if (remembered == null) {
				if (sprint) vanillaSprintBefore = setting.get();
				else vanillaSneakBefore = setting.get();
				setting.set(false);
			}
			// Drains every queued press. Presses made while a screen is open are consumed without
			// flipping the toggle.
			while (key.consumeClick()) {
				if (client.screen == null) {
					on = !on;
					Fx.toggle(on);
				}
			}
			// Presses are drained before this check, so presses queued while there is no player do
			// not pile up.
			if (client.player == null) return false;
			if (on && client.screen == null) key.setDown(true);
			return on;
		}
		if (remembered != null) {
			setting.set(remembered);
			if (sprint) vanillaSprintBefore = null;
			else vanillaSneakBefore = null;
		}
		// Releases the forced hold unless the key is really held. Returning false clears the
		// toggled flag.
		if (on) key.setDown(physicallyDown(key));
		return false;
	}

	/** Drive sneak and sprint toggles in the tick. */
	static void tick(net.minecraft.client.Minecraft client) {
		Config config = Config.get();
		sprintToggled = toggle(client, config.toggleSprint, sprintToggled, client.options.keySprint,
				client.options.toggleSprint(), true);
		// Toggle sneak only runs while toggle sprint is also enabled.
		sneakToggled = toggle(client, config.toggleSprint && config.toggleSneak, sneakToggled,
				client.options.keyShift, client.options.toggleCrouch(), false);
		pingTick(client);
	}

	/** Whether toggle sneak is currently on. */
	public static boolean sneakToggled;

	/** Hold the toggled keys down before the tick reads them. */
	static void preTick(net.minecraft.client.Minecraft client) {
		// Runs before the tick, so the game sees the toggled keys as held when it reads them.
		if (client.player == null || client.screen != null) return;
		if (sprintToggled) client.options.keySprint.setDown(true);
		if (sneakToggled) client.options.keyShift.setDown(true);
	}

	/** Row text for the status column: toggled state first, then the passive pose. */
	public static String sprintText() {
		net.minecraft.client.Minecraft client = Minecraft.getInstance();
		if (client.player == null) return "";
		// Order sets priority: toggled sneak, then sneaking, then toggled sprint, then sprinting.
		if (sneakToggled) return "Sneaking (Toggled)";
		if (client.player.isShiftKeyDown()) return "Sneaking";
		if (sprintToggled) return "Sprinting (Toggled)";
		if (client.player.isSprinting()) return "Sprinting";
		return "";
	}

	// — fire —

	/** How far to lower the burning overlay, or 0 when low fire is off. */
	public static float fireDrop() {
		return Config.get().lowFire ? Config.get().fireHeight : 0f;
	}

	// — fullbright, hurt cam, background FPS —

	/** The light map's night-vision strength: at least {@code fullbrightLevel} while fullbright is on. */
	public static float nightVision(float strength) {
		return Config.get().fullbright ? Math.max(strength, Config.get().fullbrightLevel) : strength;
	}

	/** The hurt tilt strength: only {@code hurtCamAmount} of it kept while no hurt cam is on. */
	public static double hurtTilt(double strength) {
		return Config.get().noHurtCam ? strength * Config.get().hurtCamAmount : strength;
	}

	/** The frame-rate limit: {@code bgFps} while the background limit is on and the window is unfocused. */
	public static int fpsLimit(int limit) {
		Config config = Config.get();
		// bgFps is truncated to a whole number by the cast.
		return config.bgFpsLimit && !Minecraft.getInstance().getWindow().isFocused() ? (int) config.bgFps : limit;
	}

	// — clean-view pack —

	private static long packCheck;
	private static boolean packOn;

	/** True while a selected resource pack id contains "atoll"; rechecked at most once a second. */
	public static boolean cleanPack() {
		long now = System.currentTimeMillis();
		// Rechecks at most once a second. packOn is reset first so a removed pack is noticed, and
		// a failed lookup leaves it false.
		if (now - packCheck > 1000) {
			packCheck = now;
			packOn = false;
			try {
				for (String id : Minecraft.getInstance().getResourcePackRepository().getSelectedIds()) {
					if (id.toLowerCase(java.util.Locale.ROOT).contains("atoll")) packOn = true;
				}
			} catch (Throwable ignored) {
			}
		}
		return packOn;
	}
}
