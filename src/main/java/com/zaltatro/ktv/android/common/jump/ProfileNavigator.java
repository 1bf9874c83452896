package com.zaltatro.ktv.android.common.jump;

/**
 * Page navigation under the name the discover page uses; see
 * {@link com.zaltatro.ktv.android.common.log.ProfileNavigator}.
 */
public class ProfileNavigator extends com.zaltatro.ktv.android.common.log.ProfileNavigator {
}
