// Stand-in for the host app's activity that edits the user's info (the host app is not part of this project).
package com.zaltatro.android.useraccount;

public class ModifyUserInfoActivity extends com.zaltatro.common.base.StandInPage.Activity {
}
