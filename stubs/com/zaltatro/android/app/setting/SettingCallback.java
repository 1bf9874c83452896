// Stand-in for the host app's com.zaltatro.android.app.setting.SettingCallback (the host app is not part of this project).
package com.zaltatro.android.app.setting;

public interface SettingCallback {
}
