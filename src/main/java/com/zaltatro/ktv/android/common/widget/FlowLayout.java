/*
 * Adds nothing to KtvFlowLayout: each constructor passes its arguments up unchanged, so all
 * measuring, line wrapping and the line limit happen there.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 流式布局：子视图从左到右排列，一行放不下时换行（见 {@link KtvFlowLayout}）
 */
public class FlowLayout extends KtvFlowLayout {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
