package com.zaltatro.ktv.android.withdrawscash.entity;

import java.util.Map;

/**
 * The answer of the Alipay authorization that binds an Alipay account for withdrawals.
 */
public class AlipayResult extends AlipayAuthResult {

	public AlipayResult(Map<String, String> rawResult, boolean removeBrackets) {
		super(rawResult, removeBrackets);
	}
}
