package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;

/**
 * Config entries that name pages rather than protocol addresses.
 */
public class KtvConfigIds {

	/** H5 page that explains how to sing a chorus. */
	public static final ConfigKey HOW_TO_CHORUS_URL = new ConfigKey("ktv.h5.url.how_to_chorus");
}
