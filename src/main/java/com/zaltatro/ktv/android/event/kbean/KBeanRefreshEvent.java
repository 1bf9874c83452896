/*
 * Carries no data; only its type signals the receiver.
 */
package com.zaltatro.ktv.android.event.kbean;

public class KBeanRefreshEvent {
}
