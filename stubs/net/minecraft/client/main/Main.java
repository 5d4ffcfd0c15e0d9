// Stand-in for Minecraft 26.1.2's Main: the host that loads the mods as Fabric does, then plays one action a line from stdin.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.lwjgl.glfw.GLFW;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.GuiMessage;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

public final class Main {
	/** GLFW's key names without the prefix; letters and digits are their own codes. */
	private static final Map<String, Integer> KEYS = Map.ofEntries(Map.entry("SPACE", GLFW.GLFW_KEY_SPACE),
			Map.entry("ESCAPE", GLFW.GLFW_KEY_ESCAPE), Map.entry("ENTER", GLFW.GLFW_KEY_ENTER),
			Map.entry("KP_ENTER", GLFW.GLFW_KEY_KP_ENTER), Map.entry("TAB", GLFW.GLFW_KEY_TAB),
			Map.entry("BACKSPACE", GLFW.GLFW_KEY_BACKSPACE), Map.entry("DELETE", GLFW.GLFW_KEY_DELETE),
			Map.entry("MINUS", GLFW.GLFW_KEY_MINUS), Map.entry("APOSTROPHE", GLFW.GLFW_KEY_APOSTROPHE),
			Map.entry("LEFT_SHIFT", GLFW.GLFW_KEY_LEFT_SHIFT), Map.entry("RIGHT_SHIFT", GLFW.GLFW_KEY_RIGHT_SHIFT),
			Map.entry("LEFT_CONTROL", GLFW.GLFW_KEY_LEFT_CONTROL),
			Map.entry("RIGHT_CONTROL", GLFW.GLFW_KEY_RIGHT_CONTROL));
	private static final int WIDTH = 640, HEIGHT = 360;

	private static final Minecraft MC = Minecraft.getInstance();
	private static final Set<GuiMessage> SEEN = Collections.newSetFromMap(new IdentityHashMap<>());
	private static final List<String> OUT = new ArrayList<>();
	private static Screen shownScreen;
	private static Component shownBar;
	private static int sentSeen;
	private static int mouseX, mouseY, button;

	private Main() {
	}

	/**
	 * The arguments are ignored here, unlike Minecraft's Main, which reads its launch options from
	 * them.
	 */
	public static void main(String[] args) throws Exception {
		start().forEach(System.out::println);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; MC.isRunning() && (line = in.readLine()) != null; ) {
			run(line).forEach(System.out::println);
		}
		System.exit(0);
	}

	/** Loads the mods' client entrypoints, as Fabric Loader does, and shows the title screen. */
	public static List<String> start() {
		for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class))
			mod.onInitializeClient();
		MC.setScreen(new TitleScreen());
		return report();
	}

	/** Plays one action and returns what the player saw, a tagged line each. */
	public static List<String> run(String line) {
		line = line.strip();
		if (line.isEmpty() || line.startsWith("#")) return List.of();
		try {
			act(line.split(" ", 2)[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1).strip() : "");
		} catch (RuntimeException | java.io.IOException | InterruptedException e) {
			OUT.add("[error] " + line + ": " + e);
		}
		return report();
	}

	private static void act(String action, String rest) throws java.io.IOException, InterruptedException {
		String[] a = rest.split(" ");
		switch (action) {
			case "join" -> MC.joinWorld();
			case "tick" -> {
				for (int n = rest.isEmpty() ? 1 : Integer.parseInt(rest); n > 0; n--) {
					MC.tick();
					MC.render(new GuiGraphicsExtractor(WIDTH, HEIGHT, 1), mouseX, mouseY);
					OUT.addAll(report());
				}
			}
			case "sleep" -> Thread.sleep(Long.parseLong(rest));
			case "sidebar" -> sidebar(rest.split("\\|", -1));
			case "tab" -> {
				var players = MC.getConnection().getListedOnlinePlayers();
				players.clear();
				String[] rows = rest.split("\\|", -1);
				for (int i = 0; i < rows.length; i++) {
					PlayerInfo info = new PlayerInfo(new GameProfile(UUID.randomUUID(), String.format("!%03d", i)));
					info.setTabListDisplayName(Component.literal(rows[i]));
					MC.getConnection().addPlayer(info.getProfile().id(), info);
				}
			}
			case "chat", "actionbar" -> {
				String[] parts = rest.split(" >> ", 2);
				var message = Component.literal(parts[0]);
				if (parts.length > 1) message.setStyle(Style.EMPTY.withHoverEvent(
						new HoverEvent.ShowText(Component.literal(parts[1].replace("|", "\n")))));
				server().handleSystemChat(message, action.equals("actionbar"));
			}
			case "say" -> {
				if (rest.startsWith("/")) MC.getConnection().sendCommand(rest.substring(1));
				else MC.getConnection().sendChat(rest);
			}
			case "key" -> {
				int code = key(a[0]);
				int mods = (rest.contains("ctrl") ? GLFW.GLFW_MOD_CONTROL : 0) | (rest.contains("shift") ? GLFW.GLFW_MOD_SHIFT : 0);
				press(code, mods);
				release(code);
			}
			case "hold" -> press(key(a[0]), 0);
			case "release" -> release(key(a[0]));
			case "type" -> rest.codePoints().forEach(c -> {
				if (MC.screen != null) MC.screen.charTyped(new CharacterEvent(c, 0));
			});
			case "click", "press" -> {
				mouse(a);
				button = rest.endsWith("right") ? 1 : 0;
				if (MC.screen == null) {
					KeyMapping.set(InputConstants.Type.MOUSE.getOrCreate(button), true);
					KeyMapping.click(InputConstants.Type.MOUSE.getOrCreate(button));
				} else MC.screen.mouseClicked(mouseEvent(), false);
				if (action.equals("click")) up();
			}
			case "drag" -> {
				int fromX = mouseX, fromY = mouseY;
				mouse(a);
				if (MC.screen != null) MC.screen.mouseDragged(mouseEvent(), mouseX - fromX, mouseY - fromY);
			}
			case "up" -> {
				mouse(a);
				up();
			}
			case "scroll" -> {
				mouse(a);
				if (MC.screen != null) MC.screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(a[2]));
			}
			case "item" -> item(Integer.parseInt(a[0]), a[1], Integer.parseInt(a[2]), rest.split(" ", 4)[3].split("\\|"));
			case "tooltip" -> {
				for (Component l : MC.player.getInventory().getItem(Integer.parseInt(rest))
						.getTooltipLines(Item.TooltipContext.EMPTY, MC.player, TooltipFlag.NORMAL))
					OUT.add("[tooltip] " + ChatFormatting.stripFormatting(l.getString()));
			}
			case "effect" -> MC.player.addEffect(new MobEffectInstance(Holder.direct(new MobEffect(Component.literal(a[0]))),
					Integer.parseInt(a[1]) * 20, a.length > 2 ? Integer.parseInt(a[2]) - 1 : 0));
			case "pos" -> {
				MC.player.setPos(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(a[2]));
				if (a.length > 4) {
					MC.player.setYRot(Float.parseFloat(a[3]));
					MC.player.setXRot(Float.parseFloat(a[4]));
				}
			}
			case "entity" -> {
				Entity entity = new Entity();
				entity.setCustomName(Component.literal(a[0].replace('_', ' ')));
				entity.setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
				MC.level.addEntity(entity);
			}
			case "screen" -> OUT.add("[screen] " + (MC.screen == null ? "none" : MC.screen.getClass().getName()));
			case "shot" -> {
				GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(WIDTH, HEIGHT, 2);
				MC.render(graphics, mouseX, mouseY);
				File file = new File(rest);
				if (file.getParentFile() != null) file.getParentFile().mkdirs();
				ImageIO.write(graphics.image(), "png", file);
				OUT.add("[shot] " + rest);
			}
			case "quit" -> MC.stop();
			default -> OUT.add("[error] unknown action: " + action);
		}
	}

	/** The server side of the connection; before joining, messages still arrive (as on a login screen). */
	private static ClientPacketListener server() {
		return MC.getConnection() != null ? MC.getConnection() : new ClientPacketListener(MC);
	}

	private static int key(String name) {
		String upper = name.toUpperCase(Locale.ROOT);
		if (upper.length() == 1 && Character.isLetterOrDigit(upper.charAt(0))) return upper.charAt(0);
		Integer code = KEYS.get(upper);
		if (code == null) throw new IllegalArgumentException("unknown key " + name);
		return code;
	}

	/** A key press goes to the open screen, or else to the key mappings. */
	private static void press(int code, int mods) {
		MC.getWindow().setKeyDown(code, true);
		if (MC.screen != null) {
			MC.screen.keyPressed(new KeyEvent(code, 0, mods));
			return;
		}
		InputConstants.Key key = InputConstants.Type.KEYSYM.getOrCreate(code);
		KeyMapping.set(key, true);
		KeyMapping.click(key);
	}

	private static void release(int code) {
		MC.getWindow().setKeyDown(code, false);
		KeyMapping.set(InputConstants.Type.KEYSYM.getOrCreate(code), false);
	}

	private static void mouse(String[] a) {
		mouseX = Integer.parseInt(a[0]);
		mouseY = Integer.parseInt(a[1]);
	}

	private static MouseButtonEvent mouseEvent() {
		return new MouseButtonEvent(mouseX, mouseY, button);
	}

	private static void up() {
		KeyMapping.set(InputConstants.Type.MOUSE.getOrCreate(button), false);
		if (MC.screen != null) MC.screen.mouseReleased(mouseEvent());
	}

	/** Rows top to bottom, as Hypixel sends them: each row a team prefix on an unseen owner, scored downward. */
	private static void sidebar(String[] rows) {
		Scoreboard board = MC.level.getScoreboard();
		Objective objective = new Objective("sidebar", Component.literal(rows[0]));
		board.setDisplayObjective(DisplaySlot.SIDEBAR, objective);
		for (int i = 1; i < rows.length; i++) {
			String owner = String.format("\u00a7%x\u00a7%x", i / 16, i % 16);
			PlayerTeam team = new PlayerTeam("row" + i);
			team.setPlayerPrefix(Component.literal(rows[i]));
			board.addPlayerToTeam(owner, team);
			board.setScore(owner, objective, rows.length - i);
		}
	}

	/** A SkyBlock item: its name, its lore and its custom data id; armour pieces in 36-39. */
	private static void item(int slot, String id, int count, String[] nameAndLore) {
		Item item = switch (slot) {
			case 36 -> Items.LEATHER_BOOTS;
			case 37 -> Items.LEATHER_LEGGINGS;
			case 38 -> Items.LEATHER_CHESTPLATE;
			case 39 -> Items.LEATHER_HELMET;
			default -> Items.PAPER;
		};
		ItemStack stack = new ItemStack(item, count);
		stack.set(DataComponents.CUSTOM_NAME, Component.literal(nameAndLore[0]));
		CompoundTag tag = new CompoundTag();
		tag.putString("id", id);
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
		List<Component> lore = new ArrayList<>();
		for (int i = 1; i < nameAndLore.length; i++) lore.add(Component.literal(nameAndLore[i]));
		if (!lore.isEmpty()) stack.set(DataComponents.LORE, new ItemLore(lore));
		MC.player.getInventory().setItem(slot, stack);
	}

	/** What changed since the last report: the screen, new chat lines, the action bar, what was sent. */
	private static List<String> report() {
		List<String> out = new ArrayList<>(OUT);
		OUT.clear();
		if (MC.screen != shownScreen) {
			shownScreen = MC.screen;
			out.add("[screen] " + (MC.screen == null ? "none" : MC.screen.getClass().getName()));
			if (MC.screen instanceof ConnectScreen connect) out.add("[connect] " + connect.address.getHost());
		}
		List<GuiMessage> lines = MC.gui.getChat().getMessages();
		for (int i = lines.size() - 1; i >= 0; i--)
			if (SEEN.add(lines.get(i))) out.add("[chat] " + ChatFormatting.stripFormatting(lines.get(i).content().getString()));
		Component bar = MC.gui.getOverlayMessage();
		if (bar != shownBar) {
			shownBar = bar;
			if (bar != null) out.add("[action bar] " + ChatFormatting.stripFormatting(bar.getString()));
		}
		var connection = MC.getConnection();
		if (connection == null) sentSeen = 0;
		else while (sentSeen < connection.sent.size()) out.add("[to server] " + connection.sent.get(sentSeen++));
		return out;
	}
}
