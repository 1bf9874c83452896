// Stand-in for the host app's com.zaltatro.common.userinfo.ModifyPasswordActivity (the host app is not part of this project).
package com.zaltatro.common.userinfo;

public class ModifyPasswordActivity extends android.app.Activity {
}
