package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;

/**
 * Config entries of H5 pages.
 */
public class UrlKeys {

	/** Rules of the judges. */
	public static final ConfigKey JUDGE_RULE_PAGE = new ConfigKey("ktv.h5.url.judge_rule_page");

	/** Electronic signing of the withdrawal agreement. */
	public static final ConfigKey electronSign = new ConfigKey("ktv.h5.url.electron_sign");
}
