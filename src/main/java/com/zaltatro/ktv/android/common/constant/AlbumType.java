package com.zaltatro.ktv.android.common.constant;

/**
 * Whose page is shown: the signed-in user's own (HOST) or another user's (GUEST).
 */
public enum AlbumType {
	HOST, GUEST
}
