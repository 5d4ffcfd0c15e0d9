// Stand-in for Minecraft 26.1.2's ResourceManager: assets/<namespace>/<path> on the classpath.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public class ResourceManager {
	public Optional<Resource> getResource(Identifier id) {
		return Optional.ofNullable(ResourceManager.class.getResource("/assets/" + id.getNamespace() + "/" + id.getPath()))
				.map(Resource::new);
	}
}
