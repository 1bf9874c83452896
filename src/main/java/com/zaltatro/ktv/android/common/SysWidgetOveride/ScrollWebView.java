/*
 * A BaseWebView that reports every scroll change to one optional listener, after the superclass
 * has handled it, passing the new and old horizontal and vertical offsets.
 */
package com.zaltatro.ktv.android.common.SysWidgetOveride;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.widget.BaseWebView;

public class ScrollWebView extends BaseWebView {
	/**
	 * Single listener slot: setting a new one replaces the old, and null turns notification off.
	 */
	private ScrollWebListener scrollListener;

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollListener != null){
			scrollListener.onScrollChanged2(l, t, oldl, oldt);
		}
	}
	
	public void setScrollListener(ScrollWebListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public interface ScrollWebListener{
        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }
}
