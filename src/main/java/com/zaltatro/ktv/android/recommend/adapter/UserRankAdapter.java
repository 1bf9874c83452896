/*
 * Renders a ranked list of users and lets callers append pages. renderData shows rank icons for
 * ranks 1 to 3 and the number otherwise, turns a row with player id 0 into a placeholder, and
 * copies the ranking fields into a new PlayerBase that the avatar binder, the user info binder and
 * the tag helper all read. Clicking a real row passes its player id to the PlayerClickListener set
 * through setListener.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.rank.UserRankingInfo;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.log.PlayerTagHelper;
import com.zaltatro.ktv.android.common.log.UserInfoBinder;
import com.zaltatro.ktv.avatar.AvatarBinder;

import java.util.List;

public class UserRankAdapter extends BaseListAdapter2<UserRankingInfo> {
    private AbsFrameworkFragment fragment;
    private PlayerClickListener listener;

    public UserRankAdapter(AbsFrameworkFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    public void setListener(PlayerClickListener listener) {
        this.listener = listener;
    }

    public interface PlayerClickListener {
        void onPlayerClick(long playerId);
    }


    @Override
    public int[] getFindViewByIDs(int layoutResId) {
        // Views the holder finds and caches for each row; renderData reads its views through
        // holder.getView using ids from this list.
        return new int[]{ViewIds.ga, ViewIds.fZ, ViewIds.aD, ViewIds.n, ViewIds.gc, ViewIds.gd, ViewIds.cb,
                ViewIds.cU, ViewIds.gb, ViewIds.ge, ViewIds.aD, ViewIds.bq};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(LayoutIds.an, null);
    }


    @Override
    public void renderData(final int position, View convertView, ViewHolder holder) {
        final UserRankingInfo player = getItemT(position);
        if (player == null) {
            return;
        }

        TextView mTvRank = (TextView) holder.getView(ViewIds.ga);
        ImageView ivRankIcon = (ImageView) holder.getView(ViewIds.fZ);
        TextView tvPlayerName = (TextView) holder.getView(ViewIds.gc);
        TextView tvPlayerGb = (TextView) holder.getView(ViewIds.gd);
        final ImageView ivPlayerAvatar = (ImageView) holder.getView(ViewIds.cb);
        View layoutWithContent = holder.getView(ViewIds.cU);
        View layoutNoContent = holder.getView(ViewIds.gb);
        View dividerView = holder.getView(ViewIds.ge);
        ImageView ivAvatarNomal = (ImageView) holder.getView(ResourceIds.ViewIds.aD);
        ImageView ivUserTag = (ImageView) holder.getView(ResourceIds.ViewIds.bq);
        // The rank comes from the data, not the list position, so ranks 1 to 3 get icons wherever
        // they sit; icon rows clear the rank text instead of hiding it.
        int rank = player.getRank();
        switch (rank) {
            case 1:
                ivRankIcon.setVisibility(View.VISIBLE);
                mTvRank.setText("");
                ivRankIcon.setImageResource(DrawableRes.cY);
                break;

            case 2:
                ivRankIcon.setVisibility(View.VISIBLE);
                mTvRank.setText("");
                ivRankIcon.setImageResource(DrawableRes.cZ);
                break;

            case 3:
                mTvRank.setText("");
                ivRankIcon.setVisibility(View.VISIBLE);
                ivRankIcon.setImageResource(
                        DrawableRes.da);
                break;

            default:
                // INVISIBLE, unlike GONE, keeps the icon's space, so numbered rows keep the same
                // spacing as icon rows; any compound drawable left on the rank text is also
                // cleared.
                ivRankIcon.setVisibility(View.INVISIBLE);
                mTvRank.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mTvRank.setText(rank + "");
                break;
        }
        final long playerId = player.getPlayerId();
        // A player id of 0 marks a placeholder row: the content layout is swapped for the empty
        // one, the click listener is removed, a default avatar image is set, and binding stops.
        if (playerId == 0) {
            layoutWithContent.setVisibility(View.GONE);
            layoutNoContent.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(null);
            ivAvatarNomal.setImageResource(DrawableRes.iA);
            return;
        } else {
            layoutWithContent.setVisibility(View.VISIBLE);
            layoutNoContent.setVisibility(View.GONE);
        }

        // 头像
        AvatarBinder avatarBinder = new AvatarBinder(fragment, holder);
        avatarBinder.setAvatarSize(DisplayUtils.dip2px(mContext, 48f));
        // A fresh PlayerBase carries the ranking fields to the binders. Order matters: bindPlayer
        // is called after the vip, year and music pack types are set but before the rich and star
        // levels. Those two are set only for showTag, whose last argument here is 1 where the opus
        // adapter passes 2.
        PlayerBase pb = new PlayerBase();
        pb.setPlayerId(player.getPlayerId());
        pb.setHeadImg(player.getHeadimg());
        pb.setHonorAuthInfolist(player.getHonorAuthInfolist());
        avatarBinder.bindAvatar(pb, true);
        tvPlayerName.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT));
        tvPlayerName.setText(player.getNickname());
        tvPlayerName.requestLayout();
        // The total count is boxed as a Long and used as the format argument of the string
        // resource.
        tvPlayerGb.setText(this.fragment.getResources().getString(
                com.zaltatro.ktv.ResourceIds.KtvStringResource.fo,
                Long.valueOf(player.getTotalKB())));
        UserInfoBinder userInfoBinder = new UserInfoBinder(fragment,
                tvPlayerName, ivPlayerAvatar);
        pb.setVipType(player.getVipType());
        pb.setYearType(player.getYearType());
        pb.setMusicpackType(player.getMusicpackType());
        userInfoBinder.bindPlayer(pb);
        pb.setRichLevel(player.getRichLevel());
        pb.setStarLevel(player.getStarLevel());
        PlayerTagHelper.showTag(ivUserTag, pb, 1);
        // Only the last row hides its divider.
        if (position == getCount() - 1) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reads the id from the item captured when this row was last rendered.
                    listener.onPlayerClick(player.getPlayerId());
                }
            }
        });
    }

    /**
     * Appends without the opus-id duplicate check that RecommendOpusAdapter uses, then refreshes;
     * relies on mList being non-null.
     */
    public void appendData(List<UserRankingInfo> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Later renderData calls build their binders and read resources from this fragment; rows
     * already rendered keep what they were given.
     */
    public void setFragment(AbsFrameworkFragment delegate) {
        fragment = delegate;
    }

}
