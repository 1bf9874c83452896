// Stand-in for the host app's com.zaltatro.android.wxapi.WXPayEntryActivity (the host app is not part of this project).
package com.zaltatro.android.wxapi;

public class WXPayEntryActivity extends android.app.Activity {
}
