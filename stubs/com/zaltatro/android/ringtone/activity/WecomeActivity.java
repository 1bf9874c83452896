// Stand-in for the host app's ringtone app's welcome activity (the host app is not part of this project).
package com.zaltatro.android.ringtone.activity;

public class WecomeActivity extends com.zaltatro.common.base.StandInPage.Activity {
}
