package com.zaltatro.ktv.android.share.widget;

/**
 * Which items the share panel lists: all channels, channels with the in-app share, with copy-link,
 * only the in-app share, or with share-as-text.
 */
public enum ShareListType {
	all,
	withKg,
	withCopy,
	onlyKg,
	withShareTxt
}
