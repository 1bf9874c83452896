package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zaltatro.ktv.R;

/**
 * The praise (like) icon of a feed row: the filled heart once the user has praised the entry,
 * the outline otherwise. It is also selected in the praised state, so selectors can style it.
 */
public class DynamicPraiseView extends ImageView {

	private boolean praised;

	public DynamicPraiseView(Context context) {
		super(context);
		setPraise(false);
	}

	public DynamicPraiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPraise(false);
	}

	public DynamicPraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setPraise(false);
	}

	public void setPraise(boolean praised) {
		this.praised = praised;
		setSelected(praised);
		setImageResource(praised ? R.drawable.ktv_praise_selected : R.drawable.ktv_praise_normal);
	}

	public boolean isPraise() {
		return praised;
	}
}
