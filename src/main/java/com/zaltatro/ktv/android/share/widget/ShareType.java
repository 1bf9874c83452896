/*
 * Declares six share mode constants, with no behaviour attached to them here.
 */
package com.zaltatro.ktv.android.share.widget;

public enum ShareType {
    all,
    withKg,
    withCopy,
    onlyKg,
    withShareTxt,
    base;
}
