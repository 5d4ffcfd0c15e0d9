// Stand-in for Minecraft 26.1.2's PackRepository: the ids of the resource packs turned on.
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PackRepository {
	/**
	 * This is always just vanilla here, while Minecraft lists the packs actually enabled.
	 */
	private final List<String> selected = new ArrayList<>(List.of("vanilla"));

	public Collection<String> getSelectedIds() {
		return selected;
	}
}
