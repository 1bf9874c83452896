/*
 * Holds a single unread count, read and written through its accessors; it stays 0 until set.
 */
package com.zaltatro.dto.sing.opus;

public class JoinMeChorusUnReadData {
    /**
     * 未读数
     */
    private int unreadcount;

    public int getUnreadcount() {
        return unreadcount;
    }

    public void setUnreadcount(int unreadcount) {
        this.unreadcount = unreadcount;
    }

}
