/*
 * Parses an id from kanchangparams and falls back to kanchangziid when the first value parses to
 * 0. onMatched has an empty body.
 */
package com.zaltatro.ktv.android.app.link;

import com.zaltatro.ktv.android.app.rule.KanchangIdRule;

import java.util.Map;

public class ParamIdLink extends KanchangIdRule{
	private int paramId;
	public ParamIdLink() {
		super(2006);
	}

	@Override
	protected void apply(Map<String, String> params) {
		try {
			paramId = Integer.valueOf(params.get("kanchangparams"));
			if(paramId==0){
				// If kanchangziid is missing, this call throws and the catch sets paramId to 0.
				paramId = Integer.valueOf(params.get("kanchangziid"));
			}
		} catch (Exception e) {
			paramId = 0 ;
		}
	}
	@Override
	protected void onMatched() {

	}

}
