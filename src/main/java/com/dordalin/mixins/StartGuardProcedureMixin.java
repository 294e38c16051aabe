/*
 * Makes the guard procedure read PRESS_M as false for a living entity that has autoRCT set in its
 * DordaLin capability and also has the reverse cursed technique effect. The redirected getBoolean
 * call receives only the tag and the key, so a static weak map links each persistent-data tag to
 * its entity. The HEAD injection adds the entry, the redirect looks the entity up by tag, and the
 * RETURN injection removes it. All other reads pass through unchanged.
 */
package com.dordalin.mixins;

import com.dordalin.capabilities.DordaLinVariables;

import java.lang.reflect.Method;
import java.util.WeakHashMap;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.StartGuardProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = StartGuardProcedure.class, priority = 1000)
public class StartGuardProcedureMixin {

	// 执行期间 PersistentData 到所属实体的映射
	private static final WeakHashMap<CompoundTag, Entity> TAG_TO_ENTITY = new WeakHashMap<>();

	// 【注入点 1】监控方法入口，将当前的实体与其 PersistentData 进行建立映射
	@Inject(method = "execute", at = @At("HEAD"), remap = false)
	private static void onExecuteHead(LevelAccessor world, Entity entity, CallbackInfo ci) {
		if (entity != null) {
			TAG_TO_ENTITY.put(entity.getPersistentData(), entity);
		}
	}

	// 【注入点 2】在方法返回（包含正常执行与中途 return 情况）前，清理当前的实体映射。
	@Inject(method = "execute", at = @At("RETURN"), remap = false)
	private static void onExecuteReturn(LevelAccessor world, Entity entity, CallbackInfo ci) {
		if (entity != null) {
			// RETURN injections run before return instructions, not when an exception is thrown.
			// An entry left behind that way stays until its tag is garbage-collected, because the
			// map holds its keys weakly.
			TAG_TO_ENTITY.remove(entity.getPersistentData());
		}
	}

	// 【捕获逻辑】autoRCT 开启且带有 RCT 效果时，PRESS_M 读取为 false，其他 getBoolean 请求原样返回。
	@Redirect(
			method = "execute",
			at = @At(value = "INVOKE", target = "Lnet/minecraft/nbt/CompoundTag;m_128471_(Ljava/lang/String;)Z"),
			remap = false
	)
	private static boolean redirectGetBooleanForPressM(CompoundTag nbt, String key) {
		try {
			// 从映射中查找与当前 nbt 匹配的 entity
			Entity entity = TAG_TO_ENTITY.get(nbt);

			// Any other key, or a tag with no mapped living entity, falls through to the plain
			// read below.
			if ("PRESS_M".equals(key)
					&& entity instanceof LivingEntity livingEntity) {

				// 1. 获取原有的 autoRCT 变量
				boolean autoRCT = livingEntity.getCapability(DordaLinVariables.PLAYER_VARIABLES_CAPABILITY, null)
						.map(vars -> vars.autoRCT)
						.orElse(false);

				// 2. 判断 autoRCT 和 RCT 效果是否同时为真
				boolean hasRCT = livingEntity.m_21023_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
				// Both conditions must hold. If autoRCT is true but the effect is absent, the
				// stored PRESS_M value is returned. A missing capability counts as autoRCT being
				// false.
				boolean reverseOpen = autoRCT && hasRCT;
				if(reverseOpen) return false;
			}
		} catch (Throwable t) {
			// ignore, 保底降级返回默认行为
		}

		try {
			// Looks the method up by its mapped name. If that name doesn't exist at runtime, the
			// exception path makes the direct m_128471_ call instead.
			Method m = CompoundTag.class.getMethod("getBoolean", String.class);
			m.setAccessible(true);
			return (boolean) m.invoke(nbt, key);
		} catch (Exception e) {
			return nbt.m_128471_(key);
		}
	}
}
