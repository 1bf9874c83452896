// Stand-in for the host app's activity that reports a player (the host app is not part of this project).
package com.zaltatro.android.app.msgchat;

public class ReportDetailActivity extends com.zaltatro.common.base.StandInPage.Activity {
}
