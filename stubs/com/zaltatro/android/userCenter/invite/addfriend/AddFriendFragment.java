// Stand-in for the host app's add-friend page (the host app is not part of this project).
package com.zaltatro.android.userCenter.invite.addfriend;

public class AddFriendFragment extends com.zaltatro.common.base.StandInPage {
}
