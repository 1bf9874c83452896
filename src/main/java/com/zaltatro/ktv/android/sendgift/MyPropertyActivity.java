package com.zaltatro.ktv.android.sendgift;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.zaltatro.android.child.wxapi.WXPayEntryActivity;

/**
 * Entry of a recharge started outside a page. With "Param" (the payment request the server made
 * for a recharge order) it hands the request to the WeChat payment entry of the host and closes;
 * the payment's answer goes back through that entry. Without it, it shows the user's property
 * page.
 */
public class MyPropertyActivity extends FragmentActivity {
	private static final int CONTAINER_ID = 0x7f0a7001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String param = getIntent() == null ? null : getIntent().getStringExtra("Param");
		if (!TextUtils.isEmpty(param)) {
			Intent intent = new Intent(this, WXPayEntryActivity.class);
			intent.putExtra("pay_app_type", "player2");
			intent.putExtra("pay_req_json_str", param);
			startActivity(intent);
			finish();
			return;
		}
		FrameLayout container = new FrameLayout(this);
		container.setId(CONTAINER_ID);
		setContentView(container);
		if (savedInstanceState == null) {
			MyPropertyFragment fragment = new MyPropertyFragment();
			fragment.setArguments(getIntent() == null ? null : getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commit();
		}
	}
}
