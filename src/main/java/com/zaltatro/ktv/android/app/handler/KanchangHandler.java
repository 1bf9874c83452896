/*
 * Matches scheme maps whose "kanchangid" parses to an int equal to the id given to the
 * constructor, leaving parameter reading and handling to subclasses.
 */
package com.zaltatro.ktv.android.app.handler;

import android.text.TextUtils;

import java.util.Map;

/**
 * 如果scheme是基于看唱的，使用该类处理，其他方式自己实现
 *
 */
public abstract class KanchangHandler extends BaseHandler{
	
	private int kanchangId;
	
	public KanchangHandler(int kanchangId){
		super();
		this.kanchangId = kanchangId;
	}

	@Override
	protected boolean matches(Map<String, String> params) {
		boolean result = false;
		if(params != null){
			String kid = params.get("kanchangid");
			//是看唱id
			if(!TextUtils.isEmpty(kid)){
				try {
					int id = Integer.parseInt(kid);
					// For example, "2001" matches an instance built with 2001, while "0" never
					// matches. Non-numeric text falls to the catch.
					result = (id != 0 &&kanchangId == id);
				} catch (NumberFormatException e) {
					result = false;
				}
			}
			
		}
		return result;
	}

}
