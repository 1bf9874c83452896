// Stand-in for the host app's list of another player's fans (the host app is not part of this project).
package com.zaltatro.android.userCenter.guestpage;

public class GuestFansListFragment extends com.zaltatro.common.base.StandInPage {
}
