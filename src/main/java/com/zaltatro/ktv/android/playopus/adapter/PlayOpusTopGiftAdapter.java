/*
 * Shows the top gift givers for an opus, always with at least three slots. When a list has fewer
 * than three rows, it is padded with placeholder FansDevote rows whose player id is 0. renderData
 * draws a placeholder with a fixed avatar and "虚位以待"; tapping it runs LoginHelper.runAfterLogin
 * and then posts OpenGiftEvent on EventBus. A real row loads the avatar, the gift icon and an
 * amount. Its avatar opens the player's zone, and its send-gift view opens
 * PersonSendGiftListFragment with the id from setPlayerId as the first argument. Positions 0 to 2
 * get medal images.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.playopus.PersonSendGiftListFragment;
import com.zaltatro.ktv.android.playopus.event.OpenGiftEvent;
import com.zaltatro.ktv.framework.common.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PlayOpusTopGiftAdapter extends BaseListAdapter2<FansDevote> {

    /**
     * Set through setPlayerId and passed as the first argument of openSendGiftList. At its default
     * of 0, send-gift clicks do nothing.
     */
    private long playerId ;
    private Fragment fragment ;

    public PlayOpusTopGiftAdapter(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment ;
    }

    @Override
    public void addData(List<FansDevote> oriList) {
        // Padding applies only while the adapter is empty, so placeholders never follow rows
        // that are already shown.
        if (oriList == null) {
            // Null becomes a new mutable list so the padding has somewhere to add rows.
            oriList = new ArrayList<FansDevote>();
        }
        if (getCount() == 0) {
            // Example: an empty adapter given one row receives two placeholders, for three rows in
            // total.
            fillPlaceholders(oriList);
        }
        super.addData(oriList);
    }

    @Override
    public void setList(List<FansDevote> oriList) {
        if (oriList == null) {
            oriList = new ArrayList<FansDevote>();
        }
        // setList always pads. A 2-row list gains one placeholder, and a 5-row list is left
        // unchanged.
        fillPlaceholders(oriList);
        super.setList(oriList);
    }

    /**
     * Adds placeholders to the given list in place, so the caller must pass a list that accepts
     * add. An immutable list would throw UnsupportedOperationException.
     */
    private void fillPlaceholders(List<FansDevote> oriList) {
        if(oriList == null || oriList.size() < 3){
            int count = 3 ;
            if(oriList == null){
                oriList = new ArrayList<FansDevote>();
            }else{
                // Example: with a size of 1, count becomes 3 - 1 = 2 placeholders.
                count = count - oriList.size();
            }
            for (int i = 0; i < count; i++) {
                final FansDevote d = new FansDevote() ;
                PlayerBase base = new PlayerBase();
                // Player id 0 is the marker renderData checks to draw a placeholder. The sex value
                // is copied from UserManager's current user.
                base.setPlayerId(0);
                base.setSex(UserManager.getInstance().sex);
                base.setHeadImg("");
                base.setNickname("");

                d.setPlayer(base);
                d.setTotalPriceStr("");
                d.setTopGiftId(0);
                d.setTopGiftImg("");
                d.setTopGiftNum(1);
                oriList.add(d);
            }
        }
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{ResourceIds.ViewIds.KO, ResourceIds.ViewIds.KS, ResourceIds.ViewIds.KV, ResourceIds.ViewIds.KU
                , ResourceIds.ViewIds.KW};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(ResourceIds.LayoutIds.fV, null);
    }

    @Override
    public void renderData(int position, View contentView, ViewHolder holder) {
        FansDevote fansDevote = getItemT(position);
        if (fansDevote == null) {
            return;
        }
        final ImageView rankText = holder.findView(ResourceIds.ViewIds.KO);
        final ImageView avatarImageView = holder.findView(ResourceIds.ViewIds.KS);
        final KGImageView topGiftImageView = holder.findView(ResourceIds.ViewIds.KV);
        final TextView topDevoteText = holder.findView(ResourceIds.ViewIds.KW);
        final View sendGift = holder.findView(ResourceIds.ViewIds.KU);

        // Only a non-null player with id 0 is treated as a placeholder. A null player goes to the
        // else branch and gets only the avatar click listener and the rank medal.
        if(fansDevote.getPlayer() != null && fansDevote.getPlayer().getPlayerId() == 0){
            // 虚位以待
            avatarImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires login before OpenGiftEvent is posted. The string is the caller tag
                    // handed to runAfterLogin.
                    LoginHelper.runAfterLogin(fragment.getActivity(), "PlayOpusGiftNewAdapter.renderData", new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new OpenGiftEvent());

                        }
                    });
                }
            });

            // Removes any send-gift listener a real row set on this view earlier.
            sendGift.setOnClickListener(null);

            // Loads the local drawable iA, circle-cropped, instead of a URL.
            Glide
                    .with(fragment)
                    .load(ResourceIds.DrawableRes.iA)
                    .placeholder(
                            ResourceIds.DrawableRes.iA)
                    .transform(new CircleCropTransformation(mContext))
                    .into(avatarImageView);

            topGiftImageView.setVisibility(View.GONE);
            topDevoteText.setText("虚位以待");
        }else {
            // 头像
            avatarImageView.setOnClickListener(new DevoteClickListener(fansDevote));
            final PlayerBase player = fansDevote.getPlayer();
            // Only positive ids are bound. A negative id gets the avatar listener but no images,
            // no amount and no send-gift listener.
            if (player != null && player.getPlayerId() > 0) {
                Glide
                        .with(fragment)
                        .load(
                                ImageUrlUtils
                                        .getImageUrl(player.getHeadImg()))
                        .placeholder(
                                ResourceIds.DrawableRes.bo)
                        .transform(new CircleCropTransformation(mContext))
                        .into(avatarImageView);
                // Gift id 1 uses placeholder ck and the description "鲜花". Any other id uses
                // placeholder c and "唱币". Both load the small gift image URL.
                if (fansDevote.getTopGiftId() == 1) {

                    Glide
                            .with(fragment)
                            .load(
                                    ImageUrlUtils
                                            .getSmallImageUrl(fansDevote.getSmallGiftImg()))
                            .placeholder(ResourceIds.DrawableRes.ck)
                            .transform(new CircleCropTransformation(mContext))
                            .into(topGiftImageView);
                    topGiftImageView.setContentDescription("鲜花");

                } else {

                    Glide
                            .with(fragment)
                            .load(
                                    ImageUrlUtils
                                            .getSmallImageUrl(fansDevote.getSmallGiftImg()))
                            .placeholder(ResourceIds.DrawableRes.c)
                            .transform(new CircleCropTransformation(mContext))
                            .into(topGiftImageView);
                    topGiftImageView.setContentDescription("唱币");

                }
                topGiftImageView.setVisibility(View.VISIBLE);
                long price = fansDevote.getTotalPrice();
                // Example: if totalPrice is 0 and topGiftNum is 3, the text shows formatCount(3).
                // A non-zero price is shown instead of the count.
                if (price == 0) {

                    topDevoteText.setText(StringUtils.formatCount
                            (fansDevote.getTopGiftNum()));
                } else {
                    topDevoteText.setText(StringUtils.formatCount
                            (price));
                }

                sendGift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // playerId is read when the click happens, so a later setPlayerId call
                        // also applies to rows that are already bound.
                        if(playerId > 0){
                            openSendGiftList(playerId, player.getPlayerId(), player.getNickname());
                        }
                    }
                });
            }
        }
        // Positions 0 to 2 get a medal and a spoken description. Later positions hide the medal
        // but keep its space.
        if (position == 0) {
            rankText.setImageResource(ResourceIds.DrawableRes.cY);
            rankText.setContentDescription("第一名");
            rankText.setVisibility(View.VISIBLE);
        }else if (position == 1) {
            rankText.setImageResource(ResourceIds.DrawableRes.cZ);
            rankText.setContentDescription("第二名");
            rankText.setVisibility(View.VISIBLE);
        }else if (position == 2) {
            rankText.setImageResource(ResourceIds.DrawableRes.da);
            rankText.setContentDescription("第三名");
            rankText.setVisibility(View.VISIBLE);
        }else{
            rankText.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 打开个人动态页面
     */
    private void openPlayerZone(long pid) {
        // Ids of 0 or below are ignored, which also covers any placeholder that reaches this
        // listener.
        if (pid < 1) {
            return;
        }
        ProfileNavigator.openZone(pid);
    }
    /**
     * 打开该用户的送礼列表页面
     */
    private void openSendGiftList(long opusId, long playerId, String nickName) {
        // The fragment arguments are built by PersonSendGiftListFragment.newArguments from the
        // three values.
        Bundle args = PersonSendGiftListFragment.newArguments(opusId, playerId, nickName);
        FragmentLauncher.startFragment(PersonSendGiftListFragment.class, args);
    }

    /**
     * Holds the row item captured at bind time and reads its player when clicked.
     */
    private class DevoteClickListener implements View.OnClickListener {
        private FansDevote d;

        public DevoteClickListener(FansDevote d ) {
            this.d = d ;
        }

        @Override
        public void onClick(View v) {
            if(d==null || d.getPlayer() == null){
                return;
            }
            openPlayerZone(d.getPlayer().getPlayerId());
        }
    }

    public void setPlayerId(long playerId) {
        // Calls no notify method. The new value is picked up by click handlers at their next
        // click.
        this.playerId = playerId;
    }
}
