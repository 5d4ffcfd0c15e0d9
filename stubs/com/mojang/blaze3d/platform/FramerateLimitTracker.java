// Stand-in for Minecraft 26.1.2's FramerateLimitTracker: picks the frame-rate limit (a mixin target only).
package com.mojang.blaze3d.platform;

public class FramerateLimitTracker {
}
