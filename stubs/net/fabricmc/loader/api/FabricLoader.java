// Stand-in for Fabric Loader's FabricLoader: mods are the fabric.mod.json files on the classpath.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();
	private List<JsonObject> mods;

	private FabricLoader() {
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	/** {@code run/config}, or the folder the system property {@code fabric.configDir} names. */
	public Path getConfigDir() {
		// Fabric Loader's config folder is the game directory's config, not a system property.
		return Path.of(System.getProperty("fabric.configDir", "run/config"));
	}

	public boolean isModLoaded(String id) {
		// Only mods with a fabric.mod.json count here, whereas Fabric Loader also reports built-in
		// mods such as minecraft and java.
		for (JsonObject mod : mods()) if (id.equals(mod.get("id").getAsString())) return true;
		return false;
	}

	/** Creates every entrypoint of that kind, in the order the mods were found. */
	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> out = new ArrayList<>();
		for (JsonObject mod : mods()) {
			JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
			if (entrypoints == null || !entrypoints.has(key)) continue;
			for (JsonElement name : entrypoints.getAsJsonArray(key)) {
				try {
					out.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Cannot create entrypoint " + name, e);
				}
			}
		}
		return out;
	}

	private synchronized List<JsonObject> mods() {
		if (mods != null) return mods;
		mods = new ArrayList<>();
		try {
			for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
				try (var reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					mods.add(JsonParser.parseReader(reader).getAsJsonObject());
				}
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException("Cannot read fabric.mod.json", e);
		}
		return mods;
	}
}
