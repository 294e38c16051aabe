// Stand-in for JujutsuCraft's JujutsucraftModEntities: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.entity.StevensonScreenEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Each name in the list below gets a bare Mob type of 0.6 by 1.8, unlike the host mod's own entity
 * classes.
 */
public class JujutsucraftModEntities {
	public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "jujutsucraft");
	public static final RegistryObject<EntityType<StevensonScreenEntity>> STEVENSON_SCREEN = REGISTRY.register("stevenson_screen", () -> new EntityType<>(StevensonScreenEntity::new, 1.0f, 1.5f));

	static {
		for (String name : new String[] {"todo_aoi", "divine_dog_black", "divine_dog_white", "toad", "toad_2", "gojo_satoru", "sukuna", "sukuna_fushiguro", "cursed_spirit_grade_01", "kechizu", "eso", "choso"})
			REGISTRY.register(name, () -> new EntityType<Mob>(Mob::new, 0.6f, 1.8f));
	}
}
