/*
 * Declares no members, so an instance carries only its class.
 */
package com.zaltatro.ktv.android.zone.event;

public class FloatPlayerController {
}
