/*
 * Starts Sina authorization as soon as the activity is created, passes the outcome to the static
 * callback, then finishes. The callback must be set before the activity starts, and it is not
 * cleared afterwards. Activity results go to the helper so the flow can complete. Any touch that
 * reaches the activity closes it.
 */
package com.zaltatro.ktv.android.findfriend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.zaltatro.common.share.model.SinaAuthHelper;
import com.zaltatro.common.sns.sina.auth.AuthListener;

public class StartSinaAuthActivity extends Activity{
	private SinaAuthHelper sinaAuthHelper = null;
	/**
	 * Shared by every instance. When it is null, each outcome is dropped and the activity still
	 * finishes.
	 */
	static AuthListener callback;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		sinaAuthHelper = new SinaAuthHelper(this);
		sinaAuthHelper.authorize(new AuthListener() {
			
			@Override
			public void onError(Exception e) {
				if (callback!=null)callback.onError(e);
				finish();
			}
			
			@Override
			public void onComplete(Bundle values) {
				if (callback!=null)callback.onComplete(values);
				finish();
			}
			
			@Override
			public void onCancel() {
				if (callback!=null)callback.onCancel();
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Closes without calling any callback method, so the caller gets no outcome.
		finish();
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passed on so the helper can handle the result of any activity its authorize call
		// started.
		sinaAuthHelper.onActivityResult(requestCode, resultCode, data);
	}
}
