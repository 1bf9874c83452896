// Stand-in for the host app's com.zaltatro.common.useraccount.UserStateEvent (the host app is not part of this project).
package com.zaltatro.common.useraccount;

public class UserStateEvent {
}
