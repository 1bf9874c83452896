// Stand-in for the host app's com.zaltatro.android.child.wxapi.WXPayEntryActivity (the host app is not part of this project).
package com.zaltatro.android.child.wxapi;

public class WXPayEntryActivity extends android.app.Activity {
}
