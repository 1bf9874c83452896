// Stand-in for the host app's page of another player's info (the host app is not part of this project).
package com.zaltatro.android.userCenter;

public class GuestUserinfoMainFragment extends com.zaltatro.common.base.StandInPage {
}
