// Stand-in for the host app's friend search page (the host app is not part of this project).
package com.zaltatro.android.userCenter;

public class SearchFriendFragment extends com.zaltatro.common.base.StandInPage {
}
