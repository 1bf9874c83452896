/*
 * Empty class with no members, carrying no data or behavior.
 */
package com.zaltatro.ktv.android.events.misc;

public class EmptyHolder {
}
