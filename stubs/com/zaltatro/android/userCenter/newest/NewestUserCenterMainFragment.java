// Stand-in for the host app's user centre page of a player (the host app is not part of this project).
package com.zaltatro.android.userCenter.newest;

public class NewestUserCenterMainFragment extends com.zaltatro.common.base.StandInPage {
}
