// Stand-in for the host app's page of the user's friends (follows and fans tabs) (the host app is not part of this project).
package com.zaltatro.android.friend;

public class MyFriendFragment extends com.zaltatro.common.base.StandInPage {
}
