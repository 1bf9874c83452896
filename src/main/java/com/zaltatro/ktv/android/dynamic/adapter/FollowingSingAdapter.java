/*
 * Binds each followed-user event into a row showing the avatar, an optional VIP badge, the
 * nickname, a sex icon and an opus card whose content depends on the event's show type. Show types
 * up to 1 show the opus name with its publish time and hide the card unless the opus data is
 * complete. Larger show types always show the card with the follow time, hiding the opus name and
 * image when there is no name.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.event.EventPlayer;
import com.zaltatro.dto.sing.event.FllowingSingEventInfo;
import com.zaltatro.dto.sing.event.FollowingSingOpusBaseInfo;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.base.ContentStateAdapter;
import com.zaltatro.ktv.android.common.adapter.base.holder.ItemViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

import java.util.List;

/**
 * 关注用户唱了歌adapter
 */
public class FollowingSingAdapter extends ContentStateAdapter<FllowingSingEventInfo> {

    public FollowingSingAdapter(Context mContext, int layoutId, List<FllowingSingEventInfo> mData) {
        super(mContext, layoutId, mData);
    }

    @Override
    public int getItemViewType(int position) {
        // Only delegates to the base class, so the view type is whatever ContentStateAdapter
        // decides.
        return super.getItemViewType(position);
    }

    @Override
    protected void bindView(ItemViewHolder holder, FllowingSingEventInfo fllowingSingEventInfo, int position) {

        // Nothing in the row is bound when the event or its player is null.
        if(fllowingSingEventInfo == null || fllowingSingEventInfo.getEventPlayer() == null){
            return;
        }
        EventPlayer eventPlayer = fllowingSingEventInfo.getEventPlayer();
        FollowingSingOpusBaseInfo singOpus = fllowingSingEventInfo.getFollowingSingOpusBaseInfo();
        int showType = fllowingSingEventInfo.getShowType();
        long focusTime = fllowingSingEventInfo.getFocusTime();

        ImageView userPhoto = (ImageView) holder.getView(R.id.in);
        ImageView vipImageView = (ImageView) holder.getView(R.id.sw);
        ImageView opusImageView = (ImageView) holder.getView(R.id.sz);
        TextView nameTextView = (TextView) holder.getView(R.id.to);
        ImageView userSex = (ImageView) holder.getView(R.id.ir);
        View opusInforLL = holder.getView(R.id.sy);
        TextView opusName = (TextView) holder.getView(R.id.t0);
        TextView eventInfo = (TextView) holder.getView(R.id.t1);

        //设置头像
        if(!TextUtils.isEmpty(eventPlayer.getHeadImg())) {
            // Loads the avatar URL built by ImageUrlUtils, cropped to a circle, with the default
            // avatar shown while loading.
            Glide.with(mContext)
                    .load(ImageUrlUtils.buildImageUrl(eventPlayer.getHeadImg()))
                    .placeholder(R.drawable.yg)
                    .transform(new GlideCircleTransform(mContext))
                    .into(userPhoto);
        }else{
            // Clearing first cancels any load still targeting this recycled view, so it cannot
            // later overwrite the default avatar.
            Glide.clear(userPhoto);
            userPhoto.setImageResource(R.drawable.yg);
        }
        //设置vip图
        if(1 == eventPlayer.getIsStar()){
            vipImageView.setVisibility(View.VISIBLE);
        }else{
            vipImageView.setVisibility(View.GONE);
        }
        //设置用户名
        nameTextView.setText(eventPlayer.getNickname());
        //设置性别
        if(1 == eventPlayer.getSex()){
            userSex.setVisibility(View.VISIBLE);
            userSex.setImageResource(R.drawable.acx);
        }else{
            if(eventPlayer.getSex() == 0){
                userSex.setVisibility(View.VISIBLE);
                userSex.setImageResource(R.drawable.all);
            }else{
                userSex.setVisibility(View.GONE);
            }
        }

        if(showType <= 1){
            // The opus is shown only when it has a name, a non-zero creation time and a non-zero
            // id; otherwise the whole card is hidden.
            if(singOpus != null && !TextUtils.isEmpty(singOpus.getOpusName()) && singOpus.getCreateTime() != 0 && singOpus.getOpusId() != 0){
                opusInforLL.setVisibility(View.VISIBLE);
                //显示唱歌的音频信息
                opusName.setVisibility(View.VISIBLE);
                opusImageView.setVisibility(View.VISIBLE);
                opusName.setText(singOpus.getOpusName());
                //显示发布时间
                eventInfo.setText(String.format("%s 发布",TimeUtils.formatTimestamp(singOpus.getCreateTime())));
            }else{
                opusInforLL.setVisibility(View.GONE);
            }
        }else{
            // For larger show types the card is always visible, and the time shown is the follow
            // time, not the opus creation time.
            opusInforLL.setVisibility(View.VISIBLE);
            if(singOpus != null && !TextUtils.isEmpty(singOpus.getOpusName())){
                opusName.setText(singOpus.getOpusName());
                opusImageView.setVisibility(View.VISIBLE);
                opusName.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps their space in the layout.
                opusName.setVisibility(View.INVISIBLE);
                opusImageView.setVisibility(View.INVISIBLE);
            }
            eventInfo.setText(String.format("%s 关注",TimeUtils.formatTimestamp(focusTime)));
        }



    }
}
