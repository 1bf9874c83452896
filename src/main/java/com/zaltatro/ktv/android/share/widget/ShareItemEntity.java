/*
 * Share item whose protected no-arg constructor passes 0, null and 0 to ShareItem.
 */
package com.zaltatro.ktv.android.share.widget;

import com.zaltatro.common.share.ui.ShareItem;

/**
 * 分享item
 */
public class ShareItemEntity extends ShareItem {

	protected ShareItemEntity() {
		super(0, null, 0);
	}

}
