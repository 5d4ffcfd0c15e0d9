// Stand-in for Minecraft 26.1.2's Items: the ones the mod and the stand-in game name.
package net.minecraft.world.item;

public final class Items {
	public static final Item AIR = new Item("air", 0);
	public static final Item PAPER = new Item("paper", 0);
	public static final Item LEATHER_HELMET = new Item("leather_helmet", 55);
	public static final Item LEATHER_CHESTPLATE = new Item("leather_chestplate", 80);
	public static final Item LEATHER_LEGGINGS = new Item("leather_leggings", 75);
	public static final Item LEATHER_BOOTS = new Item("leather_boots", 65);
	public static final Item DIAMOND_SWORD = new Item("diamond_sword", 1561);
	public static final Item PAINTING = new Item("painting", 0);
	public static final Item BONE = new Item("bone", 0);
	public static final Item BUNDLE = new Item("bundle", 0);
	public static final Item ENDER_CHEST = new Item("ender_chest", 0);
	public static final Item TOTEM_OF_UNDYING = new Item("totem_of_undying", 0);
	public static final Item GOLD_INGOT = new Item("gold_ingot", 0);
	public static final Item GOLDEN_HORSE_ARMOR = new Item("golden_horse_armor", 0);
	public static final Item CRAFTING_TABLE = new Item("crafting_table", 0);
	public static final Item CLOCK = new Item("clock", 0);
	public static final Item EMERALD = new Item("emerald", 0);
	public static final Item ENDER_PEARL = new Item("ender_pearl", 0);
	public static final Item NETHER_STAR = new Item("nether_star", 0);

	private Items() {
	}
}
