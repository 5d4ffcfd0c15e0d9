// Stand-in for Minecraft 26.1.2's Options: the key mappings and settings the mod touches.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * Unlike the game's Options, which is built from the client and its options file and loads saved
 * settings, this holds only these fixed defaults.
 */
public class Options {
	public final KeyMapping keyUp = key("key.forward", 87);
	public final KeyMapping keyLeft = key("key.left", 65);
	public final KeyMapping keyDown = key("key.back", 83);
	public final KeyMapping keyRight = key("key.right", 68);
	public final KeyMapping keyJump = key("key.jump", 32);
	public final KeyMapping keyShift = key("key.sneak", 340);
	public final KeyMapping keySprint = key("key.sprint", 341);
	public final KeyMapping keyDrop = new KeyMapping("key.drop", InputConstants.Type.KEYSYM, 81,
			KeyMapping.Category.GAMEPLAY);
	public final KeyMapping keyAttack = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0,
			KeyMapping.Category.GAMEPLAY);
	public final KeyMapping keyUse = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1,
			KeyMapping.Category.GAMEPLAY);
	private final OptionInstance<Boolean> toggleSprint = new OptionInstance<>(false);
	private final OptionInstance<Boolean> toggleCrouch = new OptionInstance<>(false);
	private CameraType cameraType = CameraType.FIRST_PERSON;
	public boolean smoothCamera;
	public boolean hideGui;

	private static KeyMapping key(String name, int code) {
		return new KeyMapping(name, InputConstants.Type.KEYSYM, code, KeyMapping.Category.MOVEMENT);
	}

	public OptionInstance<Boolean> toggleSprint() {
		return toggleSprint;
	}

	public OptionInstance<Boolean> toggleCrouch() {
		return toggleCrouch;
	}

	public CameraType getCameraType() {
		return cameraType;
	}

	public void setCameraType(CameraType type) {
		cameraType = type;
	}

	/** The stand-in keeps options in memory only. */
	public void save() {
	}
}
