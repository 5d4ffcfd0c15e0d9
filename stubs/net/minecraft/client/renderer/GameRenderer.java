// Stand-in for Minecraft 26.1.2's GameRenderer: the main camera, set up from the player.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
	private final Camera mainCamera = new Camera();

	public Camera getMainCamera() {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player != null) mainCamera.setup(mc.player, 70F);
		return mainCamera;
	}
}
