/*
 * Renders a list of HostOpus works. Each row shows the album cover, opus title, singer name,
 * badges and an optional "sent to" line for a gifted opus. renderData refills every recycled row,
 * resetting visibilities before it sets them, and calls showBadges and showInviter for the badge
 * icons and the sender text. The showRank flag, set through setShowRank, switches rows between
 * ranked mode, with medal logos or numbers, and plain mode with different line margins. A row
 * click starts playback of the whole list from that row and reports the opus to the listener set
 * with setOpusClickListener.
 */
package com.zaltatro.ktv.android.discover.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.rank.HostOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.ResourceIds.DrawableRes;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.icon.IconManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.log.UserInfoBinder;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper.ScoreLevel;
import com.zaltatro.ktv.android.recommend.fragment.OpusPlayCallback;
import com.zaltatro.ktv.framework.common.util.OpusPlaybackHelper;

/**
 * 主唱适配器
 *
 */
public class HostOpusAdapter extends BaseListAdapter2<HostOpus> {

    /**
     * Read on every bind. Changing it only affects rows rendered afterwards, so the list has to be
     * redrawn after setShowRank.
     */
    private boolean showRank = false;
    private AbsFrameworkFragment hostFragment;
    /**
     * Null until set. While it is null, row clicks do nothing.
     */
    private OpusPlayCallback opusClickListener = null;

    public void setOpusClickListener(OpusPlayCallback opusClickListener) {
        this.opusClickListener = opusClickListener;
    }

    public HostOpusAdapter(AbsFrameworkFragment hostFragment) {
        // The fragment's activity is handed to the base class as the context. The click handler
        // casts mContext to Activity, which holds when mContext is this context.
        super(hostFragment.getActivity());
        this.hostFragment = hostFragment;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{ViewIds.ktv_host_top,
                ViewIds.ktv_host_rank_logo, ViewIds.ktv_host_rank_no, ViewIds.ktv_host_name, ViewIds.ktv_host_right_word,
                ViewIds.ktv_opus_title, ViewIds.ktv_host_opus_info, ViewIds.ktv_host_status_badge,
                ViewIds.ktv_host_item_left, ViewIds.ktv_host_item_right, ViewIds.ktv_host_split, ViewIds.ktv_host_middle,
                ViewIds.ktv_host_score_badge, ViewIds.ktv_user_name, ViewIds.ktv_host_vip, ViewIds.ktv_host_inviter_vip,
                ViewIds.ktv_host_left_line,ViewIds.ktv_host_album_img};
    }

    @Override
    public View getLayout(LayoutInflater factoryInflater, int position) {
        return factoryInflater.inflate(LayoutIds.ktv_host_opus_item, null);
    }

    @Override
    public void renderData(final int position, View convertView, ViewHolder viewHolder) {
        final HostOpus host = getItemT(position);
        // Nothing is rendered without an owning player, because the owner id and the nickname come
        // from it.
        if (host == null || host.getPlayerBase() == null) {
            return;
        }

        final String opusName = host.getOpusName();
        final long opusId = host.getOpusId();
        final long ownerId = host.getPlayerBase().getPlayerId();
        TextView name = (TextView) viewHolder.getView(ViewIds.ktv_host_name);
        TextView no = (TextView) viewHolder.getView(ViewIds.ktv_host_rank_no);
        ImageView logo = (ImageView) viewHolder.getView(ViewIds.ktv_host_rank_logo);
        TextView songName = (TextView) viewHolder.getView(ViewIds.ktv_opus_title);
        View top = viewHolder.getView(ViewIds.ktv_host_top);
        ImageView albumImg = (ImageView) viewHolder.getView(ViewIds.ktv_host_album_img);
        // Forced visible on each bind, since this adapter always shows the album image.
        albumImg.setVisibility(View.VISIBLE);
        ImageView tag1 = (ImageView) viewHolder.getView(ViewIds.ktv_host_status_badge);
        ImageView tag2 = (ImageView) viewHolder.getView(ViewIds.ktv_host_score_badge);
        ImageView vip = (ImageView) viewHolder.getView(ViewIds.ktv_host_vip);
        ImageView vip2 = (ImageView) viewHolder.getView(ViewIds.ktv_host_inviter_vip);
        View split = viewHolder.getView(ViewIds.ktv_host_split);

        String strName = host.getPlayerBase().getNickname();
        String nameWithChorus;
        // When the opus has an inviter, the name view shows the inviter's nickname instead of the
        // owner's.
        if (host.getInviterPlayer() != null) {
            nameWithChorus = host.getInviterPlayer().getNickname();
        } else {
            nameWithChorus = strName;
        }
        Glide.with(mContext)
                .load(ImageUrlUtils.formatImageUrl(host.getAlbumURL()))
                .placeholder(DrawableRes.ktv_default_album)
                .error(DrawableRes.ktv_default_album_failed)
                .into(albumImg);

        PlayerBase sendUser = host.getInviterPlayer();
        // An inviter counts as a sender only when its player id is positive. An inviter with id 0
        // gets no send badge and no "sent to" line.
        boolean showSend = (sendUser != null && sendUser.getPlayerId() > 0);

        // The score badge view fills showBadges' first image parameter and the status badge view
        // fills its second.
        showBadges(host, showSend, tag2, tag1);


        // 歌曲名
        songName.setText(opusName);
        songName.requestLayout();

        TextView rightWord = (TextView) viewHolder.getView(ViewIds.ktv_host_right_word);
        // Hidden again on each bind, so a recycled row from a gifted opus does not keep the
        // previous "sent to" text.
        rightWord.setVisibility(View.GONE);
        vip2.setVisibility(View.GONE);
        rightWord.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT));
        if (showSend) {
            // The text starts with the three-character prefix "送给 ", which showInviter colours.
            showInviter(rightWord, vip2, sendUser, "送给 " + sendUser.getNickname());
        }

        View leftLine = viewHolder.getView(ViewIds.ktv_host_left_line);
        LinearLayout.LayoutParams splitLp = (LinearLayout.LayoutParams) split.getLayoutParams();
        LinearLayout.LayoutParams lineLp = (LinearLayout.LayoutParams) leftLine.getLayoutParams();
        // Ranked mode: the split has no left margin and the line starts at 95dp. Positions 0, 1
        // and 2 show the sliver, gold and copper logos with the number hidden. Position 5 shows
        // the number "6".
        if (showRank) {
            leftLine.setVisibility(View.VISIBLE);
            splitLp.setMargins(DisplayUtils.dip2px(mContext, 0f), 0, 0, 0);
            lineLp.setMargins(DisplayUtils.dip2px(mContext, 95f), 0, 0, 0);
            if (position == 0) {
                int res = DrawableRes.ktv_day_mvp_logo_sliver;
                no.setText("");
                no.setVisibility(View.GONE);
                logo.setImageResource(res);
                logo.setVisibility(View.VISIBLE);
            } else if (position == 1) {
                int res = DrawableRes.ktv_day_mvp_logo_gold;
                no.setText("");
                no.setVisibility(View.GONE);
                logo.setImageResource(res);
                logo.setVisibility(View.VISIBLE);
            } else if (position == 2) {
                int res = DrawableRes.ktv_day_mvp_logo_copper;
                no.setVisibility(View.GONE);
                logo.setImageResource(res);
                logo.setVisibility(View.VISIBLE);
                no.setText("");
            } else {
                no.setVisibility(View.VISIBLE);
                logo.setVisibility(View.GONE);
                no.setText(String.valueOf(position + 1));
            }
        } else {
            splitLp.setMargins(DisplayUtils.dip2px(mContext, 10f), 0, 0, 0);
            lineLp.setMargins(DisplayUtils.dip2px(mContext,70f),0, 0, 0);
            if (position == getCount() - 1) {
                leftLine.setVisibility(View.GONE);
            } else {
                leftLine.setVisibility(View.VISIBLE);
            }
            logo.setVisibility(View.GONE);
            no.setVisibility(View.GONE);
        }
        // The changed params are set back on the views so the new margins take effect in layout.
        split.setLayoutParams(splitLp);
        leftLine.setLayoutParams(lineLp);

        name.setText(nameWithChorus);
        name.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT));
        // The binder is given the owner player even when the name text was set to the inviter's
        // nickname.
        new UserInfoBinder(hostFragment, name, vip).bindPlayer(host.getPlayerBase());
        top.setVisibility(View.GONE);
        final String opusHash = host.getOpusHash();
        // The opus values used in the listener are captured as finals at bind time, so each row's
        // listener keeps its own opus.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when no listener is set or the opus id is not positive.
                // Playback of the whole item list starts at this position before the callback is
                // told which opus was chosen.
                if (opusClickListener != null && opusId> 0) {
                    OpusPlaybackHelper.playOpusListFrom((Activity) mContext, getItems(), position);
                    opusClickListener.onPlayOpus(opusId, opusName, opusHash, ownerId);
                }
            }
        });
    }

    /**
     * Shows the sender line. It binds the sender player to the text and VIP views, then replaces
     * the text with sendStr, whose first three characters get the secondary text colour.
     */
    private void showInviter(TextView rightWord, ImageView vip2, PlayerBase sendUser, String sendStr) {
        rightWord.setVisibility(View.VISIBLE);
        new UserInfoBinder(hostFragment, rightWord, vip2).bindPlayer(sendUser);
        SpannableString content = new SpannableString(sendStr);
        int sendColor = SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT);
        // The span end of 3 needs sendStr to be at least three characters long, which renderData's
        // "送给 " prefix provides.
        content.setSpan(new ForegroundColorSpan(sendColor), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder2 = new SpannableStringBuilder(content);
        rightWord.setText(builder2);
    }

    /**
     * Sets two badges. tag1 shows only when the decrypted average score maps to ScoreLevel.SSS.
     * tag2 shows at most one icon from IconManager, chosen by the checks below.
     */
    private void showBadges(HostOpus host, boolean showSend, ImageView tag1, ImageView tag2) {
        // 评分为SSS时显示高分图标
        boolean show = false;
        if (!TextUtils.isEmpty(host.getScore())) {
            // out receives a second value from decryptAverageScore. getScoreLevelEnum needs it
            // together with the first element of the returned array.
            String[] out = new String[1];
            ScoreLevel level = SongScoreHelper.getScoreLevelEnum(
                    SongScoreHelper.decryptAverageScore(host.getScore(), out)[0], out[0]);
            if (level == ScoreLevel.SSS) {
                show = true;
            }
        }
        if (show) {
            tag1.setVisibility(View.VISIBLE);
        } else {
            tag1.setVisibility(View.GONE);
        }

        // 只显示一个状态标签，后面的判断覆盖前面的
        tag2.setVisibility(View.GONE);
        // Each later match replaces the icon, so precedence rises down the method. A type-3
        // snippet opus with a sender ends on the sender icon; with no sender it ends on the type-3
        // icon.
        if (host.getActivityStatus() == -1) {
            tag2.setVisibility(View.GONE);
        } else if (host.getActivityStatus() == 0 || host.getActivityStatus() == 1) {
            Drawable bgDrawable = IconManager.getInstance().getIcon(mContext, 196641);
            tag2.setImageDrawable(bgDrawable);
            tag2.setVisibility(View.VISIBLE);
        }
        if (host.getIsSnippet() == 1) {
            Drawable bgDrawable = IconManager.getInstance().getIcon(mContext, 196645);
            tag2.setImageDrawable(bgDrawable);
            tag2.setVisibility(View.VISIBLE);
        }
        if (host.getOpusType() == 3) {
            tag2.setVisibility(View.VISIBLE);
            Drawable bgDrawable = IconManager.getInstance().getIcon(mContext, 196642);
            tag2.setImageDrawable(bgDrawable);
        } else if (host.getOpusType() == 10) {
            Drawable bgDrawable = IconManager.getInstance().getIcon(mContext, 196644);
            tag2.setImageDrawable(bgDrawable);
            tag2.setVisibility(View.VISIBLE);
        }
        if (showSend) {
            tag2.setVisibility(View.VISIBLE);
            Drawable bgDrawable = IconManager.getInstance().getIcon(mContext, 196643);
            tag2.setImageDrawable(bgDrawable);
        }
    }

    /**
     * Only stores the flag, which takes effect on the next bind.
     */
    public void setShowRank(boolean show) {
        showRank = show;
    }
}
