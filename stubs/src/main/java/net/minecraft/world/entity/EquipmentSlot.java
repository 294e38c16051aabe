// Stand-in for Minecraft's EquipmentSlot: a plain replacement of the host, not part of the mod.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }
