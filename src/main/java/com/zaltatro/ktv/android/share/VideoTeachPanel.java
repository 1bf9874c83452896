/*
 * Fills up to three teaching-video slots, each with cover, nickname, song name and badge, from a
 * VideoList, and opens the tapped video or the full list. The constructor binds views before
 * attaching listeners, because bindListeners dereferences the views it found. setVideoList keeps
 * each received VideoInfo in videoInfos, and a cover tap uses its slot index into that list to
 * launch VideoContainerFragment with the whole list. The more view logs a statistics event and
 * opens VideoTeachListFragment.
 */
package com.zaltatro.ktv.android.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.dto.sing.video.VideoList;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.video.activity.VideoContainerFragment;
import com.zaltatro.ktv.android.video.activity.VideoTeachListFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;

/**
 * 视频教学面板
 */
public class VideoTeachPanel extends BaseDelegate implements View.OnClickListener {

    /**
     * The slot arrays line up by index, so position 0 to 2 is the same slot in each, letting
     * bindVideoItem fill a slot by number.
     */
    private ImageView[] covers = new ImageView[3];
    private TextView[] nicknameViews = new TextView[3];
    private TextView[] songNameViews = new TextView[3];
    private View[] badgeViews = new View[3];
    private View listLayout;
    private ImageView firstCover, secondCover, thirdCover;
    private TextView firstNickname, secondNickname, thirdNickname;
    private TextView firstSongName, secondSongName, thirdSongName;
    private View firstBadge, secondBadge, thirdBadge;
    private TextView moreView;

    /**
     * Each list passed to setVideoList is appended here without clearing, and openVideo indexes
     * into it and hands it over whole.
     */
    private ArrayList<VideoInfo> videoInfos = new ArrayList<>();
    private SongInfo songInfo;

    public VideoTeachPanel(KtvBaseFragment fragment, View view, SongInfo songInfo) {
        super(fragment);
        this.songInfo = songInfo;
        bindViews(view);
        bindListeners();
    }

    private void bindViews(View view) {
        listLayout = view.findViewById(ResourceIds.ViewIds.video_teach_layout);
        firstCover = view.findViewById(ResourceIds.ViewIds.video_teach_cover1);
        secondCover = view.findViewById(ResourceIds.ViewIds.video_teach_cover2);
        thirdCover = view.findViewById(ResourceIds.ViewIds.video_teach_cover3);
        covers[0] = firstCover;
        covers[1] = secondCover;
        covers[2] = thirdCover;

        firstNickname = view.findViewById(ResourceIds.ViewIds.video_teach_nickname1);
        secondNickname = view.findViewById(ResourceIds.ViewIds.video_teach_nickname2);
        thirdNickname = view.findViewById(ResourceIds.ViewIds.video_teach_nickname3);
        nicknameViews[0] = firstNickname;
        nicknameViews[1] = secondNickname;
        nicknameViews[2] = thirdNickname;

        firstSongName = view.findViewById(ResourceIds.ViewIds.video_teach_song_name1);
        secondSongName = view.findViewById(ResourceIds.ViewIds.video_teach_song_name2);
        thirdSongName = view.findViewById(ResourceIds.ViewIds.video_teach_song_name3);
        songNameViews[0] = firstSongName;
        songNameViews[1] = secondSongName;
        songNameViews[2] = thirdSongName;

        firstBadge = view.findViewById(ResourceIds.ViewIds.video_teach_badge1);
        secondBadge = view.findViewById(ResourceIds.ViewIds.video_teach_badge2);
        thirdBadge = view.findViewById(ResourceIds.ViewIds.video_teach_badge3);
        badgeViews[0] = firstBadge;
        badgeViews[1] = secondBadge;
        badgeViews[2] = thirdBadge;

        moreView = view.findViewById(ResourceIds.ViewIds.video_teach_more);

    }

    private void bindListeners() {
        moreView.setOnClickListener(this);
        firstCover.setOnClickListener(this);
        secondCover.setOnClickListener(this);
        thirdCover.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceIds.ViewIds.video_teach_cover1) {
            openVideo(0);
        } else if (viewId == ResourceIds.ViewIds.video_teach_cover2) {
            openVideo(1);
        } else if (viewId == ResourceIds.ViewIds.video_teach_cover3) {
            openVideo(2);
        } else if (viewId == ResourceIds.ViewIds.video_teach_more) {
            KtvStatistics.onEvent(activity, "ktv_click_video_tap_teach", "4");
            FragmentLauncher.startFragment(VideoTeachListFragment.class, null);
        }
    }

    private void openVideo(int pos) {
        // A cover whose index has no entry does nothing; for instance, slot 2 is ignored when only
        // two videos arrived.
        if (videoInfos.size() <= pos) return;
        // The event label is 1# followed by the tapped video's id.
        KtvStatistics.onEvent(activity, "ktv_click_video_teach", "1#" + videoInfos.get(pos).getVideoId());
        Bundle bundle = new Bundle();
        bundle.putInt("videoIndex", pos);
        bundle.putParcelableArrayList("videoList", videoInfos);
        // The video page receives the start index, the full list and fromType 10.
        bundle.putInt("fromType", 10);
        FragmentLauncher.startFragment(VideoContainerFragment.class, bundle);

    }

    public void setVideoList(VideoList videoList) {
        if (CollectionUtils.isEmpty(videoList.getVideoList())) {
            // INVISIBLE rather than GONE hides the list but keeps its space in the layout.
            listLayout.setVisibility(View.INVISIBLE);
            return;
        }
        listLayout.setVisibility(View.VISIBLE);
        videoInfos.addAll(videoList.getVideoList());
        int i = 0;
        for (VideoInfo videoInfo : videoList.getVideoList()) {
            // The loop stops once three slots are filled: with five videos, i takes 0, 1 and 2,
            // then reaches 3 and breaks, so the extra videos are kept in videoInfos but not shown.
            if (i > 2) break;
            bindVideoItem(i, videoInfo);
            i++;
        }
        // After the loop, i is the number of slots visited, so more is hidden only when a single
        // video arrived (i ends at 1), while two or more keep it.
        if(i<2) moreView.setVisibility(View.GONE);
    }

    private void bindVideoItem(int i, VideoInfo videoInfo) {
        PlayerBase player = videoInfo.getPlayer();
        // Without a player the slot and its badge are left untouched, though the loop in
        // setVideoList still counts it.
        if (player == null) return;
        ImageView cover = covers[i];
        // The player's head image is loaded into the cover, with the default head image shown
        // until it arrives.
        Glide.with(activity)
                .load(ImageUrlUtils.toHeadImageUrl(player.getHeadImg()))
                .placeholder(ResourceIds.DrawableRes.default_head_image)
                .into(cover);

        nicknameViews[i].setText(player.getNickname());
        songNameViews[i].setText(videoInfo.getSongName());
        badgeViews[i].setVisibility(View.VISIBLE);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }
}
