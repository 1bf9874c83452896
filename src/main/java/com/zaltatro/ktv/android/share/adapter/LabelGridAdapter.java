package com.zaltatro.ktv.android.share.adapter;

import android.content.Context;

/**
 * One grid page of the personalized label pager: the remark grid under the name the pager uses.
 */
public class LabelGridAdapter extends PlayerRemarkGridAdapter {

	public LabelGridAdapter(Context context, int pageIndex) {
		super(context, pageIndex);
	}
}
