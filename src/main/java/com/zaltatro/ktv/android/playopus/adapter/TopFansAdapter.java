/*
 * Shows a top-three fans strip whose list is padded with placeholder fans, each with player id 0,
 * until it has at least three entries. A placeholder row shows an empty-seat avatar and a fixed
 * caption. Tapping it goes through LoginHelper.requireLogin with a task that posts
 * OpenGiftPanelEvent on the default EventBus. A real row shows the fan's avatar, gift image and
 * amount: tapping the avatar opens the player card, and tapping the send-gift view opens that
 * fan's gift list for the user set through setSendGiftUserId. The first three positions get the
 * rank medals.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds.DrawableIds;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.helper.ActivityNavigator;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.playopus.PersonSendGiftListFragment;
import com.zaltatro.ktv.android.playopus.event.OpenGiftPanelEvent;
import com.zaltatro.ktv.framework.common.util.CountFormatter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TopFansAdapter extends BaseListAdapter<FansDevote> {
    /**
     * Stays 0 until setSendGiftUserId is called, and the send-gift click does nothing while it is
     * not positive.
     */
    private long sendGiftUserId;
    private Fragment fragment;

    public TopFansAdapter(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    /**
     * Padding runs before the list is handed to the base class, so placeholders are stored with
     * the real data; it applies only while the adapter is empty, so no placeholder follows rows
     * already shown.
     */
    public void addData(List<FansDevote> data) {
        // Null is replaced by an empty list, so padding can still add three placeholders to it.
        if (data == null) {
            data = new ArrayList<FansDevote>();
        }
        if (this.getCount() == 0) {
            this.fillPlaceholders(data);
        }
        super.addData(data);
    }

    public void setList(List<FansDevote> data) {
        if (data == null) {
            data = new ArrayList<FansDevote>();
        }
        // Padding always runs here because the whole list is replaced. Example: a list with one
        // fan gains two placeholders and ends up with three rows.
        this.fillPlaceholders(data);
        super.setList(data);
    }

    /**
     * Appends to the given list in place until it holds three entries; a list of three or more is
     * left unchanged. Example: an empty list gets three placeholders, and a list of two fans gets
     * one.
     */
    private void fillPlaceholders(List<FansDevote> data) {
        if (data == null || data.size() < 3) {
            int count = 3;
            if (data == null) {
                data = new ArrayList();
            } else {
                count = 3 - data.size();
            }

            for(int i = 0; i < count; ++i) {
                FansDevote topFans = new FansDevote();
                PlayerBase base = new PlayerBase();
                // Player id 0 is what renderData treats as an empty seat. The sex is copied from
                // the current user's info.
                base.setPlayerId(0);
                base.setSex(UserInfoHelper.getUserInfo().sex);
                base.setHeadImg("");
                base.setNickname("");
                topFans.setPlayer(base);
                topFans.setTotalPriceStr("");
                topFans.setTopGiftId(0);
                topFans.setTopGiftImg("");
                topFans.setTopGiftNum(1);
                data.add(topFans);
            }

        }
    }

    /**
     * Child ids that renderData looks up through holder.getView.
     */
    public int[] getFindViewByIDs(int group) {
        return new int[]{ViewIds.gift_rank_icon, ViewIds.gift_rank_head, ViewIds.top_fans_gift, ViewIds.top_fans_send_gift, ViewIds.top_fans_money};
    }

    public View getLayout(LayoutInflater inflater, int group) {
        return inflater.inflate(LayoutIds.top_fans_item, (ViewGroup)null);
    }

    /**
     * Binds one of the three seats: an empty seat for a placeholder, or a fan's details, and then
     * a medal chosen by position.
     */
    public void renderData(int group, View view, ViewCache holder) {
        final FansDevote fansDevote = this.getItemT(group);
        if (fansDevote != null) {
            ImageView ranknumView = (ImageView)holder.getView(ViewIds.gift_rank_icon);
            ImageView listHeadView = (ImageView)holder.getView(ViewIds.gift_rank_head);
            KGImageView listGiftview = (KGImageView)holder.getView(ViewIds.top_fans_gift);
            TextView listMoneyview = (TextView)holder.getView(ViewIds.top_fans_money);
            View sendGiftview = holder.getView(ViewIds.top_fans_send_gift);
            // Id 0 marks a placeholder added by fillPlaceholders.
            if (fansDevote.getPlayer() != null && fansDevote.getPlayer().getPlayerId() == 0) {
                listHeadView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        LoginHelper.requireLogin(TopFansAdapter.this.fragment.getContext(), new Runnable() {
                            public void run() {
                                EventBus.getDefault().post(new OpenGiftPanelEvent());
                            }
                        });
                    }
                });
                // Clears any listener left from a real fan's row that this view showed before.
                sendGiftview.setOnClickListener((OnClickListener)null);
                // The empty-seat drawable goes through Glide so that it gets the same round avatar
                // transform as real heads.
                Glide.with(this.fragment).load(Integer.valueOf(DrawableIds.empty_seat)).placeholder(DrawableIds.empty_seat).transform(new AvatarTransformation(this.mContext)).into(listHeadView);
                listGiftview.setVisibility(View.GONE);
                listMoneyview.setText("虚位以待");
            } else {
                listHeadView.setOnClickListener(new PlayerClickListener(fansDevote));
                final PlayerBase ply = fansDevote.getPlayer();
                if (ply != null && ply.getPlayerId() > 0) {
                    Glide.with(this.fragment).load(ImageUrlUtils.imageUrl(ply.getHeadImg())).placeholder(DrawableIds.default_avatar).transform(new AvatarTransformation(this.mContext)).into(listHeadView);
                    // Top gift id 1 selects the special gift placeholder; the image itself comes
                    // from the small gift image in both cases.
                    if (fansDevote.getTopGiftId() == 1) {
                        Glide.with(this.fragment).load(ImageUrlUtils.giftImageUrl(fansDevote.getSmallGiftImg())).placeholder(DrawableIds.gift_placeholder_special).transform(new AvatarTransformation(this.mContext)).into(listGiftview);
                    } else {
                        Glide.with(this.fragment).load(ImageUrlUtils.giftImageUrl(fansDevote.getSmallGiftImg())).placeholder(DrawableIds.gift_placeholder).transform(new AvatarTransformation(this.mContext)).into(listGiftview);
                    }

                    listGiftview.setVisibility(View.VISIBLE);
                    long price = fansDevote.getTotalPrice();
                    // A total price of 0 falls back to the top gift count. Example: price 0 with a
                    // top gift count of 5 shows the formatted 5.
                    if (price == 0L) {
                        listMoneyview.setText(CountFormatter.format((long)fansDevote.getTopGiftNum()));
                    } else {
                        listMoneyview.setText(CountFormatter.format(price));
                    }

                    // ply is final so the anonymous listener can read it. sendGiftUserId is read
                    // at click time, so a later setSendGiftUserId still takes effect.
                    sendGiftview.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            if (TopFansAdapter.this.sendGiftUserId > 0L) {
                                TopFansAdapter.this.openSendGiftList(TopFansAdapter.this.sendGiftUserId, ply.getPlayerId(), ply.getNickname());
                            }

                        }
                    });
                }
            }

            // Medals depend only on position; rows past the third hide the icon but keep its
            // space.
            if (group == 0) {
                ranknumView.setImageResource(DrawableIds.rank_first);
                ranknumView.setVisibility(View.VISIBLE);
            } else if (group == 1) {
                ranknumView.setImageResource(DrawableIds.rank_second);
                ranknumView.setVisibility(View.VISIBLE);
            } else if (group == 2) {
                ranknumView.setImageResource(DrawableIds.rank_third);
                ranknumView.setVisibility(View.VISIBLE);
            } else {
                ranknumView.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Ids below 1 are ignored, which includes the id 0 of placeholders.
     */
    private void openPlayerCard(int userId) {
        if (userId >= 1) {
            ActivityNavigator.openPlayerCard(userId);
        }

    }

    /**
     * Builds the fragment arguments from the user id and the fan's id and nickname, then starts
     * PersonSendGiftListFragment with them.
     */
    private void openSendGiftList(long userId, int playerId, String playerNickname) {
        Bundle args = PersonSendGiftListFragment.newArguments(userId, playerId, playerNickname);
        FragmentLauncher.startFragment(PersonSendGiftListFragment.class, args);
    }

    /**
     * Read on each send-gift click, so it can be set before or after rows are bound.
     */
    public void setSendGiftUserId(long sendGiftUserId) {
        this.sendGiftUserId = sendGiftUserId;
    }

    /**
     * Keeps the item bound at creation, so the click opens that fan's player card.
     */
    private class PlayerClickListener implements OnClickListener {
        private FansDevote devote;

        PlayerClickListener(FansDevote devote) {
            this.devote = devote;
        }

        public void onClick(View v) {
            if (this.devote != null && this.devote.getPlayer() != null) {
                TopFansAdapter.this.openPlayerCard(this.devote.getPlayer().getPlayerId());
            }

        }
    }
}
