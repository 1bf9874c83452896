/*
 * Opens a zone page for the numeric id in kanchangparams. A missing, empty or non-numeric value
 * leaves paramId at 0, and a value of 0 or below opens nothing.
 */
package com.zaltatro.ktv.android.app.link;

import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;

import java.util.Map;

/**
 * 按 kanchangparams 打开空间页
 */
public class OpusLink extends KanchangIdRule{

	private int paramId = 0;

	public OpusLink(){
		super(2002);
	}

	@Override
	protected void apply(Map<String, String> params) {
		try {
			paramId = Integer.valueOf(params.get("kanchangparams")) ;
		} catch (Exception e) {
			paramId = 0 ;
		}
	}

	@Override
	protected void onMatched() {
		if(paramId > 0){
			ZoneNavigator.openZone(paramId);
		}
	}
}
