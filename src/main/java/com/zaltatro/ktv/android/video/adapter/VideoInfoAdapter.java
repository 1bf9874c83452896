/*
 * Binds a list of VideoInfo into one shared row layout that shows one of two sections: a video
 * card, or a topic card whose ViewFlipper cycles through topic covers. getItemType picks the
 * section from videoLocType, and renderData fills the topic section only after setTopicInfo has
 * supplied a topic with a non-empty video list. Taps on either section pass a fast double-click
 * check and then go to the ItemClickListener registered through setListener. getDataPosition and
 * getItemsExcludingTopic convert adapter positions and items into a list that holds only videos.
 */
package com.zaltatro.ktv.android.video.adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.color.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.dto.sing.video.VideoTopicInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvRoundLayout;
import com.zaltatro.ktv.android.discover.widget.ScaleImageView;
import com.zaltatro.ktv.avatar.AvatarLoader;
import com.zaltatro.ktv.statistics.util.ChartUtils;
import com.zaltatro.ktv.framework.common.util.ListUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoInfoAdapter extends BaseListAdapter<VideoInfo> {
    private Fragment fragment;
    private ItemClickListener listener;
    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * A single tinted icon is shared by every music-name label; renderData reuses it instead of
     * tinting again for each row.
     */
    private Drawable tintDrawable;
    /**
     * These values are what getItemType returns, and renderData compares against them to choose a
     * section.
     */
    public final int TYPE_VIDEO = 0;
    public final int TYPE_TOPIC = 1;

    /**
     * This is read at bind time and again at click time, so replacing it changes what later topic
     * clicks report.
     */
    private VideoTopicInfo topicInfo;//话题数据


    public VideoInfoAdapter(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        // mutate() gives this drawable its own state, so the color filter does not tint other
        // users of the same resource.
        tintDrawable = mContext.getResources().getDrawable(R.drawable.u0).mutate();
        tintDrawable.setColorFilter(SkinManager.getInstance().getColor(SkinColorKey.ICON_COLOR), PorterDuff.Mode.SRC_IN);
        // Both animations are loaded once here and shared by every topic row's flipper.
        inAnimation = AnimationUtils.loadAnimation(mContext, R.anim.ab);
        outAnimation = AnimationUtils.loadAnimation(mContext, R.anim.ac);
    }

    public void setTopicInfo(VideoTopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    @Override
    public int[] getFindViewByIDs(int positon) {
        // All ids used by either section are listed, because both sections live in the single
        // layout returned by getLayout.
        return new int[]{
                R.id.k_b,//0
                R.id.k_c,//1
                R.id.k_6,//2
                R.id.k6a,//3
                R.id.k_8,//4
                R.id.k_a,//5
                R.id.k_d,//6
                R.id.k_e,//7
                R.id.k_f,//8
                R.id.k_g,//9
                R.id.k_h,//10
                R.id.k_i,//11
                R.id.k_5,//12
                R.id.k_9,//13
                R.id.k_j,//14
        };
    }

    /**
     * A row is a topic only when videoLocType is 2; a null item or any other value counts as a
     * video.
     */
    public int getItemType(int position) {
        VideoInfo videoInfo = getItemT(position);
        if (videoInfo == null) return TYPE_VIDEO;
        if (videoInfo.videoLocType == 2)
            return TYPE_TOPIC;
        else
            return TYPE_VIDEO;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.tt, null);
    }

    @Override
    public void renderData(final int position, View convertView, ViewHolder holder) {
        final VideoInfo videoInfo = getItemT(position);
        if (videoInfo == null) return;
        // Each branch hides the other section's container, because every row inflates the same
        // layout.
        if (getItemType(position) == TYPE_VIDEO) {
            holder.findView(R.id.k_5).setVisibility(View.VISIBLE);
            holder.findView(R.id.k_9).setVisibility(View.GONE);
            // If this view was earlier bound as a topic, its flipper could still be running; it is
            // stopped here.
            ViewFlipper vf = (ViewFlipper) holder.findView(R.id.k_d);
            vf.setAnimateFirstView(false);
            vf.setAutoStart(false);
            vf.stopFlipping();
            final ScaleImageView videoCover = (ScaleImageView) holder.findView(R.id.k_6);
            TextView videoDescTv = (TextView) holder.findView(R.id.k_c);
            TextView userNameTv = (TextView) holder.findView(R.id.k_b);
            TextView musicNameTv = (TextView) holder.findView(R.id.k_a);
            View photoContainer = holder.findView(R.id.k_8);
            Glide.with(mContext)
                    .load(ImageUrlUtils.toFullUrl(videoInfo.getCoverImgUrl()))
                    .placeholder(R.drawable.aod)
                    .into(videoCover);
            videoDescTv.setText(videoInfo.getVideoDesc());
            musicNameTv.setText(videoInfo.getSongName());
            // The icon is drawn at its intrinsic bounds on the left side of the label.
            musicNameTv.setCompoundDrawablesWithIntrinsicBounds(tintDrawable, null, null, null);
            // Without a player, the name is cleared and the avatar area is made INVISIBLE, so it
            // still keeps its space.
            if (videoInfo.getPlayer() != null) {
                userNameTv.setText(videoInfo.getPlayer().getNickname());
                // The avatar is 20dp, converted to pixels for the current display.
                AvatarLoader helper = new AvatarLoader(fragment, photoContainer);
                helper.setAvatarSize(DisplayUtil.dip2px(KGCommonApplication.getContext(), 20.0F));
                helper.loadPlayer(videoInfo.getPlayer(), true);
                photoContainer.setVisibility(View.VISIBLE);
            } else {
                userNameTv.setText("");
                photoContainer.setVisibility(View.INVISIBLE);
            }
            ((TextView) holder.findView(R.id.k6a)).setText(StringUtils.formatCount(videoInfo.getListenNum()));
            // The listener captures this bind's position, so it reports that index, not a
            // re-resolved one.
            videoCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Click tracking is wrapped in a catch for Throwable, so a tracking failure
                    // cannot stop the click from being handled.
                    try {
                        DataCollector.getInstance().trackClick(view);
                    } catch (Throwable ignored) {
                    }
                    handleClick(view);
                }

                private void handleClick(View view) {
                    // Rapid repeat taps are dropped before the listener is called.
                    if (ChartUtils.isFastDoubleClick()) return;
                    if (listener != null) {
                        listener.onVideoClick(position);
                    }
                }
            });
        } else if (getItemType(position) == TYPE_TOPIC && topicInfo != null && !ListUtils.isNullOrEmpty(topicInfo.getVideoList())) {
            holder.findView(R.id.k_5).setVisibility(View.GONE);
            holder.findView(R.id.k_9).setVisibility(View.VISIBLE);
            ((KtvRoundLayout) holder.findView(R.id.k_j)).setRoundRadios(DisplayUtil.dip2px(KGCommonApplication.getContext(), 3.0F));
            // The flipper advances every 3000 ms using the shared in and out animations.
            ViewFlipper viewFlipper = (ViewFlipper) holder.findView(R.id.k_d);
            viewFlipper.setInAnimation(inAnimation);
            viewFlipper.setOutAnimation(outAnimation);
            viewFlipper.setFlipInterval(3000);
            viewFlipper.setAnimateFirstView(false);
            // Stopping first resets a flipper that may already be running from an earlier bind
            // before it starts again.
            viewFlipper.stopFlipping();
            viewFlipper.startFlipping();
            // The three image views map to indexes 0 to 2 of the topic's video list.
            ScaleImageView[] imgIds = new ScaleImageView[]{(ScaleImageView) holder.findView(R.id.k_e),
                    ((ScaleImageView) holder.findView(R.id.k_f)),
                    ((ScaleImageView) holder.findView(R.id.k_g))};
            TextView topicNameTv = (TextView) holder.findView(R.id.k_h);
            TextView topicDescTv = (TextView) holder.findView(R.id.k_i);
            topicNameTv.setText(topicInfo.getTalkTitle() + "#");
            // The label is the topic's video count followed by a fixed text suffix.
            topicDescTv.setText(topicInfo.getVideoNum() + "个短视频");

            // At most three covers are loaded; for example, a list of 5 loads indexes 0 to 2, and
            // a list of 2 loads indexes 0 and 1. Null entries are skipped.
            for (int i = 0; i < topicInfo.getVideoList().size() && i < 3; i++) {
                VideoInfo topicVideo = topicInfo.getVideoList().get(i);
                if (topicVideo == null) continue;
                Glide.with(mContext)
                        .load(ImageUrlUtils.toFullUrl(topicVideo.getCoverImgUrl()))
                        .placeholder(R.drawable.aod)
                        .into(imgIds[i]);
            }

            // The whole flipper area acts as the topic tap target.
            viewFlipper.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    try {
                        DataCollector.getInstance().trackClick(view);
                    } catch (Throwable ignored) {
                    }
                    handleClick(view);
                }

                private void handleClick(View view) {
                    if(ChartUtils.isFastDoubleClick()) return;
                    // The listener receives the topicInfo field as it is at click time.
                    if (listener != null)
                        listener.onTopicClick(topicInfo);
                }

            });
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * With a topic set, every position from 1 onward shifts down by one: position 3 gives 2, and
     * position 0 stays 0.
     */
    public int getDataPosition(int position) {
        if (topicInfo != null && position >= 1)
            return position - 1;
        return position;
    }

    /**
     * The result is a new list, so removing the topic entry leaves the adapter's own items
     * untouched.
     */
    public List<VideoInfo> getItemsExcludingTopic() {
        List<VideoInfo> list = getItems();
        List<VideoInfo> videos = new ArrayList<>(list);
        for (int i = 0; i < videos.size(); i++) {
            VideoInfo video = videos.get(i);
            if (video != null && video.videoLocType == 2) {
                // Only the first entry with videoLocType 2 is removed, and the loop stops there.
                videos.remove(i);
                break;
            }
        }
        return videos;
    }

    /**
     * Video taps report the row position, while topic taps report the topic object itself.
     */
    public interface ItemClickListener {
        void onVideoClick(int position);

        void onTopicClick(VideoTopicInfo topicInfo);

    }
}
