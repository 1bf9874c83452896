/*
 * Renders a ranked list of LiveRankPlayer rows from the list given to the constructor. Positions 0
 * to 2 get one of three backgrounds in place of a number, an orange content color and a larger
 * avatar; later rows show the number position + 1. Each row shows either a live indicator or, when
 * the player is not live, a follow button styled with two drawables built once in the constructor.
 * A follow click passes a fast-click filter, then goes through LoginHelper.runWithLogin before
 * reaching the RankItemListener.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.log.PlayerTagHelper;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.live.enitity.LiveRankPlayer;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.List;

public class LiveRankAdapter extends BaseListAdapter2<LiveRankPlayer> {
    /**
     * Handed to each AvatarBinder created in renderData.
     */
    private AbsFrameworkFragment fragment;
    private final int followTextColor;
    private final int followedTextColor;
    private GradientDrawable followDrawable;
    private GradientDrawable followedDrawable;
    /**
     * Used only to choose the level icon style: mode 2 passes 1 to PlayerTagHelper.setLevelIcon,
     * and any other value, including the default 0, passes 2.
     */
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The list goes straight to the base class. Colors and drawables are prepared here so every
     * bind reuses them.
     */
    public LiveRankAdapter(Context context, List<LiveRankPlayer> players, AbsFrameworkFragment fragment) {
        super(context, players);
        this.fragment = fragment;
        // Shared radius for both button outlines.
        int radius = DisplayUtils.dip2px(mContext, 50f);
        this.followTextColor = SkinManager.getInstance().getColor(SkinColorKeys2.HIGHLIGHT);
        this.followedTextColor = SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT);
        // The colors are read first because each stroke reuses its matching text color.
        initFollowDrawable(radius, followTextColor);
        initFollowedDrawable(radius, followedTextColor);
    }

    /**
     * Fills with the ColorRes.o color and strokes in the given color, at a width from
     * dip2px(mContext, 1f).
     */
    private void initFollowDrawable(int radius, int stokeColor) {
        followDrawable = new GradientDrawable();
        followDrawable.setShape(GradientDrawable.RECTANGLE);
        followDrawable.setColor(mContext.getResources().getColor(ResourceIds.ColorRes.o));
        followDrawable.setStroke(DisplayUtils.dip2px(mContext, 1f), stokeColor);
        followDrawable.setCornerRadius(radius);
    }

    private void initFollowedDrawable(int radius, int stokeColor) {
        followedDrawable = new GradientDrawable();
        followedDrawable.setShape(GradientDrawable.RECTANGLE);
        followedDrawable.setColor(mContext.getResources().getColor(ResourceIds.ColorRes.o));
        followedDrawable.setStroke(DisplayUtils.dip2px(mContext, 1f), stokeColor);
        followedDrawable.setCornerRadius(radius);
    }


    /**
     * Stays null until setListener is called. With no listener, a follow click still goes through
     * the login wrapper but then does nothing.
     */
    private RankItemListener rankListener;

    public void setListener(RankItemListener listener) {
        this.rankListener = listener;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Lists the ids for the row's views; renderData fetches je, jf, jd, ym, xN and bq from the
        // holder by these.
        return new int[]{ResourceIds.ViewIds.je, ResourceIds.ViewIds.jf, ResourceIds.ViewIds.jd, ResourceIds.ViewIds.ym, ResourceIds.ViewIds.xN, ResourceIds.ViewIds.aD, ResourceIds.ViewIds.n, ResourceIds.ViewIds.bq};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int which) {
        return inflater.inflate(ResourceIds.LayoutIds.dv, null);
    }

    @Override
    public void renderData(final int position, View convertView, ViewHolder holder) {
        LiveRankPlayer player = getItemT(position);

        // A row with no item or no player keeps whatever the recycled view last showed.
        if (player == null || player.getPlayer() == null) {
            return;
        }
        TextView tv_name = (TextView) holder.getView(ResourceIds.ViewIds.je);
        TextView tv_content = (TextView) holder.getView(ResourceIds.ViewIds.jf);
        final TextView tv_num = (TextView) holder.getView(ResourceIds.ViewIds.jd);
        View live = holder.getView(ResourceIds.ViewIds.ym);
        final TextView tv_follow = (TextView) holder.getView(ResourceIds.ViewIds.xN);
        ImageView level = (ImageView) holder.getView(ResourceIds.ViewIds.bq);
        // A new binder is built from the holder on each bind; its size and player are set further
        // down.
        AvatarBinder avatarBinder = new AvatarBinder(fragment, holder);
        avatarBinder.initViews();

        PlayerBase playerBase = player.getPlayer();
        // The name color is reset to primary text on every bind.
        tv_name.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
        tv_name.setText(playerBase.getNickname());
        // Sex 1 and 0 get their icons, and any other value clears the end drawable so a recycled
        // row drops the old one.
        if (playerBase.getSex() == 1) {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.DrawableRes.bO, 0);
        } else if(playerBase.getSex() == 0) {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.DrawableRes.bx, 0);
        }else {
            tv_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // For example, mode 2 passes 1 to the helper, while mode 1 or an unset mode passes 2.
        PlayerTagHelper.setLevelIcon(level, playerBase, mode == 2 ? 1 : 2);
        // For the top three positions, the number text is cleared and a rank background shows
        // instead. Content turns #FF9F00, and the avatar size uses 55f rather than 48f.
        if (position == 0) {
            tv_num.setText("");
            tv_num.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceIds.DrawableRes.cY));
            tv_content.setTextColor(Color.parseColor("#FF9F00"));
            avatarBinder.setAvatarSize(DimenUtils.dip2px(mContext, 55f));
        } else if (position == 1) {
            tv_num.setText("");
            tv_num.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceIds.DrawableRes.cZ));
            tv_content.setTextColor(Color.parseColor("#FF9F00"));
            avatarBinder.setAvatarSize(DimenUtils.dip2px(mContext, 55f));
        } else if (position == 2) {
            tv_num.setText("");
            tv_num.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceIds.DrawableRes.da));
            tv_content.setTextColor(Color.parseColor("#FF9F00"));
            avatarBinder.setAvatarSize(DimenUtils.dip2px(mContext, 55f));
        } else {
            // Position 3 shows "4" and position 9 shows "10". The background is set to null so a
            // recycled top-three view loses its image.
            tv_num.setText((position + 1) + "");
            tv_num.setBackgroundDrawable(null);
            tv_content.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT));
            tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            avatarBinder.setAvatarSize(DimenUtils.dip2px(mContext, 48f));
        }


        // Live players show the indicator and no follow button, so only players who are not live
        // can be followed from this list.
        if (player.getIsLive() == 1) {
            live.setVisibility(View.VISIBLE);
            tv_follow.setVisibility(View.GONE);
        } else {
            live.setVisibility(View.GONE);
            tv_follow.setVisibility(View.VISIBLE);
            // Only getIsFocus 1 counts as followed; any other value shows the follow state.
            if (player.getIsFocus() == 1) {
                tv_follow.setText("已关注");
                tv_follow.setTextColor(followedTextColor);
                tv_follow.setBackgroundDrawable(followedDrawable);
            } else {
                tv_follow.setText("关注");
                tv_follow.setTextColor(followTextColor);
                tv_follow.setBackgroundDrawable(followDrawable);
            }
        }
        avatarBinder.bindPlayer(playerBase, true);
        tv_content.setText(player.getContent());
        // The handler is replaced on every bind so the captured position matches the row now
        // shown.
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickFilter.isFastClick()) {
                    return;
                }
                // The listener call is wrapped in a Runnable and handed to
                // LoginHelper.runWithLogin with a tag string, rather than called directly.
                LoginHelper.runWithLogin(mContext, "LiveRankListAdapter.renderData", new Runnable() {

                    @Override
                    public void run() {
                        if (rankListener != null) {
                            rankListener.onRankItemClick(position);
                        }
                    }
                });

            }
        });

    }

    /**
     * Receives the position of the row whose follow button was clicked; the receiver looks up the
     * item itself.
     */
    public interface RankItemListener {
        void onRankItemClick(int position);
    }
}
