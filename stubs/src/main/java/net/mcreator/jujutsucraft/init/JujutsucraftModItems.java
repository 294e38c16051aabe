// Stand-in for JujutsuCraft's JujutsucraftModItems: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModItems {
	public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(ForgeRegistries.ITEMS, "jujutsucraft");
	public static final RegistryObject<Item> HANAMI_EYE_HELMET = item("hanami_eye_helmet", 1);
	public static final RegistryObject<Item> SUKUNA_FINGER = item("sukuna_finger", 16);
	public static final RegistryObject<Item> ITEM_MASTER_SIX_EYES = item("item_master_six_eyes", 1);
	public static final RegistryObject<Item> DEATH_PAINTING = item("death_painting", 64);
	public static final RegistryObject<Item> GARUDA_ITEM = item("garuda_item", 1);
	public static final RegistryObject<Item> SWORD_ITEM = item("sword_item", 1);
	public static final RegistryObject<Item> SPEAR_ITEM = item("spear_item", 1);

	/**
	 * Each item here is a bare Item with only a stack size, with none of the host mod's item
	 * behaviour.
	 */
	private static RegistryObject<Item> item(String name, int stack) {
		return REGISTRY.register(name, () -> new Item(new Item.Properties().m_41487_(stack)));
	}
}
