/*
 * Contract for giving a clicked user's name, avatar and id.
 */
package com.zaltatro.ktv.android.live.enitity;

public interface IUserClickSpan {
    public String getClickUserName();

    public String getClickUserAvatar();

    public int getClickUserId();
}
