package com.zaltatro.ktv.android.nearby.delegate;

import android.graphics.Bitmap;
import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.nearby.grouphead.GroupCoverDelegate;

/**
 * The cover picture behind a group's info page: shows the group's cover and, once the owner
 * picked a new picture, uploads it and makes it the group's cover (see {@link GroupCoverDelegate}).
 */
public class GroupBackgroundDelegate extends GroupCoverDelegate {

    public GroupBackgroundDelegate(KtvBaseFragment fragment, View container) {
        super(fragment, container);
    }

    /** Shows the group's cover (imageUrl may be empty: the default picture stays). */
    public void loadBackground(long tangId, String imageUrl) {
        setGroupCover(tangId, imageUrl);
    }

    /** The owner picked a new picture: it is uploaded and set as the cover. */
    public void updateBackground(Bitmap bitmap) {
        uploadCover(bitmap);
    }
}
