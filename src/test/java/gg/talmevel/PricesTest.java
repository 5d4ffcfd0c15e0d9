/*
 * Stands up a local HTTP server whose answers come from BODIES and points the atoll.prices
 * property at it, then checks the prices fetched into Prices' maps, the tooltip lines built from
 * them, and retrying after an error. The ordered tests share those maps, the recorded requests and
 * the time of the last fetch. fetched() waits for the background thread to finish. back() rewinds
 * the last fetch so that the next Prices.tick() does or does not fetch again.
 */
package gg.talmevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Item prices fetched from a server in the test (the atoll.prices property), and the tooltip lines made of them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PricesTest {
    static final Map<String, byte[]> BODIES = new ConcurrentHashMap<>(); // path -> body; missing: HTTP 500
    /**
     * Every requested path, in order and failures included. The server's handler thread appends to
     * it while the test thread reads it, so it is a concurrent list.
     */
    static final List<String> ASKED = new CopyOnWriteArrayList<>();
    static final String BAZAAR = "/v2/skyblock/bazaar";

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port. It is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ASKED.add(exchange.getRequestURI().getPath());
            byte[] body = BODIES.get(exchange.getRequestURI().getPath());
            // A length of -1 sends the 500 with no body.
            exchange.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("atoll.prices", "http://127.0.0.1:" + server.getAddress().getPort());
        BODIES.put(BAZAAR, json("{'products':{'ENCHANTED_DIAMOND':{'quick_status':{'buyPrice':180000,'sellPrice':170000}},"
                + "'RECOMBOBULATOR_3000':{'quick_status':{'buyPrice':9500000,'sellPrice':9000000}}}}"));
        BODIES.put("/v2/resources/skyblock/items", json("{'items':[{'id':'ENCHANTED_DIAMOND',"
                + "'name':'§aEnchanted Diamond','npc_sell_price':1280},{'id':'HYPERION','name':'Hyperion'}]}"));
        // This source is served gzipped, so test 1 also checks that Prices unzips it.
        var gzip = new ByteArrayOutputStream();
        try (var out = new GZIPOutputStream(gzip)) {
            out.write(json("{'ENCHANTED_DIAMOND':175000,'HYPERION':1200000000}"));
        }
        BODIES.put("/lowestbins", gzip.toByteArray());
        // No request in test 1 asks for this path. Test 3 copies it to /lowestbin.json so that the
        // first lowest BIN source answers there.
        BODIES.put("/lowestbin.json.gz", json("{'ENCHANTED_DIAMOND':1}"));
        Game.start();
    }

    /**
     * Lets the JSON bodies be written with single quotes inside Java strings.
     */
    static byte[] json(String text) {
        return text.replace('\'', '"').getBytes(StandardCharsets.UTF_8);
    }

    /** Waits, at most 10 s, for the background fetch to end. */
    static void fetched() throws InterruptedException {
        // If no thread of that name is running, this returns at once.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("atoll-prices")) t.join(10_000);
    }

    /** Moves the last fetch back in time. */
    static void back(long ms) throws ReflectiveOperationException {
        Field last = Prices.class.getDeclaredField("lastFetch");
        last.setAccessible(true);
        // The field is static, so the instance argument is null.
        last.setLong(null, last.getLong(null) - ms);
    }

    @Test
    @Order(1)
    void skyBlockTicksFetchEveryPriceFromTheFirstLowestBinSourceThatAnswers() throws Exception {
        Game.run("join", "sidebar SKYBLOCK|Spring 7th|⏣ Hub", "tick 5");
        fetched();
        // Each bazaar entry is {buy, sell}.
        assertArrayEquals(new double[]{180000, 170000}, Prices.BAZAAR_PRICES.get("ENCHANTED_DIAMOND"));
        assertEquals(Map.of("ENCHANTED_DIAMOND", 175000.0, "HYPERION", 1.2e9), Prices.BIN, "gunzipped, after a 500");
        assertEquals(Map.of("ENCHANTED_DIAMOND", 1280.0), Prices.NPC);
        assertEquals("HYPERION", Prices.idForName("Hyperion"));
        assertEquals("ENCHANTED_DIAMOND", Prices.idForName("Enchanted Diamond"));
        // /lowestbin.json has no body yet and gets a 500, so the fetch falls through to
        // /lowestbins.
        assertEquals(List.of(BAZAAR, "/v2/resources/skyblock/items", "/lowestbin.json", "/lowestbins"), ASKED);
        assertEquals("", Diag.pricesError);
    }

    @Test
    @Order(2)
    void tooltipShowsPricesInSkyBlockOnlyAndWithShiftWhenAsked() {
        Game.run("item 0 ENCHANTED_DIAMOND 3 Enchanted Diamond");
        ItemStack stack = Game.MC.player.getInventory().getItem(0);
        CompoundTag tag = stack.get(DataComponents.CUSTOM_DATA).copyTag();
        // One upgrade adds the recombobulator's bazaar sell of 9,000,000 to the item's own value
        // of 170k, giving 9.17M, shown as 9.2M. The x3 totals use the sell price: 3 x 170k = 510k,
        // and 3 x 1,280 = 3,840, shown as 3.8k.
        tag.putInt("rarity_upgrades", 1);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        List<String> priced = List.of("[tooltip] Enchanted Diamond",
                "[tooltip] Bazaar buy 180k sell 170k (x3: 510k)",
                "[tooltip] Lowest BIN 175k (x3: 525k)",
                "[tooltip] Est. value 9.2M (with enchants & upgrades)",
                "[tooltip] NPC Sell 1.3k (x3: 3.8k)");
        assertEquals(priced, Game.run("tooltip 0"));
        // Price lines are now hidden until Shift is held.
        Config.get().priceShift = true;
        assertEquals(List.of("[tooltip] Enchanted Diamond"), Game.run("tooltip 0"));
        assertEquals(priced, Game.run("hold LEFT_SHIFT", "tooltip 0"));
        // Leaving SkyBlock removes the price lines, leaving the item name alone.
        assertEquals(List.of("[tooltip] Enchanted Diamond"), Game.run("sidebar PROTOTYPE|Lobby", "tick 5", "tooltip 0"));
    }

    @Test
    @Order(3)
    void anErrorIsShownAndRetriedAfterAboutAMinute() throws Exception {
        // The bazaar now fails with a 500, while /lowestbin.json answers.
        byte[] bazaar = BODIES.remove(BAZAAR);
        BODIES.put("/lowestbin.json", BODIES.get("/lowestbin.json.gz"));
        Prices.BAZAAR_PRICES.clear();
        // Rewinding 5 minutes makes the next tick fetch again.
        back(5 * 60_000L);
        Prices.tick();
        fetched();
        assertEquals("bazaar: HTTP 500 from 127.0.0.1", Diag.pricesError);
        int asked = ASKED.size();
        // 58 seconds after the failure is still too soon to try again.
        back(58_000);
        Prices.tick();
        fetched();
        assertEquals(asked, ASKED.size(), "no retry before a minute");
        BODIES.put(BAZAAR, bazaar);
        // 61 seconds in, the retry asks for the bazaar again, and the first lowest BIN source now
        // answers. The item list is not asked for again.
        back(3_000);
        Prices.tick();
        fetched();
        assertEquals(List.of(BAZAAR, "/lowestbin.json"), ASKED.subList(asked, ASKED.size()));
        assertEquals(2, Prices.BAZAAR_PRICES.size());
        assertEquals("", Diag.pricesError);
    }

    @Test
    void valueIsBazaarSellThenLowestBinThenNpc() {
        // Without @Order this test runs after the ordered ones. B's sell price of 0 falls through
        // to its BIN, C has only an NPC price, and D has nothing, so it reads 0.
        Prices.BAZAAR_PRICES.put("A", new double[]{5, 7});
        Prices.BAZAAR_PRICES.put("B", new double[]{5, 0});
        Prices.BIN.putAll(Map.of("A", 9.0, "B", 9.0));
        Prices.NPC.putAll(Map.of("A", 3.0, "B", 3.0, "C", 3.0));
        assertEquals(List.of(7.0, 9.0, 3.0, 0.0), List.of(Prices.value("A"), Prices.value("B"), Prices.value("C"),
                Prices.value("D")));
    }
}
