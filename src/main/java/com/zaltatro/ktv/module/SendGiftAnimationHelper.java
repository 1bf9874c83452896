package com.zaltatro.ktv.module;

/**
 * The gift animation player the host is handed for a view container (SendGiftAnimation).
 */
public interface SendGiftAnimationHelper {
}
