// Stand-in for the host app's list of the players a player follows (the host app is not part of this project).
package com.zaltatro.android.userCenter;

public class OherFollowListFragment extends com.zaltatro.common.base.StandInPage {
}
