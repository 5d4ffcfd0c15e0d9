/*
 * Draws a custom main menu that fades in over 600 ms and rebuilds its clickable buttons on every
 * render. Each call to button draws one control and appends its on-screen rectangle and its action
 * to two parallel lists at the same index. mouseClicked hit-tests those rectangles from the last
 * rendered frame and runs the matching action, so clicks follow whatever was last drawn. Enter
 * starts a connection to mc.hypixel.net, and Escape does not close the screen.
 */
package gg.talmevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/** The Atoll main menu. */
public final class HomeScreen extends Screen {

    /** Set once the classic menu is chosen. */
    public static boolean classic;

    /**
     * Construction time; the fade-in and the rise of the wordmark are measured from it.
     */
    private final long opened = System.currentTimeMillis();
    /**
     * Parallel to actions: entry i is the rectangle of the button whose Runnable is actions[i].
     * Both are cleared at the start of each render.
     */
    private final List<int[]> boxes = new ArrayList<>();
    private final List<Runnable> actions = new ArrayList<>();

    public HomeScreen() {
        super(Component.literal("Atoll"));
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // The menu panorama, tinted.
        extractPanorama(g, pt);
        // Darkens the panorama, from alpha 0x66 at the top to 0xAA at the bottom.
        g.fillGradient(0, 0, width, height, 0x66060614, 0xAA0A0620);
    }

    private void button(GuiGraphicsExtractor g, int mx, int my, int x, int y, int w, int h, String label,
            String hint, boolean prime, float a, Runnable run) {
        boolean hot = Ui.inside(mx, my, x, y, w, h);
        // The hover animation is keyed by label, so each button animates on its own; two buttons
        // with the same label would share one.
        float p = Fx.tween("home." + label, hot ? 1f : 0f, 14);
        // Hover raises a button by up to 2 px.
        int lift = Math.round(p * 2);
        if (prime) {
            // The primary button's shadow stays 2 px below the resting position while the face
            // lifts above it.
            Ui.round(g, x, y + 2, w, h, 9, Fx.alpha(0x66000000, a));
            Ui.round(g, x, y - lift, w, h, 9, Fx.alpha(Fx.mix(Ui.ACCENT, Ui.WHITE, p * 0.18f), a));
        } else {
            Ui.round(g, x, y - lift, w, h, 9, Fx.alpha(Fx.mix(0xB30A0B1E, 0xD0161436, p), a));
            Ui.ring(g, x, y - lift, w, h, 9, Fx.alpha(Fx.mix(0x30FFFFFF, Ui.ACCENT, p), a));
        }
        int text = prime ? 0xFF0E0B2A : Ui.WHITE;
        if (hint == null) {
            // With no hint, the label is centred vertically on an 8 px text height.
            Ui.bold(g, label, x + (w - Ui.width(label, true)) / 2, y - lift + (h - 8) / 2, Fx.alpha(text, a));
        } else {
            // With a hint, the label sits above centre and the hint below it at 0.75 scale, so its
            // width is scaled by 0.75 before centring.
            Ui.bold(g, label, x + (w - Ui.width(label, true)) / 2, y - lift + h / 2 - 9, Fx.alpha(text, a));
            Ui.small(g, hint, x + (w - Math.round(Ui.width(hint) * 0.75f)) / 2, y - lift + h / 2 + 3,
                    Fx.alpha(prime ? 0xCC0E0B2A : Ui.MUTED, a), 0.75f);
        }
        // The stored rectangle includes the hover lift, so the hit area moves with the drawn
        // button.
        boxes.add(new int[] { x, y - lift, w, h });
        actions.add(run);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        Fx.frame();
        // Emptied before any button is drawn so that stale rectangles from the previous frame
        // cannot be clicked.
        boxes.clear();
        actions.clear();

        float a = Fx.easeOutCubic((System.currentTimeMillis() - opened) / 600f);
        Ui.space(g, width, height, a * 0.55f);

        Minecraft mc = Minecraft.getInstance();
        int cx = width / 2;
        // At 560 px or wider the button column shifts 70 px left of centre, and the changelog
        // starts 70 px right of it.
        boolean wide = width >= 560;
        // On wide screens the buttons move left and the changelog takes the right.
        if (wide) cx = width / 2 - 70;

        // Keeps at least 24 px of top margin; otherwise the block is roughly centred 112 px above
        // the middle.
        int top = Math.max(24, height / 2 - 112);
        // Content starts 14 px low and slides up as the fade completes.
        float rise = (1f - a) * 14;

        // The wordmark.
        g.pose().pushMatrix();
        g.pose().translate(cx, top + rise);
        // Logo and wordmark coordinates are in the scaled space, so they draw at twice the size
        // around cx.
        g.pose().scale(2f, 2f);
        Ui.logo(g, -Ui.width("ATOLL", true) / 2 - 26, -6);
        Ui.bold(g, "ATOLL", -Ui.width("ATOLL", true) / 2 + 2, 0, Fx.alpha(Ui.WHITE, a));
        g.pose().popMatrix();

        String tag = "SkyBlock client  ·  Minecraft 26.1.2";
        Ui.text(g, tag, cx - Ui.width(tag) / 2, top + 26, Fx.alpha(Ui.MUTED, a));

        int y = top + 48;
        int bw = 220;
        button(g, mx, my, cx - bw / 2, y, bw, 34, "Play Hypixel", "mc.hypixel.net", true, a, this::joinHypixel);
        // Primary button height 34 plus an 8 px gap.
        y += 42;

        // (220 − 8) / 2 = 106, giving two columns with an 8 px gutter.
        int half = (bw - 8) / 2;
        button(g, mx, my, cx - bw / 2, y, half, 24, "Singleplayer", null, false, a,
                () -> mc.setScreen(new SelectWorldScreen(this)));
        button(g, mx, my, cx - bw / 2 + half + 8, y, half, 24, "Multiplayer", null, false, a,
                () -> mc.setScreen(new JoinMultiplayerScreen(this)));
        y += 30;

        button(g, mx, my, cx - bw / 2, y, half, 24, "Atoll Mods", null, false, a,
                () -> mc.setScreen(new AtollScreen(this)));
        button(g, mx, my, cx - bw / 2 + half + 8, y, half, 24, "Options", null, false, a,
                () -> mc.setScreen(new OptionsScreen(this, mc.options, false)));
        y += 30;

        button(g, mx, my, cx - bw / 2, y, half, 20, "Classic menu", null, false, a, () -> {
            // Set before switching to the vanilla title screen.
            HomeScreen.classic = true;
            mc.setScreen(new TitleScreen());
        });
        button(g, mx, my, cx - bw / 2 + half + 8, y, half, 20, "Quit", null, false, a, mc::stop);

        // The changelog on the right.
        if (wide) {
            int rx = width / 2 + 70;
            // Capped at 210 px, or at the width left after a 16 px right margin.
            int rw = Math.min(210, width - rx - 16);
            int ry = top + 8;
            Ui.round(g, rx, ry, rw, 196, 10, Fx.alpha(0xB30A0B1E, a));
            Ui.ring(g, rx, ry, rw, 196, 10, Fx.alpha(Ui.BORDER, a));
            Ui.bold(g, "What's new", rx + 12, ry + 10, Fx.alpha(Ui.WHITE, a));
            int yy = ry + 26;
            for (String[] e : Changelog.ENTRIES) {
                // A new entry starts only if its version line fits above the bottom 20 px of the
                // 196 px panel.
                if (yy > ry + 196 - 20) break;
                Ui.small(g, "v" + e[0], rx + 12, yy, Fx.alpha(Ui.ACCENT, a), 0.75f);
                yy += 9;
                for (int i = 1; i < e.length && yy < ry + 196 - 12; i++, yy += 10) {
                    String b = e[i];
                    while (Ui.width("• " + b) > rw - 22 && b.length() > 4) b = b.substring(0, b.length() - 2);
                    // The ellipsis marks a shortened line.
                    if (!b.equals(e[i])) b += "…";
                    Ui.text(g, "• " + b, rx + 12, yy, Fx.alpha(Ui.STARLIGHT, a));
                }
                yy += 5;
            }
        }

        Ui.text(g, "Atoll " + Atoll.VERSION + "  ·  " + ModList.all().size() + " mods", 8, height - 14, Fx.alpha(Ui.DIM, a));
        String who = "Signed in as " + mc.getUser().getName();
        Ui.text(g, who, width - 8 - Ui.width(who), height - 14, Fx.alpha(Ui.DIM, a));
    }

    private void joinHypixel() {
        Minecraft mc = Minecraft.getInstance();
        ServerData server = new ServerData("Hypixel", "mc.hypixel.net", ServerData.Type.OTHER);
        // This screen is passed as the parent for the connection screen.
        ConnectScreen.startConnecting(this, mc, ServerAddress.parseString("mc.hypixel.net"), server, false, null);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Buttons are tested in drawing order, and the first hit plays the click sound and runs
        // its action.
        for (int i = 0; i < boxes.size(); i++) {
            int[] b = boxes.get(i);
            if (Ui.inside(event.x(), event.y(), b[0], b[1], b[2], b[3])) {
                Fx.click();
                actions.get(i).run();
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Both the main and the keypad Enter key connect to the server.
        if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
            joinHypixel();
            return true;
        }
        return super.keyPressed(event);
    }
}
