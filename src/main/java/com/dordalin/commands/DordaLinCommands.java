/*
 * Registers the /jja command tree and implements each of its handlers. Under jja there are three
 * branches: get reads a stat for the sender, set writes a stat for a named player behind a
 * permission-level-2 check, and ct holds actions tied to the sender's curse technique. Stat
 * handlers go through either the jujutsucraft PlayerVariables capability or PlayerPersistentData,
 * then reply to the command source. The megumi suggestion provider and ctMegumi both scan for
 * nearby owned shikigami using the same owner-tag rules. register must be given the server's
 * dispatcher before any of these commands can be run.
 */
package com.dordalin.commands;

import com.dordalin.DordaLinConfigs;
import com.dordalin.DordaLinConstants;
import com.dordalin.utils.PlayerPersistentData;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables.PlayerVariables;
import net.mcreator.jujutsucraft.procedures.DieTenShadowsTechniqueProcedure;
import net.minecraft.advancements.Advancement;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Each handler returns 1 on every path, error replies included, so the dispatcher's result never
 * marks a failure and problems reach the sender only as failure messages.
 */
public class DordaLinCommands {
	// Entity type paths of the Ten Shadows shikigami
	private static final Set<String> TEN_SHADOWS_NAMES = Set.of("divine_dog_black", "divine_dog_white",
			"divine_dog_totality", "nue", "great_serpent", "max_elephant",
			"eight_handled_swrod_divergent_sila_divine_general_mahoraga", "rabbit_escape", "toad", "toad_2",
			"piercing_ox", "round_deer", "tiger_funeral", "merged_beast_agito");

	/**
	 * Builds the whole tree in one dispatcher.register call, so each subcommand path and its
	 * handler is fixed here.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		// The resulting forms are: get rct_healed with an optional player, get fame, get
		// technique_used, ct itadori, ct miguel, ct megumi with a shikigami word, and set
		// rct_healed, fame or technique_used, each taking a player and a value that must be at
		// least 0.
		dispatcher.register(Commands.m_82127_("jja")
		        // /jja get rct_healed | fame | technique_used
		        .then(Commands.m_82127_("get")
		                .then(Commands.m_82127_("rct_healed").executes(DordaLinCommands::getRCTHealed)
		                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
		                                .executes(DordaLinCommands::getRCTHealed)))
		                .then(Commands.m_82127_("fame").executes(DordaLinCommands::getFame))
		                .then(Commands.m_82127_("technique_used").executes(DordaLinCommands::getTechniqueUsed)))

				.then(Commands.m_82127_("ct").then(Commands.m_82127_("itadori").executes(DordaLinCommands::ctItadori))
						.then(Commands.m_82127_("miguel").executes(DordaLinCommands::ctMiguel))

				.then(Commands.m_82127_("megumi").then(Commands.m_82129_("shikigami", StringArgumentType.word())
						.suggests((context, builder) -> {
							// Runs on each tab completion for the shikigami argument. If the
							// source is not a server player it returns an empty suggestion list
							// rather than failing.
							CommandSourceStack src = context.getSource();
							Entity sourceEntity = src.m_81373_();
							if (!(sourceEntity instanceof Player))
								return builder.buildFuture();
							Player player = (Player) sourceEntity;
							if (!(player instanceof ServerPlayer))
								return builder.buildFuture();
							ServerPlayer sp = (ServerPlayer) player;
							try {
								MinecraftServer server = sp.m_20194_();
								if (server == null)
									return builder.buildFuture();
								// The level is cast to ServerLevel without a check; any exception
								// this throws is caught by the outer handler, which logs it and
								// returns no suggestions.
								ServerLevel level = (ServerLevel) sp.m_9236_();
								Vec3 center = player.m_20182_();
								// Expanding a zero-size box at the player's position by 128 gives
								// a cube that reaches 128 blocks along each axis, 256 blocks wide
								// in total.
								AABB box = new AABB(center, center).m_82400_(128.0);
								Set<String> found = new HashSet<>();
								// Suggest only nearby owned shikigami whose skill advancement is done
								for (Entity ent : level.m_6443_(Entity.class, box, e -> true)) {
									try {
										ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(ent.m_6095_());
										// Only entity types registered under the jujutsucraft
										// namespace are considered; every other entity is skipped
										// before its tag is read.
										if (key == null || !"jujutsucraft".equals(key.m_135827_()))
											continue;
										String path = key.m_135815_();
										// Suggestions need an exact match with TEN_SHADOWS_NAMES,
										// while ctMegumi later accepts any type path that contains
										// the typed word.
										if (!TEN_SHADOWS_NAMES.contains(path))
											continue;
										CompoundTag tag = ent.getPersistentData();
										UUID owner = null;
										try {
											// OWNER_UUID is read first as a stored UUID and
											// otherwise as a string parsed with UUID.fromString. A
											// string that does not parse leaves owner null, so the
											// raw-string comparison below is used instead.
											if (tag.m_128403_("OWNER_UUID")) {
												owner = tag.m_128342_("OWNER_UUID");
											} else if (tag.m_128441_("OWNER_UUID")) {
												String s = tag.m_128461_("OWNER_UUID");
												try {
													owner = UUID.fromString(s);
												} catch (IllegalArgumentException ignored) {
												}
											}
										} catch (Throwable t) {
											// Boolean.TRUE.equals treats a null config value as
											// false. With debug on, the full stack trace is logged
											// at debug level; with it off, only the exception's
											// class name is logged at warn level. Every handler in
											// this class logs this way.
											if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
												DordaLinConstants.LOGGER
														.debug("ctMegumi: failed to read OWNER_UUID from tag", t);
											} else {
												DordaLinConstants.LOGGER.warn(
														"ctMegumi: failed to read OWNER_UUID: {}",
														t.getClass().getSimpleName());
											}
										}
										// If no UUID could be read, the raw tag string is compared
										// with the player's string id.
										boolean ownerMatches = false;
										if (owner != null) {
											ownerMatches = owner.equals(player.m_20148_());
										} else {
											try {
												String s = tag.m_128461_("OWNER_UUID");
												// The isEmpty check means a missing or empty
												// OWNER_UUID never counts as a match.
												if (!s.isEmpty() && s.equals(player.m_20149_())) {
													ownerMatches = true;
												}
											} catch (Throwable ignored) {
											}
										}
										if (!ownerMatches)
											continue;
										// The advancement id is skill_ plus the type path. For
										// example, an owned nue needs jujutsucraft:skill_nue to be
										// complete before it is offered.
										ResourceLocation advId = ResourceLocation.fromNamespaceAndPath("jujutsucraft",
												"skill_" + path);
										Advancement adv = server.m_129889_().m_136041_(advId);
										// Divine dogs share one advancement
										if (adv == null && path != null && path.startsWith("divine_dog")) {
											// For example, divine_dog_white with no
											// skill_divine_dog_white advancement falls back to
											// jujutsucraft:skill_divine_dogs.
											advId = ResourceLocation.fromNamespaceAndPath("jujutsucraft",
													"skill_divine_dogs");
											adv = server.m_129889_().m_136041_(advId);
										}
										if (adv == null)
											continue;
										// An entity is suggested only if the player has fully
										// completed the matched advancement. An advancement that
										// cannot be found at all skips the entity on the line
										// above.
										if (!sp.m_8960_().m_135996_(adv).m_8193_())
											continue;
										found.add(path);
									} catch (Throwable t) {
										if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
											DordaLinConstants.LOGGER
													.debug("ctMegumi: failure while scanning entities", t);
										} else {
											DordaLinConstants.LOGGER.warn(
													"ctMegumi: failure while scanning entities: {}",
													t.getClass().getSimpleName());
										}
									}
								}
								// Collecting the paths in a HashSet means two owned toads give one
								// toad suggestion. The set does not fix the order in which
								// suggestions are added.
								for (String s : found) {
										builder.suggest(s);
									}
							} catch (Throwable t) {
								if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
									DordaLinConstants.LOGGER.debug("ctMegumi: suggestion lookup failed", t);
								} else {
									DordaLinConstants.LOGGER.warn("ctMegumi: suggestion lookup failed: {}",
											t.getClass().getSimpleName());
								}
							}
							// Any failure inside the scan is logged, and the suggestions gathered
							// so far are still returned.
							return builder.buildFuture();
						}).executes(DordaLinCommands::ctMegumi))))

				.then(Commands.m_82127_("set").requires(source -> source.m_6761_(2))
						.then(Commands.m_82127_("rct_healed").then(Commands.m_82129_("player", EntityArgument.m_91466_())
								.then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0))
										.executes(DordaLinCommands::setRCTHealed))))
						.then(Commands.m_82127_("fame").then(Commands.m_82129_("player", EntityArgument.m_91466_())
								.then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0))
										.executes(DordaLinCommands::setFame))))
						.then(Commands.m_82127_("technique_used")
								.then(Commands.m_82129_("player", EntityArgument.m_91466_())
										.then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(0))
												.executes(DordaLinCommands::setTechniqueUsed))))));
	}

	/**
	 * Sets a player's cumulative RCT heal total through PlayerPersistentData. Needs permission
	 * level 2 through the set branch.
	 */
	private static int setRCTHealed(CommandContext<CommandSourceStack> context) {
		CommandSourceStack source = context.getSource();
		Player targetPlayer;
		try {
			// Catching Exception covers a selector that matches no player and a non-player target;
			// both give the same Invalid player message.
			targetPlayer = EntityArgument.m_91474_(context, "player");
		} catch (Exception e) {
			source.m_81352_(Component.m_237113_("Invalid player."));
			return 1; // Command completed (with error message)
		}
		// The parser has already rejected negative values because of doubleArg(0), so value is 0
		// or more here.
		double value = DoubleArgumentType.getDouble(context, "value");
		try {
			// The change is made entirely inside PlayerPersistentData; a RuntimeException from it
			// gives a failure reply and a log line instead of an error from the command.
			PlayerPersistentData.syncAndSetCumulativeRCTHeal(targetPlayer, value);
			// Passing true sends the confirmation to the source and also broadcasts it to admins.
			source.m_288197_(() -> Component.m_237113_("Set " + targetPlayer.m_7755_().getString() + "'s RCT Healed to " + value), true);
		} catch (RuntimeException e) {
			source.m_81352_(Component.m_237113_("Failed to set player RCT healed."));
			if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
				DordaLinConstants.LOGGER.debug("setRCTHealed failed for {}", targetPlayer != null ? targetPlayer.m_20148_() : "<null>", e);
			} else {
				DordaLinConstants.LOGGER.warn("setRCTHealed failed: {}", e.getClass().getSimpleName());
			}
		}
		return 1; // Command completed
	}

	/**
	 * Shows the cumulative RCT heal total for the named player, or for the sender when the player
	 * argument is left out.
	 */
	private static int getRCTHealed(CommandContext<CommandSourceStack> context) {
		CommandSourceStack source = context.getSource();
		Player targetPlayer = null;
		try {
			// The catch order matters. CommandSyntaxException means a player was given but could
			// not be resolved, while the broader catch handles the argument being absent, which
			// the same method reaches through the argument-less executes path.
			targetPlayer = EntityArgument.m_91474_(context, "player");
		} catch (CommandSyntaxException e) {
			source.m_81352_(Component.m_237113_("Invalid player."));
			return 1;
		} catch (Exception e) {
			// player argument omitted -> expect the command be run by a player
			Entity sourceEntity = source.m_81373_();
			if (!(sourceEntity instanceof Player)) {
				source.m_81352_(Component.m_237113_("This command can only be used by players."));
				return 1; // Command completed
			}
			targetPlayer = (Player) sourceEntity;
		}
		// Checked again because the try above only leaves targetPlayer set on the paths that did
		// not return.
		if (targetPlayer == null) {
			source.m_81352_(Component.m_237113_("Invalid player."));
			return 1;
		}
		try {
				final Player finalTargetPlayer = targetPlayer;
				// The stored double is rounded for display, so 12.5 shows as 13 and 12.49 shows as
				// 12.
				int healed = (int) Math.round(PlayerPersistentData.getCumulativeRCTHeal(targetPlayer));
				source.m_288197_(() -> Component.m_237113_(finalTargetPlayer.m_7755_().getString() + "'s Total RCT Healed: " + healed), false);
		} catch (Throwable t) {
			source.m_81352_(Component.m_237113_("Failed to read player RCT healed."));
			if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
				DordaLinConstants.LOGGER.debug("getRCTHealed failed for {}", targetPlayer != null ? targetPlayer.m_20148_() : "<null>", t);
			} else {
				DordaLinConstants.LOGGER.warn("getRCTHealed failed: {}", t.getClass().getSimpleName());
			}
		}
		return 1; // Command completed
	}

	/**
	 * Shows the sender's own fame; there is no form that reads another player's fame.
	 */
	private static int getFame(CommandContext<CommandSourceStack> context) {
		CommandSourceStack source = context.getSource();
		Entity sourceEntity = source.m_81373_();
		if (!(sourceEntity instanceof Player)) {
			source.m_81352_(Component.m_237113_("This command can only be used by players."));
			return 1;
		}
		Player player = (Player) sourceEntity;
		// The capability is looked up with a null side; when it is absent the sender sees Player
		// variables not found rather than a zero.
		LazyOptional<PlayerVariables> capabilityOptional = player
				.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null);
		if (capabilityOptional.isPresent()) {
			capabilityOptional.ifPresent(variables -> {
				// Math.round uses half-up rounding, so a stored fame of 99.5 shows as 100.
				int fame = (int) Math.round(variables.PlayerFame);
				source.m_288197_(() -> Component.m_237113_("Your Fame: " + fame), false);
			});
		} else {
			source.m_81352_(Component.m_237113_("Player variables not found."));
		}
		return 1;
	}

	/**
	 * Works the same way as getFame, but reads PlayerTechniqueUsedNumber for the sender.
	 */
	private static int getTechniqueUsed(CommandContext<CommandSourceStack> context) {
		CommandSourceStack source = context.getSource();
		Entity sourceEntity = source.m_81373_();
		if (!(sourceEntity instanceof Player)) {
			source.m_81352_(Component.m_237113_("This command can only be used by players."));
			return 1;
		}
		Player player = (Player) sourceEntity;
		LazyOptional<PlayerVariables> capabilityOptional = player
				.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null);
		if (capabilityOptional.isPresent()) {
			capabilityOptional.ifPresent(variables -> {
				int techniqueUsed = (int) Math.round(variables.PlayerTechniqueUsedNumber);
				source.m_288197_(() -> Component.m_237113_("Your Technique Used: " + techniqueUsed), false);
			});
		} else {
			source.m_81352_(Component.m_237113_("Player variables not found."));
		}
		return 1;
	}

	/**
	 * Writes PlayerFame on the named player's capability. Needs permission level 2 through the set
	 * branch.
	 */
	private static int setFame(CommandContext<CommandSourceStack> context) {
		CommandSourceStack source = context.getSource();
		Player targetPlayer;
		try {
			targetPlayer = EntityArgument.m_91474_(context, "player");
		} catch (Exception e) {
			source.m_81352_(Component.m_237113_("Invalid player."));
			return 1;
		}
		double value = DoubleArgumentType.getDouble(context, "value");
		LazyOptional<PlayerVariables> capabilityOptional = targetPlayer
				.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null);
		if (capabilityOptional.isPresent()) {
			capabilityOptional.ifPresent(variables -> {
				// syncPlayerVariables is called right after the write so that the stored value and
				// whatever that call updates stay in step. Without it, other readers could see the
				// old fame.
				variables.PlayerFame = value;
				variables.syncPlayerVariables(targetPlayer);
				source.m_288197_(() -> Component.m_237113_("Set " + targetPlayer.m_7755_().getString() + "'s Fame to " + value), true);
			});
		} else {
			source.m_81352_(Component.m_237113_("Player variables not found."));
		}
		return 1;
	}

	/**
	 * Same steps as setFame, but the field written is PlayerTechniqueUsedNumber.
	 */
	private static int setTechniqueUsed(CommandContext<CommandSourceStack> context) {
		CommandSourceStack source = context.getSource();
		Player targetPlayer;
		try {
			targetPlayer = EntityArgument.m_91474_(context, "player");
		} catch (Exception e) {
			source.m_81352_(Component.m_237113_("Invalid player."));
			return 1;
		}
		double value = DoubleArgumentType.getDouble(context, "value");
		LazyOptional<PlayerVariables> capabilityOptional = targetPlayer
				.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null);
		if (capabilityOptional.isPresent()) {
			capabilityOptional.ifPresent(variables -> {
				variables.PlayerTechniqueUsedNumber = value;
				variables.syncPlayerVariables(targetPlayer);
				source.m_288197_(() -> Component.m_237113_("Set " + targetPlayer.m_7755_().getString() + "'s Technique Used to " + value), true);
			});
		} else {
			source.m_81352_(Component.m_237113_("Player variables not found."));
		}
		return 1;
	}

	/**
	 * Removes the sender's own shikigami of the chosen kind within 128 blocks. The sender must
	 * hold technique 6, and the matching skill advancement must be complete.
	 */
	private static int ctMegumi(CommandContext<CommandSourceStack> context) {
		CommandSourceStack source = context.getSource();
		Entity sourceEntity = source.m_81373_();
		if (!(sourceEntity instanceof Player)) {
			source.m_81352_(Component.m_237113_("This command can only be used by players."));
			return 1;
		}
		Player player = (Player) sourceEntity;
		// The argument is lower-cased with Locale.ROOT, so Nue and NUE both become nue, and locale
		// rules cannot change the letters.
		String shiki = StringArgumentType.getString(context, "shikigami").toLowerCase(Locale.ROOT);
		// The flag is a one-element array because the capability lambda can only write to captured
		// state through a final reference.
		final boolean[] isMegumi = { false };
		LazyOptional<PlayerVariables> capOpt = player
				.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null);
		if (capOpt.isPresent()) {
			capOpt.ifPresent(vars -> {
				// Either technique slot counts after rounding, so a stored 5.6 in the second slot
				// passes as 6.
				if (Math.round(vars.PlayerCurseTechnique) == 6 || Math.round(vars.PlayerCurseTechnique2) == 6) {
					isMegumi[0] = true;
				}
			});
		}
		if (!isMegumi[0]) {
			source.m_81352_(Component.m_237113_("You must be using Megumi's technique to run this command."));
			return 1;
		}
		// A non-server player here is rejected before any advancement or world access.
		if (!(player instanceof ServerPlayer)) {
			source.m_81352_(Component.m_237113_("This command must be run on the server."));
			return 1;
		}
		ServerPlayer serverPlayer = (ServerPlayer) player;
		try {
			// The typed word must name an advancement: typing nue looks up jujutsucraft:skill_nue.
			// A word with no advancement is refused even if entities would match it.
			ResourceLocation advId = ResourceLocation.fromNamespaceAndPath("jujutsucraft", "skill_" + shiki);
			MinecraftServer server = serverPlayer.m_20194_();
			if (server == null) {
				source.m_81352_(Component.m_237113_("Server unavailable."));
				return 1;
			}
			Advancement adv = server.m_129889_().m_136041_(advId);
			// Typing divine_dog_black with no skill_divine_dog_black advancement falls back to
			// skill_divine_dogs. The kill loop then matches divine_dog_black by substring, so the
			// other dogs are left alone.
			if (adv == null && shiki != null && shiki.startsWith("divine_dog")) {
				advId = ResourceLocation.fromNamespaceAndPath("jujutsucraft", "skill_divine_dogs");
				adv = server.m_129889_().m_136041_(advId);
			}
			if (adv == null) {
				source.m_81352_(Component.m_237113_("No matching advancement found for skill_" + shiki));
				return 1;
			}
			// The required progression is a completed advancement, not merely a started one.
			if (!serverPlayer.m_8960_().m_135996_(adv).m_8193_()) {
				source.m_81352_(Component.m_237113_("You have not completed the required progression for this shikigami."));
				return 1;
			}
			if (!(player.m_9236_() instanceof ServerLevel)) {
				source.m_81352_(Component.m_237113_("Invalid world."));
				return 1;
			}
			ServerLevel serverLevel = (ServerLevel) player.m_9236_();
			Vec3 center = player.m_20182_();
			// Uses the same 128-block cube as the suggestion scan, centred on the player's
			// position when the command is run.
			AABB box = new AABB(center, center).m_82400_(128.0);
			int killed = 0;
			for (Entity ent : serverLevel.m_6443_(Entity.class, box, e -> true)) {
				try {
					ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(ent.m_6095_());
					if (key == null || !"jujutsucraft".equals(key.m_135827_()))
						continue;
					String path = key.m_135815_().toLowerCase(Locale.ROOT);
					// This is a substring match: toad removes both toad and toad_2, and divine_dog
					// would remove all three dog types if its advancement check passed.
					if (!path.contains(shiki))
						continue;
					CompoundTag tag = ent.getPersistentData();
					UUID owner = null;
					try {
						if (tag.m_128403_("OWNER_UUID")) {
							owner = tag.m_128342_("OWNER_UUID");
						} else if (tag.m_128441_("OWNER_UUID")) {
							String s = tag.m_128461_("OWNER_UUID");
							try {
								owner = UUID.fromString(s);
							} catch (IllegalArgumentException ignored) {
							}
						}
					} catch (Throwable t) {
						if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
							DordaLinConstants.LOGGER.debug("ctMegumi: failed reading OWNER_UUID", t);
						} else {
							DordaLinConstants.LOGGER.warn("ctMegumi: failed reading OWNER_UUID: {}", t.getClass().getSimpleName());
						}
					}
					// Ownership is decided by the same UUID-then-string rules as the suggestion
					// scan, so other players' shikigami are never touched.
					boolean ownerMatches = false;
					if (owner != null) {
						ownerMatches = owner.equals(player.m_20148_());
					} else {
						try {
							String s = tag.m_128461_("OWNER_UUID");
							if (!s.isEmpty() && s.equals(player.m_20149_())) {
								ownerMatches = true;
							}
						} catch (Throwable ignored) {
						}
					}
					if (!ownerMatches)
						continue;
					// The jujutsucraft death procedure runs before removal. Any throw from it is
					// swallowed, so the entity is still removed and counted.
					try {
						if (ent.m_9236_() instanceof ServerLevel) {
							ServerLevel lvl = (ServerLevel) ent.m_9236_();
							try {
								DieTenShadowsTechniqueProcedure.execute(lvl, ent);
							} catch (Throwable ignored) {
							}
						}
					} catch (Throwable ignored) {
					}
					// Removal and the count happen together; an exception before this point skips
					// the entity without counting it.
					ent.m_146870_();
					killed++;
				} catch (Throwable t) {
					if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
						DordaLinConstants.LOGGER.debug("ctMegumi: entity loop failed", t);
					} else {
						DordaLinConstants.LOGGER.warn("ctMegumi: entity loop failed: {}", t.getClass().getSimpleName());
					}
				}
			}
			// A count of zero is reported as a failure message, covering both no matches and no
			// owned matches.
			if (killed > 0) {
				final String msg = "Killed " + killed + " shikigami matching '" + shiki + "'.";
				source.m_288197_(() -> Component.m_237113_(msg), true);
			} else {
				source.m_81352_(Component.m_237113_("No owned shikigami matching '" + shiki + "' found nearby."));
			}
		} catch (Throwable t) {
			source.m_81352_(Component.m_237113_("Failed to execute command."));
			if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
				DordaLinConstants.LOGGER.debug("ctMegumi execution failed", t);
			} else {
				DordaLinConstants.LOGGER.warn("ctMegumi execution failed: {}", t.getClass().getSimpleName());
			}
		}
		return 1;
	}

	private static int ctItadori(CommandContext<CommandSourceStack> context) {
		CommandSourceStack source = context.getSource();
		Entity sourceEntity = source.m_81373_();
		if (!(sourceEntity instanceof Player)) {
			source.m_81352_(Component.m_237113_("This command can only be used by players."));
			return 1;
		}
		Player player = (Player) sourceEntity;
		final boolean[] isItadori = { false };
		LazyOptional<PlayerVariables> capOpt = player
				.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null);
		if (capOpt.isPresent()) {
			capOpt.ifPresent(vars -> {
				if (Math.round(vars.PlayerCurseTechnique) == 21 || Math.round(vars.PlayerCurseTechnique2) == 21) {
					isItadori[0] = true;
				}
			});
		}
		if (!isItadori[0]) {
			source.m_81352_(Component.m_237113_("You must be using Itadori's technique to run this command."));
			return 1;
		}
		if (!(player instanceof ServerPlayer)) {
			source.m_81352_(Component.m_237113_("This command must be run on the server."));
			return 1;
		}
		try {
			if (!(player.m_9236_() instanceof ServerLevel)) {
				source.m_81352_(Component.m_237113_("Invalid world."));
				return 1;
			}
			ServerLevel serverLevel = (ServerLevel) player.m_9236_();
			Vec3 center = player.m_20182_();
			// Expanding by 3e7 in every direction makes the search cover the whole level, so the
			// nearest match is taken from all loaded entities.
			AABB box = new AABB(center, center).m_82400_(3e7);
			double nearestDistSq = Double.MAX_VALUE;
			Entity best = null;
			for (Entity ent : serverLevel.m_6443_(Entity.class, box, e -> true)) {
				try {
					ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(ent.m_6095_());
					if (key == null || !"jujutsucraft".equals(key.m_135827_()))
						continue;
					String path = key.m_135815_();
					if (!"todo_aoi".equals(path))
						continue;
					// Squared distance keeps the ordering of real distance without needing a
					// square root. On a tie, the first entity found wins because the test is
					// strict less-than.
					double dsq = center.m_82557_(ent.m_20182_());
					if (dsq < nearestDistSq) {
						nearestDistSq = dsq;
						best = ent;
					}
				} catch (Throwable ignored) {
				}
			}
			if (best == null) {
				// Uses a translation key, so the text shown comes from the language files. It is
				// sent as a normal reply, not as a failure.
				source.m_288197_(() -> Component.m_237115_("dordalin.command.itadori.not_found"), false);
				return 1;
			}
			// Turn the player to look at the middle of the nearest target
			double dx = best.m_20185_() - player.m_20185_();
			double dz = best.m_20189_() - player.m_20189_();
			// dy aims from the player's eye height to half of the target's height, so the view
			// centres on the target's body rather than its feet.
			double dy = (best.m_20186_() + best.m_20206_() / 2.0) - (player.m_20186_() + player.m_20192_());
			double horiz = Math.sqrt(dx * dx + dz * dz);
			// The yaw is set so that 0 points along +Z. A target at dx 0, dz 10 gives atan2 equal
			// to 90 degrees, so the yaw is 0. A target at dx -10, dz 0 gives 180 minus 90, a yaw
			// of 90.
			float newYaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
			// The sign is flipped so that a target above the eyes gives a negative pitch. For
			// example, dy 10 over a horizontal distance of 10 gives a pitch of -45.
			float newPitch = (float) (-(Math.atan2(dy, horiz) * 180.0 / Math.PI));
			if (player instanceof ServerPlayer) {
				ServerPlayer sp = (ServerPlayer) player;
				try {
					// Re-sends the player's own position with the new rotation; this changes only
					// where the player looks, not where they stand.
					sp.f_8906_.m_9774_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), newYaw, newPitch);
				} catch (Throwable t) {
					// If that call throws, the yaw, pitch, head and body rotation are set directly
					// on the entity instead.
					sp.m_146922_(newYaw);
					sp.m_146926_(newPitch);
					sp.m_5616_(newYaw);
					sp.m_5618_(newYaw);
				}
				sp.f_19864_ = true;
			}
			source.m_288197_(() -> Component.m_237115_("dordalin.command.itadori.found"), true);
		} catch (Throwable t) {
			source.m_81352_(Component.m_237113_("Failed to execute command."));
			if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
				DordaLinConstants.LOGGER.debug("ctItadori execution failed", t);
			} else {
				DordaLinConstants.LOGGER.warn("ctItadori execution failed: {}", t.getClass().getSimpleName());
			}
		}
		return 1;
	}

	/**
	 * Toggles the sender's SMOOTH_PRAYER_SONG flag. Requires technique 30 in either slot.
	 */
	private static int ctMiguel(CommandContext<CommandSourceStack> context) {
		CommandSourceStack source = context.getSource();
		Entity sourceEntity = source.m_81373_();
		if (!(sourceEntity instanceof Player)) {
			source.m_81352_(Component.m_237113_("This command can only be used by players."));
			return 1;
		}
		Player player = (Player) sourceEntity;
		final boolean[] isMiguel = { false };
		LazyOptional<PlayerVariables> capOpt = player
				.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null);
		if (capOpt.isPresent()) {
			capOpt.ifPresent(vars -> {
				if (Math.round(vars.PlayerCurseTechnique) == 30 || Math.round(vars.PlayerCurseTechnique2) == 30) {
					isMiguel[0] = true;
				}
			});
		}
		if (!isMiguel[0]) {
			source.m_81352_(Component.m_237113_("You must be using Miguel's technique to run this command."));
			return 1;
		}
		if (!(player instanceof ServerPlayer)) {
			source.m_81352_(Component.m_237113_("This command must be run on the server."));
			return 1;
		}
		try {
			// Reads the flag, inverts it and writes it back; the reply shows the new value, so
			// running the command twice restores the original.
			boolean current = PlayerPersistentData.getBoolean(player, "SMOOTH_PRAYER_SONG");
			boolean next = !current;
			PlayerPersistentData.setBoolean(player, "SMOOTH_PRAYER_SONG", next);
			source.m_288197_(() -> Component.m_237113_("smoothPrayerSong: " + next), true);
		} catch (Throwable t) {
			source.m_81352_(Component.m_237113_("Failed to toggle smoothPrayerSong."));
			if (Boolean.TRUE.equals(DordaLinConfigs.ENABLE_DEBUG.get())) {
				DordaLinConstants.LOGGER.debug("ctMiguel execution failed", t);
			} else {
				DordaLinConstants.LOGGER.warn("ctMiguel execution failed: {}", t.getClass().getSimpleName());
			}
		}
		return 1;
	}

}
