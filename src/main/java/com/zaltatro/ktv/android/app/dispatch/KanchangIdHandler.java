/*
 * Matches a query when its kanchangid parameter parses to the same non-zero integer this handler
 * was built with.
 */
package com.zaltatro.ktv.android.app.dispatch;

import android.text.TextUtils;

import java.util.Map;

/**
 * 按 kanchangid 参数匹配的处理器
 */
public abstract class KanchangIdHandler  extends ReportHandler {

	private int kanchangId;

	public KanchangIdHandler(int id) {
		kanchangId = id;
	}
	
	@Override
	protected boolean matches(Map<String, String> params) {
		boolean bMatches = false;
		if (params != null)
		{
			String val = params.get("kanchangid");
			if (!TextUtils.isEmpty(val))
			{
				// A non-numeric kanchangid does not match.
				int nVal;
				try
				{
					nVal = Integer.parseInt(val);
				}
				catch (NumberFormatException e)
				{
					return false;
				}
				// Zero never matches, even when this handler was built with 0; for id 12, both
				// "12" and "012" parse to 12 and match.
				if (nVal != 0 && kanchangId == nVal)
				{
					bMatches = true;
				}
			}
		}
		return bMatches;
	}
}
