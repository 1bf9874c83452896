/*
 * Has no fields; receiving an instance is the whole message.
 */
package com.zaltatro.ktv.android.event.withdraw;

public class AccountLockedEvent {
}
