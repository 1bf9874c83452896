// Stand-in for the host app's list of the players another player follows (the host app is not part of this project).
package com.zaltatro.android.userCenter.guestpage;

public class GuestFollowListFragment extends com.zaltatro.common.base.StandInPage {
}
