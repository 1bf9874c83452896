/*
 * Simple pair that holds an integer code and a text label in public, mutable fields.
 */
package com.zaltatro.ktv.android.share.event;

public class IntStringPair {
    public int code;
    public String label;

    public IntStringPair(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
