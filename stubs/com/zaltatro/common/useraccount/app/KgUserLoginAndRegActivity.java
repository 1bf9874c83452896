// Stand-in for the host app's com.zaltatro.common.useraccount.app.KgUserLoginAndRegActivity (the host app is not part of this project).
package com.zaltatro.common.useraccount.app;

public class KgUserLoginAndRegActivity extends android.app.Activity {
}
