/*
 * Renders a ranked list of chorus recordings, each row showing its rank, the avatars and names of
 * both players, and an optional play button. renderData runs for each visible row: it reads the
 * ChorusRanking at that position and draws a medal icon for the first three ranks or a plain
 * number for the rest. It fills in the players only when both are present. A row tap starts list
 * playback from that row through OpusPlaybackHelper and then calls the chorus listener, while the
 * play button goes through the SongPlayHelper instead. The highlight, play-button and fromType
 * settings must be set before rows render, because they change colours, visibility and which
 * statistics event is logged.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.type.SkinColorKeys2;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.rank.ChorusRanking;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.log.UserInfoBinder;
import com.zaltatro.ktv.android.song.entity.OpusEntity;
import com.zaltatro.ktv.android.song.helper.SongPlayHelper;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.OpusPlaybackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * K歌排行榜适配器
 */

public class ChorusRankAdapter extends BaseListAdapter2<ChorusRanking> implements ItemRenderer {
    /**
     * Host fragment handed to the avatar and user-info binders for each row.
     */
    private AbsFrameworkFragment fragment;
    private boolean highlight = false;
    private boolean showPlayButton = false;
    /**
     * While this is null, a row tap does nothing at all, including starting playback.
     */
    private OnChorusPlayListener listener = null;
    /**
     * May stay null; the play button then ignores taps, and no per-row play state is bound.
     */
    private SongPlayHelper playHelper;
    private String fromPage;
    /**
     * One list instance reused by every getEntityList call.
     */
    private List<OpusEntity> itemsCopy;
    /**
     * A value of 1 switches the play button to the mid-page statistics event and turns off the
     * row-tap event. Any other value logs the single-detail events.
     */
    private int fromType;

    public interface OnChorusPlayListener {
        void onChorusPlay(long opusId,String fromPage,String hash,long uid);
    }

    /** A tap on a ranked chorus opus (its id, name, hash and chorus player). */
    public interface OnOpusClickListener {
        void onOpusClick(long opusId, String opusName, String opusHash, int userId);
    }

    /** Row taps play the list from the row and then tell this listener. */
    public void setOnOpusClickListener(final OnOpusClickListener opusClickListener) {
        // Wraps the simpler listener in a chorus listener, so it fires only after a row tap has
        // started playback. Passing null clears the chorus listener, which also turns off row-tap
        // playback.
        setOnChorusClickListener(opusClickListener == null ? null : new OnChorusPlayListener() {
            @Override
            public void onChorusPlay(long opusId, String fromPage, String hash, long uid) {
                String opusName = "";
                // Finds the name by scanning the current rows for the first matching opus id. If
                // none matches, the name stays empty.
                for (ChorusRanking item : mList) {
                    if (item != null && item.getOpusId() == opusId) {
                        opusName = item.getOpusName();
                        break;
                    }
                }
                // The chorus player's id is narrowed from long to int to fit the callback.
                opusClickListener.onOpusClick(opusId, opusName, hash, (int) uid);
            }
        });
    }

    private boolean showHeader;

    /** Whether the list shows its header row (the play page shows it). */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public ChorusRankAdapter(AbsFrameworkFragment fragment, Context context, String fromPage) {
        super(context);
        this.fragment = fragment;
        this.fromPage = fromPage;
    }

    public void setPlayHelper(SongPlayHelper playHelper) {
        this.playHelper = playHelper;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    @Override
    public int[] getFindViewByIDs(int type) {
        // The base adapter looks these ids up once into the ViewHolder. Every view that renderData
        // fetches with getView must appear in this list.
        return new int[]{ResourceIds.ViewIds.rank_order, ResourceIds.ViewIds.rank_first_avatar_layout,
                ResourceIds.ViewIds.rank_second_avatar_layout, ResourceIds.ViewIds.rank_first_name,
                ResourceIds.ViewIds.rank_first_zombie_icon, ResourceIds.ViewIds.rank_second_name,
                ResourceIds.ViewIds.rank_second_zombie_icon, ResourceIds.ViewIds.rank_score,
                ResourceIds.ViewIds.rank_first_vip_icon, ResourceIds.ViewIds.rank_second_vip_icon,ResourceIds.ViewIds.rank_play_button};

    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int type) {
        // Inflated without a parent, so the root layout params come from the list when the row is
        // attached.
        return layoutInflater.inflate(ResourceIds.LayoutIds.chorus_rank_item, null);

    }

    @Override
    public void renderData(final int position, View view, ViewHolder viewHolder) {
        TextView order = (TextView) viewHolder.getView(ResourceIds.ViewIds.rank_order);
        View firstAvatarLayout = viewHolder.getView(ResourceIds.ViewIds.rank_first_avatar_layout);
        View secondAvatarLayout = viewHolder.getView(ResourceIds.ViewIds.rank_second_avatar_layout);
        TextView userName = (TextView) viewHolder.getView(ResourceIds.ViewIds.rank_first_name);
        TextView secondName = (TextView) viewHolder.getView(ResourceIds.ViewIds.rank_second_name);
        ImageView isZombieImg = (ImageView) viewHolder.getView(ResourceIds.ViewIds.rank_first_zombie_icon);
        ImageView secondIsZombieImg = (ImageView) viewHolder.getView(ResourceIds.ViewIds.rank_second_zombie_icon);
        ImageView isVipImg = (ImageView) viewHolder.getView(ResourceIds.ViewIds.rank_first_vip_icon);
        ImageView secondIsVipImg = (ImageView) viewHolder.getView(ResourceIds.ViewIds.rank_second_vip_icon);
        View playView = viewHolder.getView(ResourceIds.ViewIds.rank_play_button);

        // The name view's tag holds the current position and the play button's tag holds the
        // holder. This lets the play handler find the row's latest position after the view is
        // recycled.
        userName.setTag(position);
        playView.setTag(viewHolder);
        playView.setVisibility(showPlayButton?View.VISIBLE:View.GONE);

        ChorusRanking chorusRanking = getItemT(position);
        // Ranks are 1-based, so position 0 is rank 1.
        int rank = position + 1;
        int rankResId = 0;
        // Ranks 1 to 3 get a medal drawable, a 9dp left inset and no text. For example, position 4
        // becomes rank 5, shows the text "5", keeps rankResId at 0 and gets no padding.
        switch (rank) {
            case 1:
                rankResId = ResourceIds.DrawableRes.rank_first_icon;
                order.setPadding(DisplayUtils.dip2px(mContext, 9), 0, 0, 0);
                order.setText("");
                break;
            case 2:
                rankResId = ResourceIds.DrawableRes.rank_second_icon;
                order.setPadding(DisplayUtils.dip2px(mContext, 9), 0, 0, 0);
                order.setText("");
                break;
            case 3:
                rankResId = ResourceIds.DrawableRes.rank_third_icon;
                order.setPadding(DisplayUtils.dip2px(mContext, 9), 0, 0, 0);
                order.setText("");
                break;
            default:
                order.setText("" + rank);
                order.setPadding(0, 0, 0, 0);
                break;
        }
        try {
            // A resource id of 0 clears any medal drawable left on a recycled view. A missing
            // drawable is only logged, so the row still renders.
            order.setCompoundDrawablesWithIntrinsicBounds(rankResId, 0, 0, 0);
        } catch (Resources.NotFoundException e) {
            LogUtils.e(e);
        }
        PlayerBase chorusPlayer = chorusRanking.getChorusPlayer();
        final PlayerBase playerBase = chorusRanking.getPlayerBase();
        // Avatars, names and both click listeners are bound only when the chorus player and the
        // base player are both present.
        if (chorusPlayer != null && playerBase != null) {
            chorusPlayer.getSex();
            AvatarBinder b = new AvatarBinder(fragment, firstAvatarLayout);
            b.setSize(DisplayUtils.dip2px(mContext, 40));
            b.bind(chorusPlayer, false);

            AvatarBinder b1 = new AvatarBinder(fragment, secondAvatarLayout);
            b1.setSize(DisplayUtils.dip2px(mContext, 40));
            b1.bind(playerBase, false);

            // The skin colour is applied before the highlight check, so highlight mode can
            // override it with white.
            userName.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.NAME_TEXT));
            new UserInfoBinder(fragment, userName, isVipImg).bind(chorusPlayer);
            secondName.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.NAME_TEXT));
            new UserInfoBinder(fragment, secondName, secondIsVipImg).bind(playerBase);

            userName.setText(chorusPlayer.getNickname());
            secondName.setText(playerBase.getNickname());
            final long opusId = chorusRanking.getOpusId();
            final long uid = chorusPlayer.getPlayerId();
            final String hash = chorusRanking.getOpusHash();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // With fromType 1 the row tap logs nothing; otherwise it logs the
                        // single-detail play event.
                        if(fromType!=1){
                            KtvStatistics.onEvent(mContext,"ktv_singledetial_play","6");
                        }
                        // Casts the adapter's context to Activity, so the adapter must be built
                        // with an Activity context. Playback starts from this row in the full list
                        // before the listener is called.
                        OpusPlaybackHelper.playOpusListFrom((Activity) mContext,mList,position);
                        listener.onChorusPlay(opusId,fromPage,hash,uid);
                    }
                }
            });
            playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(playHelper==null){
                        return;
                    }
                    // The holder comes from the button's tag rather than the captured row, so the
                    // position read next reflects the row's latest binding.
                    ViewHolder holder = (ViewHolder) view.getTag();
                    if(holder==null){
                        return;
                    }
                    TextView tv = (TextView)holder.getView(ResourceIds.ViewIds.rank_first_name);
                    if(tv==null){
                        return;
                    }
                    // Reads the position from the name view's tag, falling back to 0 if it cannot
                    // be parsed.
                    int position = StringUtils.parseInt(""+tv.getTag(),0);
                    // The holder must be registered with the helper before playPosition, so the
                    // helper can update this row's views.
                    playHelper.setCurrentHolder(holder,null);
                    playHelper.playPosition(position);
                    if(fromType==1){
                        KtvStatistics.onEvent(mContext,"ktv_midpage_play","0","6");
                    }else{
                        KtvStatistics.onEvent(mContext,"ktv_singledetial_quickplay","6");
                    }
                }
            });

            // Runs after the skin colours so white wins. The score colour is changed only in this
            // branch.
            if (highlight) {
                userName.setTextColor(Color.WHITE);
                secondName.setTextColor(Color.WHITE);
                TextView rankingScore = (TextView) viewHolder.getView(ResourceIds.ViewIds.rank_score);
                rankingScore.setTextColor(Color.WHITE);
            }

            if(playHelper!=null){
                // Lets the helper show this row's play state, such as whether it is the item now
                // playing.
                playHelper.bindItemState(position,viewHolder);
            }
        }

    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public void setShowPlayButton(boolean show){
        this.showPlayButton = show;
    }

    public void setOnChorusClickListener(OnChorusPlayListener listener) {
        this.listener = listener;
    }

    public List<OpusEntity> getEntityList() {
        // The same list object is cleared and refilled on each call. A list returned earlier
        // therefore changes whenever this is called again.
        if (itemsCopy == null) {
            itemsCopy = new ArrayList<>();
        }
        itemsCopy.clear();
        if (getItems() != null) {
            itemsCopy.addAll(getItems());
        }
        return itemsCopy;
    }

    @Override
    public void refresh(int position) {
        // Ignores the position and redraws the whole list.
        notifyDataSetChanged();
    }

    @Override
    public boolean hasNoItems() {
        return isEmpty();
    }
}
