/*
 * Lists nearby works with the singer's round avatar, song name, nickname with a gender icon, a
 * star or fx badge, a work-form icon and a formatted creation time. addData merges a new page into
 * the adapter's list and skips works whose opus id is already present, then refreshes the list.
 * renderData binds one row from the work and its player base and sets a tap on the avatar that
 * opens the player's zone. Avatars load through Glide with a circle crop and a default
 * placeholder.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.common.msgcenter.utils.DateFormatter;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.icon.IconManager;
import com.zaltatro.ktv.android.common.log.FeatureFlags;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.recommend.fragment.OpusPlayCallback;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看附近的作品列表
 */
public class NearbyOpusAdapter extends BaseListAdapter2<LBSOpus> {

    protected OpusPlayCallback fragment = null;

    public NearbyOpusAdapter( Context context) {
        super(context);
    }

    @Override
    public void addData(List<LBSOpus> newlist) {
        // An empty incoming page returns without notifying the list.
        if (CollectionUtils.isEmpty((Collection<?>) newlist))
            return;
        // 去重
        if (CollectionUtils.isEmpty((Collection<?>) mList)) {
            // The first page is copied into a new ArrayList, so later appends change the adapter's
            // own list and not the caller's.
            mList = new ArrayList<>(newlist);
        } else {
            // Existing rows are indexed by opus id, and incoming works whose id is already listed
            // are dropped. Example: existing ids 5 and 7 plus incoming 7 and 9 gives the list 5,
            // 7, 9. The map is not updated inside the second loop, so two incoming works that
            // share an id not yet listed are both appended.
            Map<Long, LBSOpus> set = new HashMap<>();

            for (int i = 0, size = mList.size(); i < size; i++) {
                LBSOpus item = mList.get(i);
                set.put(item.getOpusId(), item);
            }

            for (int i = 0, size = newlist.size(); i < size; i++) {
                LBSOpus item = newlist.get(i);
                if (!set.containsKey(item.getOpusId())) {
                    mList.add(item);
                }
            }
            set.clear();
        }
        // Both branches reach this refresh; only the empty-page return skips it.
        notifyDataSetChanged();
    }


    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[] {
                ResourceIds.ViewIds.nearbyPlayerPhoto,
                ResourceIds.ViewIds.nearbySongName,
                ResourceIds.ViewIds.nearbyPlayerName,
                ResourceIds.ViewIds.fxIcon,
                ResourceIds.ViewIds.starIcon,
                ResourceIds.ViewIds.nearbyLastTime,
                ResourceIds.ViewIds.nearbyOpusForm
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(ResourceIds.LayoutIds.nearbyOpusItem, null);
    }

    @Override
    public void renderData(final int position, View convertView,
                           ViewHolder holder) {
        ImageView plyaerPhoto = (ImageView) holder.getView(ResourceIds.ViewIds.nearbyPlayerPhoto);
        TextView songName = (TextView) holder.getView(ResourceIds.ViewIds.nearbySongName);
        TextView playerName = (TextView) holder.getView(ResourceIds.ViewIds.nearbyPlayerName);
        TextView lastTime = (TextView) holder.getView(ResourceIds.ViewIds.nearbyLastTime);
        ImageView fxIV = (ImageView) holder.getView(ResourceIds.ViewIds.fxIcon);
        ImageView starIV = (ImageView) holder.getView(ResourceIds.ViewIds.starIcon);
        ImageView opusFormIV = (ImageView) holder.getView(ResourceIds.ViewIds.nearbyOpusForm);

        LBSOpus opus = getItemT(position);
        final PlayerBase basePlayerInfo = opus.getPlayerBase();
        // When the player base is missing, none of the row's views are updated.
        if (basePlayerInfo != null) {
            String songNameStr = opus.getOpusName();
            long playerId = 0;
            long playStartTime = 0L;
            boolean isStar = false;
            String time = "";

            {
                playStartTime = opus.getCreateTime();
            }
            {
                playerId = basePlayerInfo.getPlayerId();
                // A star takes precedence. A starred player hides the fx badge even if the fx
                // flags are on. The fx badge needs both isFx and showFxIcon to be on.
                isStar = FeatureFlags.isOn(basePlayerInfo.getIsStar());
                if (isStar) {
                    starIV.setVisibility(View.VISIBLE);
                    fxIV.setVisibility(View.GONE);
                } else {
                    if (FeatureFlags.bothOn(basePlayerInfo.getIsFx(), basePlayerInfo.getShowFxIcon())) {
                        fxIV.setVisibility(View.VISIBLE);
                        starIV.setVisibility(View.GONE);
                    } else {
                        fxIV.setVisibility(View.GONE);
                        starIV.setVisibility(View.GONE);
                    }
                }
                // The first matching rule picks the form icon: opus type 3, then type 10, then a
                // nonzero inviter id, then snippet flag 1, then activity status 0 or 1. Each rule
                // maps to its own IconManager id.
                if (opus.getOpusType() == 3) {
                    opusFormIV.setVisibility(View.VISIBLE);
                    opusFormIV.setImageDrawable(IconManager.getInstance().getIcon(mContext, 196642));
                } else if (opus.getOpusType() == 10) {
                    opusFormIV.setVisibility(View.VISIBLE);
                    opusFormIV.setImageDrawable(IconManager.getInstance().getIcon(mContext, 196644));
                } else if (opus.getInviterId() != 0) {
                    opusFormIV.setVisibility(View.VISIBLE);
                    opusFormIV.setImageDrawable(IconManager.getInstance().getIcon(mContext, 196643));
                } else if (opus.getIsSnippet() == 1) {
                    opusFormIV.setVisibility(View.VISIBLE);
                    opusFormIV.setImageDrawable(IconManager.getInstance().getIcon(mContext, 196645));
                } else if (opus.getActivityStatus() == 0 || opus.getActivityStatus() == 1) {
                    opusFormIV.setVisibility(View.VISIBLE);
                    opusFormIV.setImageDrawable(IconManager.getInstance().getIcon(mContext, 196641));
                } else {
                    // INVISIBLE, unlike GONE, keeps the icon's space in the layout when no rule
                    // matches.
                    opusFormIV.setVisibility(View.INVISIBLE);
                }

            }


            // The work's creation time, not a play time, is what DateFormatter turns into the
            // displayed text.
            time = DateFormatter.formatTime(playStartTime);
            loadHeadImage(plyaerPhoto, basePlayerInfo.getHeadImg());
            songName.setText(songNameStr);
            playerName.setText(basePlayerInfo.getNickname());
            // 性别
            if (basePlayerInfo.getSex() == 1) {
                playerName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        ResourceIds.DrawableRes.maleIcon, 0);
            } else if (basePlayerInfo.getSex() == 0) {
                playerName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        ResourceIds.DrawableRes.femaleIcon, 0);
            } else {
                playerName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            lastTime.setText(time);

            // The id is copied into a final local so the anonymous listener can capture it. A new
            // listener is set on every bind, so a tap targets the player of the row's current
            // item.
            final long playerIdCopy = playerId;
            plyaerPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openOpusDetail(playerIdCopy);
                }
            });

        }
    }

    /**
     * 加载用户头像
     */
    private void loadHeadImage(ImageView image, String url) {
        // The raw head image value goes through ImageUrlUtils.getHeadUrl before loading. The
        // default avatar shows until the circle-cropped image arrives.
        Glide.with(
                mContext)
                .load(ImageUrlUtils.getHeadUrl(url))
                .placeholder(ResourceIds.DrawableRes.defaultAvatar)
                .transform(new BitmapTransformation[]{new CircleCropTransformation(mContext)})
                .into(image);
    }

    /**
     * The id is narrowed to int for ProfileNavigator.openZone. The only caller here passes the
     * row's player id.
     */
    private void openOpusDetail(long opusId) {
        ProfileNavigator.openZone(
                (int) opusId);
    }
}
