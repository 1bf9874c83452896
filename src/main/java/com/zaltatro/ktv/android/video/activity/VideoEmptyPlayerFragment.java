/*
 * Placeholder page at the end of the video pager: it shows a loading view and, each time it
 * becomes visible, posts a LoadMoreVideoEvent so the container fetches the next page.
 */
package com.zaltatro.ktv.android.video.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.video.event.LoadMoreVideoEvent;

import de.greenrobot.event.EventBus;

public class VideoEmptyPlayerFragment extends KtvBaseFragment {

    private KtvEmptyView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_video_empty_player_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emptyView = (KtvEmptyView) view.findViewById(R.id.ktv_video_empty_view);
        emptyView.showLoading();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Posts on every visible transition; the container ignores it while a load runs or when
        // nothing more can load.
        if (isVisibleToUser) {
            EventBus.getDefault().post(new LoadMoreVideoEvent());
        }
    }

}
