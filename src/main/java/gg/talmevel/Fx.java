package gg.talmevel;

/** Sound effects for UI interaction, plus animation helpers. */
public final class Fx {
    private Fx() {
    }

    /** Pitched UI sound. A missing registry entry or sound engine hiccup must not break the game. */
    private static void play(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        if (!Config.get().sounds)
            return;
        try {
            net.minecraft.client.Minecraft.getInstance().getSoundManager()
                    .play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(sound, volume, pitch));
        } catch (Throwable ignored) {
            // feedback only
        }
    }

    /** Loud, attention-grabbing cue for critical events. */
    public static void alert() {
        // Plays regardless of the sounds setting and outside play's try/catch.
        net.minecraft.client.Minecraft.getInstance().getSoundManager().play(
                net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(
                        net.minecraft.sounds.SoundEvents.NOTE_BLOCK_PLING.value(), 1.8F, 1.0F));
    }

    public static void click() {
        play(net.minecraft.sounds.SoundEvents.UI_BUTTON_CLICK.value(), 1.7F, 0.22F);
    }

    public static void hover() {
        play(net.minecraft.sounds.SoundEvents.NOTE_BLOCK_HAT.value(), 2.0F, 0.05F);
    }

    public static void tab() {
        play(net.minecraft.sounds.SoundEvents.NOTE_BLOCK_HAT.value(), 1.5F, 0.16F);
    }

    public static void toggle(boolean enabling) {
        play(net.minecraft.sounds.SoundEvents.NOTE_BLOCK_PLING.value(), enabling ? 1.9F : 1.3F, 0.2F);
    }

    public static void open() {
        play(net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_CHIME, 1.5F, 0.45F);
    }

    public static void close() {
        play(net.minecraft.sounds.SoundEvents.AMETHYST_BLOCK_CHIME, 1.0F, 0.3F);
    }

    public static void drop() {
        play(net.minecraft.sounds.SoundEvents.NOTE_BLOCK_HAT.value(), 1.1F, 0.15F);
    }

    /* ── animation ── frame-rate-independent springing ── */

    /** Every animated value, by key. */
    private static final java.util.Map<String, float[]> VALUES = new java.util.HashMap<>();
    private static long lastFrame;
    private static float dt;

    public static void frame() {
        long now = System.nanoTime();
        // A second call within 2 ms keeps the previous dt, so several callers per frame don't
        // shrink the step.
        if (lastFrame != 0 && now - lastFrame < 2_000_000L)
            return; // called again within 2 ms: keep the current step
        // The first frame assumes 16 ms. The cap of 0.1 s keeps a stall from jumping animations to
        // the end.
        dt = lastFrame == 0 ? 0.016F : Math.min(0.1F, (now - lastFrame) / 1_000_000_000F);
        lastFrame = now;
    }

    /** Smooth value approaching `target`, eased by `speed` (higher = snappier). */
    public static float tween(String key, float target, float speed) {
        // A new key starts at its target, so it doesn't animate on first use.
        var slot = VALUES.computeIfAbsent(key, k -> new float[] { target });
        // Exponential approach: same feel regardless of frame rate.
        slot[0] += (target - slot[0]) * (1 - (float) Math.exp(-speed * dt));
        // Snaps once within 0.001 so the value actually reaches the target.
        if (Math.abs(target - slot[0]) < 0.001F)
            slot[0] = target;
        return slot[0];
    }

    /** Snap a value without animating. */
    public static void set(String key, float value) {
        VALUES.computeIfAbsent(key, k -> new float[1])[0] = value;
    }

    /** Cubic ease-out — fast start, gentle settle. */
    public static float easeOutCubic(float t) {
        t = Math.max(0, Math.min(1, t));
        return 1 - (1 - t) * (1 - t) * (1 - t);
    }

    /** Slight overshoot before settling. */
    public static float easeOutBack(float t) {
        t = Math.max(0, Math.min(1, t));
        // This constant gives the usual overshoot of about 10% past 1.
        float c = 1.70158F;
        return 1 + (c + 1) * (float) Math.pow(t - 1, 3) + c * (float) Math.pow(t - 1, 2);
    }

    /** Multiply a color's alpha — for fade-in/out. */
    public static int alpha(int color, float a) {
        // For example, alpha 0xFF at a = 0.5 gives round(127.5) = 128.
        int alpha = Math.round(((color >>> 24) & 0xFF) * Math.max(0, Math.min(1, a)));
        return (alpha << 24) | (color & 0xFFFFFF);
    }

    /** Lerp between two colors, channel by channel. */
    public static int mix(int a, int b, float t) {
        t = Math.max(0, Math.min(1, t));
        int out = 0;
        // Covers all four channels, alpha included. >>> avoids sign extension of the top byte.
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = (a >>> shift) & 0xFF, cb = (b >>> shift) & 0xFF;
            out |= (Math.round(ca + (cb - ca) * t) & 0xFF) << shift;
        }
        return out;
    }
}
