/*
 * Contract for messages that give a user name and a wealth level id.
 */
package com.zaltatro.ktv.android.live.enitity;

public interface IPrivilegeEnterRoomMessage {

    public String getUsername();

    public int getWealthLevelId();
}
