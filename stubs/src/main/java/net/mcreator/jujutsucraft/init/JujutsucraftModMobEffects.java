// Stand-in for JujutsuCraft's JujutsucraftModMobEffects: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.procedures.ReverseCursedTechniqueOnEffectActiveTickProcedure;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModMobEffects {
	public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "jujutsucraft");
	public static final RegistryObject<MobEffect> CURSED_TECHNIQUE = plain("cursed_technique");
	public static final RegistryObject<MobEffect> DOMAIN_EXPANSION = plain("domain_expansion");
	public static final RegistryObject<MobEffect> PRAYER_SONG = plain("prayer_song");
	public static final RegistryObject<MobEffect> ZONE = plain("zone");
	public static final RegistryObject<MobEffect> SUKUNA_EFFECT = plain("sukuna_effect");
	public static final RegistryObject<MobEffect> FLY_EFFECT = plain("fly_effect");
	public static final RegistryObject<MobEffect> JACKPOT = plain("jackpot");
	public static final RegistryObject<MobEffect> GUARD = plain("guard");
	public static final RegistryObject<MobEffect> FATIGUE = plain("fatigue");
	public static final RegistryObject<MobEffect> BRAIN_DAMAGE = plain("brain_damage");
	public static final RegistryObject<MobEffect> UNSTABLE = plain("unstable");
	public static final RegistryObject<MobEffect> REVERSE_CURSED_TECHNIQUE = REGISTRY.register("reverse_cursed_technique", () -> new PlainEffect() {
		@Override
		public void m_6742_(LivingEntity entity, int amplifier) {
			ReverseCursedTechniqueOnEffectActiveTickProcedure.execute(entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
		}
	});

	private static RegistryObject<MobEffect> plain(String name) {
		return REGISTRY.register(name, PlainEffect::new);
	}

	/**
	 * Effects of this class are all neutral, grey and idle on each tick, unlike the host mod's
	 * effects with their own behaviour; here only reverse_cursed_technique ticks, by running its
	 * procedure.
	 */
	static class PlainEffect extends MobEffect {
		PlainEffect() {
			super(MobEffectCategory.NEUTRAL, 0x808080);
		}
	}
}
