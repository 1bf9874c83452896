/*
 * Has no fields, so an instance carries nothing but its type.
 */
package com.zaltatro.ktv.android.elder.ktv.event;

public class ElderKtvRefreshEvent {
}
