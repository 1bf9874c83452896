/*
 * Renders FocusLiveInfo rows in one of two layouts chosen by setMode. Mode 1 shows either a live
 * indicator or a content line. Mode 2 shows a badge and a button labelled as either following or
 * followed. The constructor reads two skin colors once and builds two outlined drawables from
 * them, so every row reuses the same instances. For each row, renderData sets visibility for the
 * mode, binds the avatar, name and sex icon, then installs fresh click handlers that forward to
 * the FocusLiveListener given to setListener.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.live.enitity.FocusLiveInfo;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.util.click.ClickFilter;

public class FocusLiveAdapter extends BaseListAdapter2<FocusLiveInfo>{

    /**
     * Text color for the not-yet-followed state, taken from the skin's highlight key; it is also
     * that button's stroke color.
     */
    private final int followTextColor;
    private final int followedTextColor;
    /**
     * Built once in the constructor and shared by every row's button; the followed variant differs
     * only in stroke color.
     */
    private GradientDrawable followDrawable;
    private GradientDrawable followedDrawable;
    private AbsFrameworkFragment fragment;
    /**
     * Picks the row layout in renderData. It stays 0 until setMode is called, and any value other
     * than 1 or 2 changes no visibility at all.
     */
    private int mode;
    private FocusLiveListener listener;

    public FocusLiveAdapter(Context context, AbsFrameworkFragment fragment){
        super(context);
        this.fragment = fragment;
        // One radius serves both drawables, so the two button states share the same rounded
        // outline.
        int radius = DisplayUtils.dip2px(mContext, 50f);
        this.followTextColor = SkinManager.getInstance().getColor(SkinColorKeys2.HIGHLIGHT);
        this.followedTextColor = SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT);
        // The colors are read first because each drawable's stroke uses the matching text color.
        initFollowDrawable(radius, followTextColor);
        initFollowedDrawable(radius, followedTextColor);
    }

    /**
     * Fills with the ColorRes.o color and strokes with the given color, at a width from
     * dip2px(mContext, 1f).
     */
    private void initFollowDrawable(int radius, int stokeColor){
        followDrawable = new GradientDrawable();
        followDrawable.setShape(GradientDrawable.RECTANGLE);
        followDrawable.setColor(mContext.getResources().getColor(ResourceIds.ColorRes.o));
        followDrawable.setStroke(DisplayUtils.dip2px(mContext, 1f), stokeColor);
        followDrawable.setCornerRadius(radius);
    }

    private void initFollowedDrawable(int radius, int stokeColor){
        followedDrawable = new GradientDrawable();
        followedDrawable.setShape(GradientDrawable.RECTANGLE);
        followedDrawable.setColor(mContext.getResources().getColor(ResourceIds.ColorRes.o));
        followedDrawable.setStroke(DisplayUtils.dip2px(mContext, 1f), stokeColor);
        followedDrawable.setCornerRadius(radius);
    }

    /**
     * Maps sex 0 and 1 to their icons. Any other value returns 0, which
     * setCompoundDrawablesWithIntrinsicBounds treats as no drawable, so a recycled row loses its
     * previous icon.
     */
    private int getSexIcon(FocusLiveInfo entity){
        int resId = 0;
        int sex = entity.getPlayer().getSex();
        if(sex == 0){
            resId = ResourceIds.DrawableRes.bx;
        }else if(sex == 1){
            resId = ResourceIds.DrawableRes.bO;
        }
        return resId;
    }

    /**
     * renderData reads the mode at bind time, so rows already drawn keep the old layout until they
     * are rendered again.
     */
    public void setMode(int mode){
        this.mode = mode;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int which) {
        return inflater.inflate(ResourceIds.LayoutIds.de, null);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // These five ids are exactly the views renderData fetches from the holder.
        return new int[]{ResourceIds.ViewIds.wQ, ResourceIds.ViewIds.xM, ResourceIds.ViewIds.xN,
                ResourceIds.ViewIds.xO, ResourceIds.ViewIds.wX};
    }

    @Override
    public void renderData(final int position, View convertView, ViewHolder holder) {
        final FocusLiveInfo entity = getItemT(position);
        // A row with no item or no player is left as the recycled view last drew it.
        if(entity == null || entity.getPlayer() == null){
            return;
        }
        final PlayerBase player = entity.getPlayer();

        TextView tvBadge = (TextView) holder.getView(ResourceIds.ViewIds.xM);
        TextView tvName = (TextView) holder.getView(ResourceIds.ViewIds.wQ);
        TextView tvContent = (TextView) holder.getView(ResourceIds.ViewIds.wX);
        TextView tvFollow = (TextView) holder.getView(ResourceIds.ViewIds.xN);
        TextView tvLiving = (TextView) holder.getView(ResourceIds.ViewIds.xO);
        // In mode 1 the living indicator and the content text exclude each other: isLive 1 shows
        // the indicator and hides the content, and any other value does the reverse.
        if(mode == 1){
            //关注直播模式
            tvBadge.setVisibility(View.GONE);
            tvFollow.setVisibility(View.GONE);
            if(entity.getIsLive() == 1){
                //主播直播中
                tvLiving.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.GONE);
            }else{
                tvLiving.setVisibility(View.GONE);
                tvContent.setVisibility(View.VISIBLE);
            }
            // The text is set even when the content view is hidden.
            tvContent.setText(entity.getContent());
        }else if(mode == 2){
            //推荐频道模式
            tvLiving.setVisibility(View.GONE);
            tvFollow.setVisibility(View.VISIBLE);
            // Label, text color and background switch together, so a recycled row never keeps the
            // other state's look.
            if(entity.isFocus()){
                tvFollow.setText("已关注");
                tvFollow.setTextColor(followedTextColor);
                tvFollow.setBackgroundDrawable(followedDrawable);
            }else{
                tvFollow.setText("关注");
                tvFollow.setTextColor(followTextColor);
                tvFollow.setBackgroundDrawable(followDrawable);
            }
            // Only isLive 1 shows the badge; 0 or any other value hides it.
            if(entity.getIsLive() == 1){
                tvBadge.setVisibility(View.VISIBLE);
            }else{
                tvBadge.setVisibility(View.GONE);
            }
            tvContent.setVisibility(View.GONE);
        }
        // A new AvatarBinder is built over the current convertView on every bind.
        AvatarBinder avatarBinder = new AvatarBinder(fragment, convertView);
        avatarBinder.initLayout();
        avatarBinder.setAvatarSize(DisplayUtils.dip2px(mContext, 48f));
        avatarBinder.bindPlayer(player, false);
        tvName.setText(player.getNickname());
        tvName.setCompoundDrawablesWithIntrinsicBounds(0,0, getSexIcon(entity),0);

        // Handlers are replaced on every bind, so a recycled view reports its current position
        // rather than the one it was first bound with.
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks flagged by ClickFilter.isFastClick are dropped here; until setListener is
                // called, the remaining clicks do nothing.
                if(ClickFilter.isFastClick()){
                    return;
                }
                if(listener != null){
                    listener.onFollowClick(position);
                }
            }
        });
        // Row clicks skip the fast-click filter and pass the player id and the raw isLive value,
        // leaving the caller to decide what to open.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onLiveClick(player.getPlayerId(), entity.getIsLive());
                }
            }
        });
    }

    public void setListener(FocusLiveListener listener) {
        this.listener = listener;
    }


    /**
     * Callbacks for the two click targets. onFollowClick receives only the adapter position, so
     * the receiver looks up the item itself.
     */
    public interface FocusLiveListener {
        void onFollowClick(int position);
        void onLiveClick(long playerId, int isLive);
    }
}
