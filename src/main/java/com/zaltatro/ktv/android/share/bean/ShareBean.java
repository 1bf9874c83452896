/*
 * Wraps a ShareLocation in a BaseBean so it can be passed where a bean is expected.
 */
package com.zaltatro.ktv.android.share.bean;

import com.zaltatro.ktv.android.common.bean.BaseBean;
import com.zaltatro.ktv.android.share.entry.ShareLocation;

public class ShareBean extends BaseBean {
    public ShareLocation entry;

    public ShareBean(ShareLocation entry) {
        this.entry = entry;
    }
}
