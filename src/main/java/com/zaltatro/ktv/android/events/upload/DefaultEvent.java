/*
 * No fields; an instance serves only as a signal by its type.
 */
package com.zaltatro.ktv.android.events.upload;

public class DefaultEvent {
}
