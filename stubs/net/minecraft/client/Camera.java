// Stand-in for Minecraft 26.1.2's Camera: at the player's eyes, turned as the player faces.
package net.minecraft.client;

import org.joml.Quaternionf;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
	private Vec3 position = new Vec3(0, 0, 0);
	private final Quaternionf rotation = new Quaternionf();
	private float fov = 70F;

	/** Looks along -Z in camera space: yaw 0 faces +Z (south), pitch 90 faces down. */
	public void setup(Entity entity, float fov) {
		position = new Vec3(entity.getX(), entity.getY() + 1.62, entity.getZ());
		rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(entity.getYRot()),
				-(float) Math.toRadians(entity.getXRot()), 0F);
		this.fov = fov;
	}

	public Vec3 position() {
		return position;
	}

	public Quaternionf rotation() {
		return rotation;
	}

	public float getFov() {
		return fov;
	}
}
