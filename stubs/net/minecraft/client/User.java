// Stand-in for Minecraft 26.1.2's User: the signed-in name.
package net.minecraft.client;

public class User {
	private final String name;

	public User(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
