// Stand-in for the host app's com.zaltatro.common.useraccount.UserLoginEvent (the host app is not part of this project).
package com.zaltatro.common.useraccount;

public class UserLoginEvent {
}
