// Stand-in for Minecraft 26.1.2's ItemModelResolver: the class only (the stand-in draws items as labelled squares).
package net.minecraft.client.renderer.item;

public class ItemModelResolver {
}
