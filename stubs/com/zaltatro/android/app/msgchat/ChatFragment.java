// Stand-in for the host app's private chat page (the host app is not part of this project).
package com.zaltatro.android.app.msgchat;

public class ChatFragment extends com.zaltatro.common.base.StandInPage {
}
