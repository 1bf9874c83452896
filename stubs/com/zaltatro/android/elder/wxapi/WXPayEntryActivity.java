// Stand-in for the host app's com.zaltatro.android.elder.wxapi.WXPayEntryActivity (the host app is not part of this project).
package com.zaltatro.android.elder.wxapi;

public class WXPayEntryActivity {
}
