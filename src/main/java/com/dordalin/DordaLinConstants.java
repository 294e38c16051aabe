package com.dordalin;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DordaLinConstants {
	public static final double RCT_THRESHOLD_BASE = 400.0D;
	/**
	 * Must equal the "dordalin" literals used for the mod, channel and capability IDs.
	 */
	public static final String MOD_ID = "dordalin";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
}
