/*
 * Root layout that takes over a touch gesture from its children unless the gesture starts on the
 * menu view given to setLayout, or on a strip to the menu's left as wide as the circle view. The
 * decision is made on ACTION_DOWN and stored in mIntercept. Later events of the same gesture
 * return that stored value.
 */
package com.zaltatro.ktv.android.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class LiveRootFrameLayout  extends FrameLayout{

	private View mMenuLayout;
	private View mCircleView;
	
	private int[] location = new int[2];
	private boolean mIntercept = false;
	
	public LiveRootFrameLayout(Context context) {
		super(context);
	}

	public LiveRootFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiveRootFrameLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setLayout(View menu, View circleView){
		mMenuLayout = menu;
		mCircleView = circleView;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//对下一次拦截做判定
			if(mMenuLayout == null 
					|| ! mMenuLayout.isShown() 
					|| mCircleView == null){
				
				mIntercept = false;
				break;
			}
			// The location array is reused: it first holds the menu's window position, then this
			// view's. Their difference is the menu's offset inside this layout, which is the same
			// coordinate space as ev.getX and ev.getY.
			mMenuLayout.getLocationInWindow(location);
			int menuX = location[0];
			int menuY = location[1];
			getLocationInWindow(location);
			location[0] = menuX - location[0];
			location[1] = menuY - location[1];
			// The hit area reaches left past the menu by the circle view's width. The menu's
			// position is taken relative to this view, matching the event coordinates.
			int startValue = location[0] - mCircleView.getWidth();
			int endValue = location[0] + mMenuLayout.getWidth();
			
			// The bounds are exclusive. For example, take a menu at x 200, y 50, sized 100 by 80,
			// with a circle view 40 wide. A down at (170, 90) stays with the children, while one
			// at (160, 20) or (300, 90) is intercepted.
			if(startValue < ev.getX() && ev.getX() < endValue
					&& location[1] < ev.getY() 
					&& ev.getY() < location[1] + mMenuLayout.getHeight()){
				mIntercept = false;
			}else{
				mIntercept = true;
			}
			break;
		// Move and up keep the decision made on down. Once true is returned, the framework sends
		// the rest of the gesture to this view's onTouchEvent instead of calling here again.
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
			
		}

		return mIntercept;
	}
	
}
