/*
 * Binds a list of fan gift contributions (FansDevote) into rows showing a nickname, level, tag,
 * avatar and total-price text. A row flagged isMySendGift is drawn as the viewer's own row: it
 * uses a larger avatar inside rankMeContent and shows no rank. Every other row shows either a
 * number or one of three medal images. hasMySendGift records whether that own row sits first, and
 * renderData then lowers each displayed rank by one so numbering starts after it. Tapping either
 * row container passes the row's player id to ProfileNavigator.openZone when the id is at least 1.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.KGImageView;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.log.PlayerTagHelper;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.common.log.UserInfoBinder;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.avatar.AvatarBinder;

import java.util.List;

public class PlayOpusGiftRankAdapter extends BaseListAdapter2<FansDevote> {

    /**
     * Lifecycle owner handed to AvatarBinder, UserInfoBinder and Glide, so image loads and binders
     * are tied to this fragment.
     */
    private AbsFrameworkFragment fragment;

    public PlayOpusGiftRankAdapter(AbsFrameworkFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    //是否有自己的送的礼物
    private boolean hasMySendGift = false;

    /**
     * The flag comes from the current first row, checked before the new batch is appended. Only
     * setList sets it back to false, from the first row of the new list.
     */
    @Override
    public void addData(List<FansDevote> items) {
        // Only the row already at index 0 is inspected, and only when the adapter holds rows; the
        // rows in items are not examined here.
        if (getCount() > 0) {
            FansDevote fansDevote0 = getItemT(0);
            if (fansDevote0.isMySendGift()) {
                hasMySendGift = true;
            }
        }
        super.addData(items);
    }

    @Override
    public void setList(List<FansDevote> oriList) {
        // A null or empty list skips this branch and leaves hasMySendGift as it was.
        if (oriList != null && oriList.size() > 0) {
            FansDevote fansDevote0 = oriList.get(0);
            hasMySendGift = fansDevote0.isMySendGift();
        }
        super.setList(oriList);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Every id that renderData fetches through holder.findView appears in this array.
        return new int[]{
                ResourceIds.ViewIds.KP,
                ResourceIds.ViewIds.KO,
                ResourceIds.ViewIds.KR,
                ResourceIds.ViewIds.KQ,
                ResourceIds.ViewIds.KS,
                ResourceIds.ViewIds.bi,
                ResourceIds.ViewIds.KT,
                ResourceIds.ViewIds.kI,
                ResourceIds.ViewIds.vo,
                ResourceIds.ViewIds.KN,
                ResourceIds.ViewIds.ge,
                ResourceIds.ViewIds.cb,
                ResourceIds.ViewIds.bq,
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // Inflated without a parent, so the root's layout params come from the list when the row
        // is attached.
        View layout = inflater.inflate(ResourceIds.LayoutIds.fU, null);
        return layout;
    }

    @Override
    public void renderData(int position, View contentView, ViewHolder holder) {

        FansDevote fansDevote = getItemT(position);
        // Returns before any view is touched or any click listener is set.
        if (fansDevote == null) {
            return;
        }
        final TextView rankText = holder.findView(ResourceIds.ViewIds.KP);
        final KGImageView rankImage = holder.findView(ResourceIds.ViewIds.KO);
        final ImageView levelImage = holder.findView(ResourceIds.ViewIds.KR);

        final View rankMeContent = holder.findView(ResourceIds.ViewIds.KQ);
        final View rankContent = holder.findView(ResourceIds.ViewIds.KS);
        // Both containers get the listener before visibility is decided, so whichever one this row
        // shows opens the same player.
        rankContent.setOnClickListener(new DevoteClickListener(fansDevote));
        rankMeContent.setOnClickListener(new DevoteClickListener(fansDevote));

        TextView userNameText = holder.findView(ResourceIds.ViewIds.bi);
        TextView userDevoteText = holder.findView(ResourceIds.ViewIds.KT);

        final ImageView topGiftImage = holder.findView(ResourceIds.ViewIds.kI);
        TextView topGiftCountText = holder.findView(ResourceIds.ViewIds.vo);

        final View rankLine = holder.findView(ResourceIds.ViewIds.KN);

        final ImageView ivLevel = holder.findView(ResourceIds.ViewIds.cb);
        final ImageView ivTag = holder.findView(ResourceIds.ViewIds.bq);
        // Example: the list is [me, A, B, C, D] with me first. A at position 1 becomes 0 and gets
        // the first medal, C at 3 becomes 2 and gets the third, and D at 4 becomes 3 and shows
        // "4".
        if (hasMySendGift) {
            position = position - 1;
        }
        final PlayerBase player = fansDevote.getPlayer();
        // Exits after the click listeners are set but before any text or image is bound.
        if (player == null) {
            return;
        }
        // Both binders are built, but each branch below binds only the one whose container it
        // makes visible.
        AvatarBinder meb = new AvatarBinder(fragment, rankMeContent);
        AvatarBinder ab = new AvatarBinder(fragment, rankContent);

        userNameText.setText(player.getNickname());
        userNameText.setTextColor(SkinResourceManager.getInstance().getColor(SkinColorType.PRIMARY_TEXT));
        // 显示等级
        new UserInfoBinder(fragment, userNameText, ivLevel).bind(player);
        //显示标签图标
        PlayerTagHelper.showTag(ivTag,
                player, 1);
        // Re-measures the name view after its text and color change.
        userNameText.requestLayout();

        // 我送的礼物
        if (fansDevote.isMySendGift()) {
            // Own-row layout: only rankMeContent is shown, and the medal, level, top-gift image
            // and top-gift count are hidden.
            rankMeContent.setVisibility(View.VISIBLE);
            rankImage.setVisibility(View.GONE);
            rankText.setVisibility(View.VISIBLE);

            rankContent.setVisibility(View.GONE);

            levelImage.setVisibility(View.GONE);
            topGiftImage.setVisibility(View.GONE);
            topGiftCountText.setVisibility(View.GONE);


            // 头像
            meb.setAvatarSize(DisplayUtils.dip2px(mContext, 55f));
            meb.bindPlayer(player, true);


            userDevoteText.setText(fansDevote.getTotalPriceStr());

            // Clears the numbered-rank background and text that the ranked branch may have left on
            // this view.
            rankText.setBackgroundResource(0);
            rankText.setText("");

            // The line color is looked up in the skin manager under key skin_bold_line, with
            // ColorRes.e passed alongside it.
            rankLine.setBackgroundColor(SkinResourceManager.getInstance().getSkinColor(
                    "skin_bold_line", ResourceIds.ColorRes.e));

            // Returns early so the ranked-row code below cannot overwrite this layout.
            return;
        }

        // Ranked rows use a drawable for the divider instead of the skin color set for the own
        // row.
        rankLine.setBackgroundResource(ResourceIds.DrawableRes.cU);

        rankMeContent.setVisibility(View.GONE);

        rankText.setVisibility(View.VISIBLE);

        rankContent.setVisibility(View.VISIBLE);

        levelImage.setVisibility(View.GONE);

        topGiftImage.setVisibility(View.VISIBLE);
        topGiftCountText.setVisibility(View.VISIBLE);

        // 头像
        ab.setAvatarSize(DisplayUtils.dip2px(mContext, 40f));
        ab.bindPlayer(player, true);
        userDevoteText.setText(fansDevote.getTotalPriceStr());
        // The number is set first. The top-three branches below then clear it and show a medal
        // instead.
        rankText.setText(String.valueOf(position + 1));
        topGiftCountText.setText("X" + StringUtils.formatCount(fansDevote.getTopGiftNum
                ()));


        // Loads the top gift's image by URL into topGiftImage, showing drawable ez until it
        // arrives.
        Glide
                .with(fragment)
                .load(
                        ImageUrlUtils
                                .getImageUrl(fansDevote.getTopGiftImg()))
                .placeholder(
                        ResourceIds.DrawableRes.ez)

                .into(topGiftImage);

        // The medal branches make rankText INVISIBLE rather than GONE, so it still holds its space
        // in the layout.
        if (position == 0) {
            rankText.setText("");
            rankImage.setImageResource(ResourceIds.DrawableRes.cY);
            rankImage.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            rankText.setText("");
            rankImage.setImageResource(ResourceIds.DrawableRes.cZ);
            rankImage.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            rankText.setText("");
            rankImage.setImageResource(ResourceIds.DrawableRes.da);
            rankImage.setVisibility(View.VISIBLE);
            rankText.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set explicitly here because the same views may have shown a medal for
            // an earlier row.
            rankText.setVisibility(View.VISIBLE);
            rankImage.setVisibility(View.GONE);
            rankText.setBackgroundResource(ResourceIds.DrawableRes.le);
        }


    }

    /**
     * 打开个人动态页面
     */
    private void openPlayerZone(long pid) {
        // Ids of 0 or below are ignored.
        if (pid < 1) {
            return;
        }
        ProfileNavigator.openZone(pid);
    }

    /**
     * Holds the row item captured at bind time. The player is read at click time, and nothing
     * happens if it is null.
     */
    private class DevoteClickListener implements View.OnClickListener {
        private FansDevote d;

        public DevoteClickListener(FansDevote d ) {
            this.d = d ;
        }

        @Override
        public void onClick(View v) {
            if(d==null || d.getPlayer()==null){
                return;
            }
            openPlayerZone(d.getPlayer().getPlayerId());
        }
    }
}
