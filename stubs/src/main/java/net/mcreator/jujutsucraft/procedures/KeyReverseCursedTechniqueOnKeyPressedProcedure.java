// Stand-in for JujutsuCraft's KeyReverseCursedTechniqueOnKeyPressedProcedure: a plain replacement of the host, not part of the mod.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class KeyReverseCursedTechniqueOnKeyPressedProcedure {
	/** Not while a technique runs; otherwise guard, fatigue, a click and the reverse cursed technique. */
	public static void execute(Entity entity) {
		if (!(entity instanceof LivingEntity living) || entity.m_9236_().m_5776_())
			return;
		if (entity.getPersistentData().m_128459_("skill") != 0 && living.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()))
			return;
		living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.GUARD.get(), 20));
		living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.FATIGUE.get(), 600));
		entity.m_20194_().m_129892_().m_230957_(entity.m_20203_(), "playsound ui.button.click master @s ~ ~ ~ 1 1");
		living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get(), 100));
	}
}
