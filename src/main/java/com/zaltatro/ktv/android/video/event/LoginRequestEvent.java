package com.zaltatro.ktv.android.video.event;

/**
 * The video page asks for a login.
 */
public class LoginRequestEvent {
}
