/*
 * A SkinTabView variant that provides its own tab item view from a fixed layout resource.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.skinpro.widget.SkinTabView;

public class ZoneSkinTabView extends SkinTabView {

	public ZoneSkinTabView(Context context) {
		super(context);
	}

	public ZoneSkinTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ZoneSkinTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected View getItemView() {
		// Inflated with a null parent, so the layout attributes on the XML root are ignored until
		// the view is added to a parent.
		return LayoutInflater.from(getContext()).inflate(2130904028, null);
	}
}
