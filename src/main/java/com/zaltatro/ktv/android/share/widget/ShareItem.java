/*
 * Share menu entry whose constructor takes id, name and icon and passes them to BaseShareItem as
 * icon, name, id.
 */
package com.zaltatro.ktv.android.share.widget;

import com.zaltatro.common.share.ui.BaseShareItem;

public class ShareItem extends BaseShareItem {
    public ShareItem(int id, String name, int icon) {
        super(icon, name, id);
    }
}
