// Stand-in for Fabric Loader's ClientModInitializer: the client entrypoint a mod names in fabric.mod.json.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
	void onInitializeClient();
}
