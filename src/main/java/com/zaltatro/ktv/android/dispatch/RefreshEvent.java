/*
 * Holds no data, so only its type distinguishes it.
 */
package com.zaltatro.ktv.android.dispatch;

public class RefreshEvent {
}
