package com.zaltatro.ktv.android.share.entry;

/**
 * The numeric share channels passed between the share pages ("share_type").
 */
public enum ShareType {
	KTV(1),
	WEIXIN(2),
	WEIXIN_FRINED(3),
	QQ(4),
	QQZONE(5),
	WEIBO(6);

	private final int value;

	ShareType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * The channel of a value, or null for an unknown value.
	 */
	public static ShareType fromValue(int value) {
		for (ShareType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
