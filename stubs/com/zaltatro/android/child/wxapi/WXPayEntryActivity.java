// Stand-in for the host app's WeChat pay screen (the host app is not part of this project).
package com.zaltatro.android.child.wxapi;

import android.app.Activity;
import android.os.Bundle;

/** Pays nothing: finishes at once with RESULT_CANCELED, so a payment opened here stays unpaid. */
public class WXPayEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
