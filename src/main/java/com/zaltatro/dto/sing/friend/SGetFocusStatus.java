/*
 * Single-value form of FocusStatusBase, holding only the int focus flag and no friend id.
 */
package com.zaltatro.dto.sing.friend;

public class SGetFocusStatus {
    private int isFocus;

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

}
