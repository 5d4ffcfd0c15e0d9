// Stand-in for Minecraft 26.1.2's ResourceKey.
package net.minecraft.resources;

/**
 * There is no registry name here, while Minecraft's ResourceKey keeps one beside the identifier.
 */
public record ResourceKey<T>(Identifier identifier) {
}
