// Stand-in for Minecraft 26.1.2's RenderPipeline: only its name.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
