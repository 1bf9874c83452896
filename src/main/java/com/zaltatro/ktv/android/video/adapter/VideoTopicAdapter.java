/*
 * Adapts a list of video topics into rows that each hold a title, a count label, a more button and
 * a horizontal RecyclerView of up to ten videos. Row views carry their list position as a tag,
 * which the click handler, the scroll listener and the video-item listener use to find the
 * VideoTopicInfo again. Horizontal scroll state is written back into that item and restored on the
 * next bind, so recycled rows reopen where the user left them. Tapping the count or the more
 * button either starts recording or opens the topic detail, and tapping a video opens a
 * full-screen container for that topic's list. A matching VideoStatusEvent removes a video from
 * every topic and redraws the list.
 */
package com.zaltatro.ktv.android.video.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.dto.sing.video.VideoTopicInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.adapter.recycler.BaseRecyclerAdapter;
import com.zaltatro.ktv.android.discover.adapter.VideoItemAdapter;
import com.zaltatro.ktv.android.video.activity.VideoContainerFragment;
import com.zaltatro.ktv.android.video.event.VideoStatusEvent;
import com.zaltatro.ktv.android.video.launcher.VideoLauncher;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VideoTopicAdapter extends BaseListAdapter2<VideoTopicInfo> implements View.OnClickListener {

    private int grayColor;
    private int primaryColor;
    private int secondaryColor;
    private KtvBaseFragment fragment;

    public VideoTopicAdapter(Context context) {
        super(context);
        // Java runs field initializers before the constructor body, so the true default at the
        // field declaration is overwritten here by the online flag check.
        enableRecording = VideoLauncher.getShortVideoOnlineFlag() ==1 ;
        grayColor = Color.parseColor("#BCBCBC");
        primaryColor = SkinManager.getInstance().getColor(SkinColorType.PRIMARY_TEXT);
        secondaryColor = SkinManager.getInstance().getColor(SkinColorType.SECONDARY_TEXT);
    }

    /**
     * Needed before any video tap or status event, since both read the fragment's container id.
     */
    public void setFragment(KtvBaseFragment fragment) {
        this.fragment = fragment;
    }

    private boolean enableRecording = true;

    private GradientDrawable createTagBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(DisplayUtils.dip2px(mContext, 4f));
        bg.setStroke(DisplayUtils.dip2px(mContext, 1f), primaryColor);
        return bg;
    }

    @Override
    public int[] getFindViewByIDs(int type) {
        return new int[]{
                ResourceIds.id.topic_video_list,
                ResourceIds.id.topic_title,
                ResourceIds.id.topic_video_num,
                ResourceIds.id.topic_more,
        };
    }

    @Override
    public View getLayout(LayoutInflater mInflater, int type) {
        return mInflater.inflate(ResourceIds.layout.topic_item, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        VideoTopicInfo topicInfo = getItemT(position);
        if (topicInfo == null) {
            return;
        }
        RecyclerView videoListView = (RecyclerView) holder.getView(ResourceIds.id.topic_video_list);
        TextView title = (TextView) holder.getView(ResourceIds.id.topic_title);
        TextView videoNum = (TextView) holder.getView(ResourceIds.id.topic_video_num);
        ImageView more = (ImageView) holder.getView(ResourceIds.id.topic_more);

        // Position tags let the shared listeners map a view back to its item; they are refreshed
        // on every bind because rows are recycled.
        videoListView.setTag(position);
        title.setTag(position);
        videoNum.setTag(position);
        more.setTag(position);

        if (CollectionUtils.isNotEmpty(topicInfo.getVideoList())) {
            // show at most 10 videos per topic
            if (topicInfo.getVideoList().size() > 10) {
                // This replaces the item's own list with a copy, so the cut is permanent. For
                // example, 14 videos become the first 10, and later clicks and removals see only
                // those 10.
                topicInfo.setVideoList(new ArrayList<VideoInfo>(topicInfo.getVideoList().subList(0, 10)));
            }
            // A recycled row keeps its layout manager and adapter, so each is created only the
            // first time and afterwards the existing adapter just gets the new list and listener.
            if (videoListView.getLayoutManager() == null) {
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                videoListView.setLayoutManager(manager);
            }

            VideoItemAdapter adapter = null;
            if (videoListView.getAdapter() == null) {
                adapter = new VideoItemAdapter(mContext, ResourceIds.layout.topic_video_item,null);
                videoListView.setAdapter(adapter);
            } else {
                adapter = (VideoItemAdapter) videoListView.getAdapter();
            }
            if (adapter != null) {
                adapter.setList(topicInfo.getVideoList());
                adapter.setOnItemClickListener(new ItemClickListener(position));
            }
            videoListView.addOnScrollListener(scrollListener);
            videoListView.setVisibility(View.VISIBLE);
            // Restores only when some state was saved for the item, either a non-zero offset or a
            // non-negative last position.
            if (topicInfo.getLastOffset() != 0 || topicInfo.getLastPosition() >= 0) {
                restoreScrollState(videoListView, topicInfo.getLastPosition(), topicInfo.getLastOffset());
            }
        } else {
            videoListView.setVisibility(View.GONE);
            videoListView.removeOnScrollListener(scrollListener);
        }

        if (!TextUtils.isEmpty(topicInfo.getTalkTitle())) {
            title.setText(topicInfo.getTalkTitle());
        } else {
            title.setText("");
        }

        // The zero-videos case uses the same test as onClick, so the outlined label and the
        // recording action always appear together.
        if (topicInfo.getVideoNum() == 0 && enableRecording) {
            videoNum.setText("参与话题");
            videoNum.setTextColor(primaryColor);
            videoNum.setBackgroundDrawable(createTagBackground());
        } else {
            videoNum.setTextColor(secondaryColor);
            videoNum.setBackgroundDrawable(null);
            videoNum.setText(StringUtils.formatCount(topicInfo.getVideoNum()));
        }
        videoNum.setOnClickListener(this);
        more.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The tag is the row position set in renderData; the count label and the more button share
        // this handler.
        int position = (int) v.getTag();
        VideoTopicInfo info = getItemT(position);
        if (info == null) {
            return;
        }
        if (info.getVideoNum()==0 && enableRecording) {
            KtvStatistics.onEvent(mContext, "ktv_click_video_recording", "3");
            VideoLauncher.openVideoById(mContext, info.getTalkId(), info.getTalkTitle());
        } else {
            VideoLauncher.openTopicDetail(info.getTalkId(),5);
        }
    }

    /**
     * Captures the topic row position at bind time and reads the item again on each tap, so the
     * current video list is used.
     */
    class ItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {

        int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int realPosition) {
            return false;
        }

        @Override
        public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int realPosition) {
            VideoTopicInfo topicInfo = getItemT(position);
            if (topicInfo == null || CollectionUtils.isEmpty(topicInfo.getVideoList())) {
                return;
            }
            Bundle bundle = new Bundle();
            // videoIndex is the tapped index in the horizontal list and is paired with that
            // topic's full video list.
            bundle.putInt("videoIndex", realPosition);
            bundle.putParcelableArrayList("videoList", (ArrayList<? extends Parcelable>) topicInfo.getVideoList());
            bundle.putInt("fromType", 9);
            bundle.putInt("containerId", fragment.getContainerId());
            FragmentLauncher.startFragment(VideoContainerFragment.class, bundle);
        }
    }


    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (recyclerView.getLayoutManager() != null) {
                saveScrollState(recyclerView);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    /**
     * Records the first attached child's adapter position and its left edge minus 10 dp. Example:
     * at density 2 a left edge of 40 px is saved as 40 - 20 = 20.
     */
    private void saveScrollState(RecyclerView recyclerView) {
        int position = (int) recyclerView.getTag();
        VideoTopicInfo topicInfo = getItemT(position);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View view = layoutManager.getChildAt(0);
        if (view != null && topicInfo != null) {
            int offsetTop = view.getLeft() - DisplayUtils.dip2px(mContext, 10);
            int lastPosition = layoutManager.getPosition(view);
            topicInfo.setLastOffset(offsetTop);
            topicInfo.setLastPosition(lastPosition);
        }
    }

    /**
     * scrollToPositionWithOffset puts the saved item back at the saved offset from the list's
     * start edge.
     */
    private void restoreScrollState(RecyclerView recyclerView, int position, int offset) {
        if (recyclerView.getLayoutManager() != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    public void onEventMainThread(VideoStatusEvent event) {
        if (event == null || fragment == null) {
            return;
        }
        // Only event code 18 from the same container as this adapter's fragment removes a video;
        // other pages ignore it.
        if (event.event == 18 && event.containerId == fragment.getContainerId()) {
            removeVideo(event.videoId);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first video with the id from each topic; the break ends the for-each right after
     * the removal, so iteration never continues over the modified list.
     */
    private void removeVideo(int videoId) {
        List<VideoTopicInfo> list = getItems();
        for (VideoTopicInfo topicInfo : list) {
            if (CollectionUtils.isEmpty((Collection<?>) topicInfo.getVideoList())) {
                continue;
            }
            for (VideoInfo info : topicInfo.getVideoList()) {
                if (info != null && info.getVideoId() == videoId) {
                    topicInfo.getVideoList().remove(info);
                    break;
                }
            }
        }
    }

}
