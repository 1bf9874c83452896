// Stand-in for the host app's page that invites friends from the phone's contacts (the host app is not part of this project).
package com.zaltatro.android.userCenter.invite.contact;

public class InviteContactFragment extends com.zaltatro.common.base.StandInPage {
}
