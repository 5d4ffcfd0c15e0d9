package gg.talmevel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Item prices for worth readouts: Bazaar buy/sell, Auction lowest buy-it-now, and NPC value.
 * Fetched from free public endpoints on a background thread, refreshed every few minutes.
 */
public final class Prices {

	/** With -Datoll.prices=http://HOST:PORT, every price URL goes to that scheme and host, paths kept. */
	private static String at(String url) {
		String base = System.getProperty("atoll.prices");
		// Only the path of the default URL is kept, so any query string is dropped. The property
		// is read once, when this class initialises.
		return base == null ? url : base + java.net.URI.create(url).getPath();
	}

	/** SkyBlock's own price data. */
	private static final String BAZAAR = at("https://api.hypixel.net/v2/skyblock/bazaar");
	/** Lowest-BIN sources; tried in order. */
	private static final String[] LOWEST_BIN = {
			at("https://moulberry.codes/lowestbin.json"),
			at("https://lb.tricked.pro/lowestbins"),
			at("https://moulberry.codes/lowestbin.json.gz")};
	private static final java.net.http.HttpClient HTTP = java.net.http.HttpClient.newBuilder()
			.connectTimeout(java.time.Duration.ofSeconds(10))
			.followRedirects(java.net.http.HttpClient.Redirect.NORMAL).build();

	/** [buy, sell] per Bazaar product, in coins. */
	public static final Map<String, double[]> BAZAAR_PRICES = new ConcurrentHashMap<>();
	/** Lowest Auction buy-it-now price per item id, in coins. */
	public static final Map<String, Double> BIN = new ConcurrentHashMap<>();
	/** NPC base sell value per item id, in coins. */
	public static final Map<String, Double> NPC = new ConcurrentHashMap<>();
	/** Display name (lowercased, colours stripped) to item id. */
	public static final Map<String, String> NAMES = new ConcurrentHashMap<>();

	/** Hypixel's item list. */
	private static final String ITEMS = at("https://api.hypixel.net/v2/resources/skyblock/items");

	/** Best known coin value for an item id: sell price, else BIN, else NPC. 0 if unknown. */
	public static double value(String id) {
		// Bazaar sell price wins only when it is above 0; otherwise the item falls through to BIN,
		// then NPC.
		if (id == null || id.isEmpty()) return 0;
		double[] bazaar = BAZAAR_PRICES.get(id);
		if (bazaar != null && bazaar[1] > 0) return bazaar[1];
		Double bin = BIN.get(id);
		if (bin != null) return bin;
		Double npc = NPC.get(id);
		return npc == null ? 0 : npc;
	}

	/** Item id for a displayed name, or empty. */
	public static String idForName(String name) {
		// Normalised like the NAMES keys (lowercase, trimmed). Colour codes are not stripped here,
		// so callers must pass plain text.
		return name == null ? "" : NAMES.getOrDefault(name.toLowerCase(java.util.Locale.ROOT).trim(), "");
	}

	private static volatile long lastFetch;
	private static volatile boolean fetching;

	private Prices() {
	}

	public static void tick() {
		long now = System.currentTimeMillis();
		// The fetching flag prevents overlapping fetches. lastFetch is set before the thread
		// starts, so ticks in between return early.
		if (fetching || now - lastFetch < 5 * 60_000L) return;
		fetching = true;
		lastFetch = now;
		Thread thread = new Thread(Prices::fetch, "atoll-prices");
		thread.setDaemon(true);
		thread.start();
	}

	/** GETs a URL with a user agent, following redirects, gunzipping gzip bodies. */
	private static String get(String url) throws Exception {
		var request = java.net.http.HttpRequest.newBuilder(java.net.URI.create(url))
				.timeout(java.time.Duration.ofSeconds(20))
				.header("User-Agent", "Atoll/" + Atoll.VERSION)
				.header("Accept-Encoding", "gzip").GET().build();
		var response = HTTP.send(request, java.net.http.HttpResponse.BodyHandlers.ofByteArray());
		if (response.statusCode() != 200) {
			throw new IllegalStateException("HTTP " + response.statusCode() + " from "
					+ java.net.URI.create(url).getHost());
		}
		byte[] data = response.body();
		// Gzip is detected by its magic bytes rather than a header, so a .gz body is unpacked
		// either way.
		if (data.length > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
			try (var gzip = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(data))) {
				data = gzip.readAllBytes();
			}
		}
		return new String(data, java.nio.charset.StandardCharsets.UTF_8);
	}

	private static void fetch() {
		try {
			JsonObject root = JsonParser.parseString(get(BAZAAR)).getAsJsonObject();
			JsonObject products = root.getAsJsonObject("products");
			if (products != null) {
				for (var entry : products.entrySet()) {
					// Products without quick_status are skipped. Existing entries are overwritten,
					// never removed.
					JsonObject quick = entry.getValue().getAsJsonObject().getAsJsonObject("quick_status");
					if (quick == null) continue;
					BAZAAR_PRICES.put(entry.getKey(), new double[]{
							quick.get("buyPrice").getAsDouble(), quick.get("sellPrice").getAsDouble()});
				}
			}
		} catch (Exception e) {
			Diag.pricesError = "bazaar: " + e.getMessage();
			Atoll.LOG.info("Atoll: Bazaar prices unavailable ({})", e.toString());
		}
		// item list: NPC sell values and display names
		if (NPC.isEmpty()) {
			try {
				JsonObject root = JsonParser.parseString(get(ITEMS)).getAsJsonObject();
				for (JsonElement element : root.getAsJsonArray("items")) {
					JsonObject item = element.getAsJsonObject();
					String id = item.get("id").getAsString();
					if (item.has("name")) NAMES.put(item.get("name").getAsString()
							.replaceAll("§.", "").toLowerCase(java.util.Locale.ROOT).trim(), id);
					if (item.has("npc_sell_price")) NPC.put(id, item.get("npc_sell_price").getAsDouble());
				}
			} catch (Exception e) {
				Atoll.LOG.info("Atoll: item list unavailable ({})", e.toString());
			}
		}
		for (String url : LOWEST_BIN) {
			try {
				JsonObject bins = JsonParser.parseString(get(url)).getAsJsonObject();
				// The first source that parses fully wins, and later ones are skipped. A source
				// that fails partway can still leave some entries in BIN.
				for (var entry : bins.entrySet()) BIN.put(entry.getKey(), entry.getValue().getAsDouble());
				break;
			} catch (Exception e) {
				Diag.pricesError = "BIN: " + e.getMessage();
				Atoll.LOG.info("Atoll: lowest BIN prices unavailable from {} ({})", url, e.toString());
			}
		}
		// The error text clears only once both Bazaar and BIN data are present.
		if (!BAZAAR_PRICES.isEmpty() && !BIN.isEmpty()) Diag.pricesError = "";
		// If either source is still empty, retry in about a minute instead of waiting out the full interval.
		if (BAZAAR_PRICES.isEmpty() || BIN.isEmpty()) lastFetch = System.currentTimeMillis() - (5 * 60_000L - 60_000L);
		fetching = false;
	}
}
