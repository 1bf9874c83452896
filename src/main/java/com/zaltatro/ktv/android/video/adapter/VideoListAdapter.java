/*
 * Lays out a video feed in which one item may be a topic card. Every row inflates the same layout,
 * which holds a video container and a topic container, and getViewType (videoLocType 2 means
 * topic) decides which one renderData fills and shows. Video rows show the cover, description,
 * song name with a tinted play icon, author with avatar, and listen count. The topic row draws the
 * topic set through setTopicInfo, with a flipper and up to three cover thumbnails. Taps go to an
 * ItemClickListener, and adjustPosition and getVideoItems map the mixed list back to videos only.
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
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.event.VideoInfo;
import com.zaltatro.dto.sing.video.VideoTopicInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvRoundLayout;
import com.zaltatro.ktv.android.discover.widget.ScaleImageView;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VideoListAdapter extends BaseListAdapter2<VideoInfo> {
    private Fragment fragment;
    private Drawable tintedDrawable;
    private VideoTopicInfo topicInfo;
    private ItemClickListener clickListener;
    /**
     * The flipper animations are loaded once and shared by every topic row.
     */
    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * Returned by getViewType. Both types use one layout, and the type only chooses which
     * container renderData shows.
     */
    public final int TYPE_VIDEO = 0;
    public final int TYPE_TOPIC = 1;

    public VideoListAdapter(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
        // The play icon is tinted once with the skin's icon colour. mutate() gives it its own
        // state, so the tint does not reach other uses of the same drawable resource.
        tintedDrawable = mContext.getResources().getDrawable(R.drawable.ktv_play_icon_for_list).mutate();
        tintedDrawable.setColorFilter(SkinManager.getInstance().getColor(SkinColorKeys2.ICON_COLOR),
                PorterDuff.Mode.SRC_IN);
        inAnimation = AnimationUtils.loadAnimation(mContext, R.anim.ktv_view_flipper_in);
        outAnimation = AnimationUtils.loadAnimation(mContext, R.anim.ktv_view_flipper_out);
    }

    /**
     * Only stores the topic, and rows show it at their next render. Its presence also makes
     * adjustPosition shift positions by one.
     */
    public void setTopicInfo(VideoTopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    @Override
    public int[] getFindViewByIDs(int type) {
        return new int[]{
                R.id.ktv_video_author,
                R.id.ktv_video_desc,
                R.id.ktv_video_cover,
                R.id.ktv_video_listen_num,
                R.id.ktv_video_player_avatar,
                R.id.ktv_video_song_name,
                R.id.ktv_topic_flipper,
                R.id.ktv_topic_img_1,
                R.id.ktv_topic_img_2,
                R.id.ktv_topic_img_3,
                R.id.ktv_topic_title,
                R.id.ktv_topic_video_num,
                R.id.ktv_video_item_container,
                R.id.ktv_topic_item_container,
                R.id.ktv_topic_img_container
        };
    }

    /**
     * An item with videoLocType 2 marks where the topic card sits; every other item, including a
     * null one, counts as a video.
     */
    public int getViewType(int position) {
        VideoInfo item = getItemT(position);
        if (item!=null&&item.videoLocType == 2){
            return TYPE_TOPIC;
        }
        return TYPE_VIDEO;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int type) {
        return inflater.inflate(R.layout.ktv_video_list_item, null);
    }

    @Override
    public void renderData(final int position, View contentView, ViewHolder vh) {
        VideoInfo item = getItemT(position);
        if (item ==  null){
            return;
        }
        // Both branches set the visibility of both containers, because a recycled view may last
        // have shown the other type.
        if (getViewType(position)==TYPE_VIDEO) {
            vh.getView(R.id.ktv_video_item_container).setVisibility(View.VISIBLE);
            vh.getView(R.id.ktv_topic_item_container).setVisibility(View.GONE);
            ViewFlipper vf = (ViewFlipper) vh.getView(R.id.ktv_topic_flipper);
            vf.setAnimateFirstView(false);
            vf.setAutoStart(false);
            // Stops any flipping left running from an earlier topic bind on this recycled view.
            vf.stopFlipping();
            ScaleImageView coverIv = (ScaleImageView) vh.getView(R.id.ktv_video_cover);
            TextView introTv = (TextView) vh.getView(R.id.ktv_video_desc);
            TextView authorTv = (TextView) vh.getView(R.id.ktv_video_author);
            TextView songNameTv = (TextView) vh.getView(R.id.ktv_video_song_name);
            View avatarView = vh.getView(R.id.ktv_video_player_avatar);
            Glide.with(mContext).load(ImageUrlUtils.getImageUrl(item.getCoverImgUrl()))
                    .placeholder(R.drawable.ktv_video_default_cover).into(coverIv);
            introTv.setText(item.getVideoDesc());
            songNameTv.setText(item.getSongName());
            songNameTv.setCompoundDrawablesWithIntrinsicBounds(tintedDrawable, null, null, null);
            // Without a player, the avatar is made INVISIBLE rather than GONE, so it keeps its
            // space and the row layout does not shift.
            if (item.getPlayer()!=null){
                authorTv.setText(item.getPlayer().getNickname());
                AvatarBinder avatarBinder = new AvatarBinder(fragment,avatarView);
                // The avatar size is 20dp converted to pixels with the application context.
                avatarBinder.setSize(DisplayUtils.dip2px(KGCommonApplication.getContext(),20f));
                avatarBinder.bind(item.getPlayer(), true);
                avatarView.setVisibility(View.VISIBLE);
            }else{
                authorTv.setText("");
                avatarView.setVisibility(View.INVISIBLE);
            }
            TextView listenNumTv = (TextView) vh.getView(R.id.ktv_video_listen_num);
            listenNumTv.setText(StringUtils.formatCount(item.getListenNum()));
            // The listener reads clickListener when tapped, not at bind time, so a listener set
            // later still gets clicks. The position passed is the adapter position, which
            // getRealPosition converts to a video index.
            coverIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rapid repeat taps are dropped by ClickFilter.
                    if (ClickFilter.isFastClick()) {
                        return;
                    }
                    if (clickListener != null) {
                        clickListener.onVideoClick(position);
                    }
                }
            });

        }else if (getViewType(position)==TYPE_TOPIC&&topicInfo!=null&&!CollectionUtils.isEmpty((Collection) topicInfo.getVideoList())){
            vh.getView(R.id.ktv_video_item_container).setVisibility(View.GONE);
            vh.getView(R.id.ktv_topic_item_container).setVisibility(View.VISIBLE);
            KtvRoundLayout imgContainer = (KtvRoundLayout) vh.getView(R.id.ktv_topic_img_container);
            imgContainer.setRoundRadios(DisplayUtils.dip2px(KGCommonApplication.getContext(),3f));
            ViewFlipper vf = (ViewFlipper) vh.getView(R.id.ktv_topic_flipper);
            vf.setInAnimation(inAnimation);
            vf.setOutAnimation(outAnimation);
            // Stopping and then starting restarts the 3000 ms flip timer on every bind.
            vf.setFlipInterval(3000);
            vf.setAnimateFirstView(false);
            vf.stopFlipping();
            vf.startFlipping();
            ScaleImageView[] imgs = {(ScaleImageView) vh.getView(R.id.ktv_topic_img_1),
                    (ScaleImageView) vh.getView(R.id.ktv_topic_img_2),
                    (ScaleImageView) vh.getView(R.id.ktv_topic_img_3)};
            TextView titleTv = (TextView) vh.getView(R.id.ktv_topic_title);
            TextView numTv = (TextView) vh.getView(R.id.ktv_topic_video_num);
            titleTv.setText(topicInfo.getTalkTitle()+"#");
            numTv.setText(topicInfo.getVideoNum()+"个短视频");
            // Fills at most three thumbnails: a list of five videos fills all three slots, and a
            // list of two fills the first two. Null entries leave their slot as it was.
            for (int i=0;i<topicInfo.getVideoList().size()&&i<3;i++){
                VideoInfo img = topicInfo.getVideoList().get(i);
                if (img!=null) {
                    Glide.with(mContext).load(ImageUrlUtils.getImageUrl(img.getCoverImgUrl()))
                            .placeholder(R.drawable.ktv_video_default_cover).into(imgs[i]);
                }
            }
            // The click handler goes on the flipper and passes the whole topic rather than a
            // position.
            vf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickFilter.isFastClick()) {
                        return;
                    }
                    if (clickListener!=null){
                        clickListener.onTopicClick(topicInfo);
                    }
                }
            });
        }
    }

    /**
     * Same as setOnItemClickListener.
     */
    public void setItemClickListener(ItemClickListener clickListener) {
        setOnItemClickListener(clickListener);
    }

    /** The video's index in the list of videos (the topic card not counted). */
    public int getRealPosition(int position) {
        return adjustPosition(position);
    }

    /**
     * Same as setTopicInfo.
     */
    public void setVideoTalk(VideoTopicInfo topicInfo) {
        setTopicInfo(topicInfo);
    }

    public void setOnItemClickListener(ItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Subtracts one whenever a topic is set and the position is at least 1. With a topic, 0 stays
     * 0 and 4 gives 3; without one, 4 stays 4.
     */
    public int adjustPosition(int position){
        if (topicInfo!=null) {
            if (position >= 1) {
                return position - 1;
            }
        }
        return position;
    }

    public interface ItemClickListener{
        /**
         * Video taps reach onVideoClick, which, unless overridden, forwards to onItemClick with
         * the same position.
         */
        default void onVideoClick(int position) {
            onItemClick(position);
        }

        /** A video row was tapped (position in the adapter, the topic card included). */
        default void onItemClick(int position) {
        }

        void onTopicClick(VideoTopicInfo topicInfo);
    }

    /**
     * Copies the list and removes from the copy only the first item with videoLocType 2. The
     * adapter's own list is unchanged, and null items stay in the copy.
     */
    public List<VideoInfo> getVideoItems(){
        List<VideoInfo> items = getItems();
        List<VideoInfo> videoItems = new ArrayList<VideoInfo>(items);
        for (int i=0;i<videoItems.size();i++){
            if (videoItems.get(i)!=null&&videoItems.get(i).videoLocType==2){
                videoItems.remove(i);
                break;
            }
        }
        return videoItems;
    }
}
