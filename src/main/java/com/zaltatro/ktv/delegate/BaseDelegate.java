package com.zaltatro.ktv.delegate;

/**
 * Base of the helpers that act for a screen of the message centre (reply, open, send contact…);
 * each call brings the screen it acts for.
 */
public abstract class BaseDelegate {
}
