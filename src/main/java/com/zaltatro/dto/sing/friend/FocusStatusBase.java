/*
 * Pairs a friend id with an int focus flag, and SGetBatchFocusStatus carries a list of these
 * entries.
 */
package com.zaltatro.dto.sing.friend;

public class FocusStatusBase {
    private int friendId;
    /**
     * Kept as an int, like SGetFocusStatus.isFocus, and both default to 0 until set.
     */
    private int isFocus;
    
    public int getFriendId() {
        return friendId;
    }
    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }
    public int getIsFocus() {
        return isFocus;
    }
    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }
    
    
}
