// Stand-in for the host app's list of a player's fans (the host app is not part of this project).
package com.zaltatro.android.userCenter;

public class OtherFansListFragment extends com.zaltatro.common.base.StandInPage {
}
