// Stand-in for Minecraft 26.1.2's Player: inventory, equipment, effects and experience.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

public class Player extends Entity {
	private final Inventory inventory = new Inventory();
	private final Abilities abilities = new Abilities();
	private final List<MobEffectInstance> effects = new ArrayList<>();
	public int experienceLevel;
	public float experienceProgress;
	public FishingHook fishing;

	public Inventory getInventory() {
		return inventory;
	}

	public Abilities getAbilities() {
		return abilities;
	}

	public ItemStack getMainHandItem() {
		return inventory.getItem(inventory.getSelectedSlot());
	}

	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return slot == EquipmentSlot.MAINHAND ? getMainHandItem() : inventory.getItem(slot.getIndex());
	}

	public Collection<MobEffectInstance> getActiveEffects() {
		return effects;
	}

	/**
	 * Matched by display name and replaced outright here; Minecraft keys effects by type and
	 * merges a repeat into the existing one.
	 */
	public void addEffect(MobEffectInstance effect) {
		effects.removeIf(e -> e.getEffect().value().getDisplayName().equals(effect.getEffect().value().getDisplayName()));
		effects.add(effect);
	}
}
