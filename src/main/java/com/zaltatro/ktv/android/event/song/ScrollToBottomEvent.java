/*
 * No fields; receivers react to the type alone.
 */
package com.zaltatro.ktv.android.event.song;

public class ScrollToBottomEvent {
}
