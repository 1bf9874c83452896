/*
 * Extends SVPlayerView so that each instance, from either inflation constructor, passes the
 * device's physical screen size to setContainerDimen as soon as the parent is built. Both
 * constructors do the same work. The display and screen heights they read only feed the debug log
 * line.
 */
package com.zaltatro.ktv.android.video.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.svplayer.api.SVPlayerView;

import java.util.Arrays;

public class KtvSvPlayerView extends SVPlayerView {

    public KtvSvPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int displayHeight = ViewUtils.getDisplayHeight(KGCommonApplication.getContext());
        int screenHeight = ViewUtils.getScreenHeight(KGCommonApplication.getContext());
        // Read through the view's own context, while the logged heights use the application
        // context.
        int physicalHeight[] = ViewUtils.getPhysicalScreenSize(getContext());
        if (CacheUtils.isDebug)
            CacheUtils
                    .log("KtvSvPlayerView---", "instance initializer: displayHeight="
                            + displayHeight
                            + " screenHeight="
                            + screenHeight
                            + ",phyheight=" + Arrays.toString(physicalHeight));
        // The first two entries of the physical size array are passed on in their original order,
        // so the array must hold at least two values.
        setContainerDimen(4, physicalHeight[0], physicalHeight[1]);
    }

    public KtvSvPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int displayHeight = ViewUtils.getDisplayHeight(KGCommonApplication.getContext());
        int screenHeight = ViewUtils.getScreenHeight(KGCommonApplication.getContext());
        int physicalHeight[] = ViewUtils.getPhysicalScreenSize(getContext());
        if (CacheUtils.isDebug)
            CacheUtils
                    .log("KtvSvPlayerView---", "instance initializer: displayHeight="
                            + displayHeight
                            + " screenHeight="
                            + screenHeight
                            + ",phyheight=" + Arrays.toString(physicalHeight));
        setContainerDimen(4, physicalHeight[0], physicalHeight[1]);
    }

}
