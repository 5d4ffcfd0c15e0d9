// Stand-in for Minecraft 26.1.2's Minecraft: the client singleton, its screen, world, tasks and ticks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();

	public final Options options = new Options();
	public final Font font = new Font();
	public final Gui gui = new Gui();
	public final GameRenderer gameRenderer = new GameRenderer();
	public final KeyboardHandler keyboardHandler = new KeyboardHandler();
	/**
	 * The window here has a fixed GUI size of 640 by 360.
	 */
	private final Window window = new Window(640, 360);
	private final SoundManager soundManager = new SoundManager();
	private final ResourceManager resourceManager = new ResourceManager();
	private final PackRepository packRepository = new PackRepository();
	/**
	 * The user is always named Player here, whereas the game takes the name from its launch
	 * session.
	 */
	private final User user = new User("Player");
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private final Deque<Long> frames = new ArrayDeque<>();
	public Screen screen;
	public LocalPlayer player;
	public ClientLevel level;
	private ClientPacketListener connection;
	private boolean running = true;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	/** With no world, no screen means the title screen. */
	public void setScreen(Screen screen) {
		if (screen == null && level == null) screen = new TitleScreen();
		if (this.screen != null) this.screen.removed();
		this.screen = screen;
		if (screen != null) screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
	}

	/** Runs on the next tick. */
	public void execute(Runnable task) {
		tasks.add(task);
	}

	/** One client tick: the queued tasks, then the tick events. */
	public void tick() {
		for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
		// Only the queued tasks and the tick events run here, whereas the game's tick also updates
		// the world, the screen and input.
		ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/** One frame: the HUD in a world, then the open screen, then the tooltip. */
	public void render(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
		long now = System.currentTimeMillis();
		frames.addLast(now);
		while (frames.peekFirst() < now - 1000) frames.pollFirst();
		if (player != null && !options.hideGui) gui.extractRenderState(graphics, DeltaTracker.ONE);
		if (screen != null) {
			screen.extractBackground(graphics, mouseX, mouseY, 1F);
			screen.extractRenderState(graphics, mouseX, mouseY, 1F);
		}
		graphics.renderDeferredElements();
	}

	/** Entering a world: a player, a level and a server connection, and no screen. */
	public void joinWorld() {
		connection = new ClientPacketListener(this);
		level = new ClientLevel();
		player = new LocalPlayer();
		setScreen(null);
	}

	/** Frames drawn in the last second. */
	public int getFps() {
		// Counts the frames drawn in a sliding window of the last 1000 ms, whereas the game
		// updates its figure once a second.
		return frames.size();
	}

	public ClientPacketListener getConnection() {
		return connection;
	}

	public Window getWindow() {
		return window;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	public PackRepository getResourcePackRepository() {
		return packRepository;
	}

	public User getUser() {
		return user;
	}

	public void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}
}
