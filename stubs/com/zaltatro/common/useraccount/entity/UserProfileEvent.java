// Stand-in for the host app's com.zaltatro.common.useraccount.entity.UserProfileEvent (the host app is not part of this project).
package com.zaltatro.common.useraccount.entity;

public class UserProfileEvent {
}
