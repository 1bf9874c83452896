/*
 * Reorders a share option's code, text and icon into ShareItem's constructor order.
 */
package com.zaltatro.ktv.android.share.widget;

import com.zaltatro.common.share.ui.ShareItem;

public class ShareOptionItem extends ShareItem {
  public ShareOptionItem(int channelType, String displayText, int iconResourceId) {
    super(iconResourceId, displayText, channelType);
  }
}
