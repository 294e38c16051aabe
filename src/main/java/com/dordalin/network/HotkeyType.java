/*
 * Gives each hotkey action a fixed integer id, and fromId maps an id back to its constant.
 */
package com.dordalin.network;

/**
 * 快捷键类型枚举
 * <p>
 * 定义所有需要通过按键映射触发的功能。
 */
public enum HotkeyType {

	BURNOUT(4),
	//自动反转术式 
	AUTO_RCT(5),
	SPECIAL_ACTION(6),
	SKILL_SLOT_1(7),
	SKILL_SLOT_2(8),
	SKILL_SLOT_3(9),
	SKILL_SLOT_4(10),
	SKILL_SLOT_5(11),
	SKILL_SLOT_REGISTER_TOGGLE(12),
	RCT_OUTPUT_TOGGLE(13);


	private final int id;

	HotkeyType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * Linear search that returns null for ids with no constant, such as 0 to 3 or anything above
	 * 13.
	 */
	public static HotkeyType fromId(int id) {
		for (HotkeyType type : values()) {
			if (type.id == id) return type;
		}
		return null;
	}
}
