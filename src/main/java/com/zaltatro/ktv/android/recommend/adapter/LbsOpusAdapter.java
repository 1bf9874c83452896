/*
 * Adapter that turns a list of location-based works into rows with a rank marker, singer and
 * sender lines, badges, avatars and a click action. addData appends new works while skipping nulls
 * and ids already held. renderData binds one row, either as a placeholder when the work id is 0 or
 * as a full entry, calling renderSenderInfo, updateBadges and bindAvatar along the way. rankMode,
 * listType and the click listener are adapter-wide state read at each render, and the fragment is
 * passed to every nickname, honor and avatar helper.
 */
package com.zaltatro.ktv.android.recommend.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinSecondaryIconText;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.dto.sing.rank.LBSOpus;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.common.helper.HonorIconHelper;
import com.zaltatro.ktv.android.common.helper.NicknameHelper;
import com.zaltatro.ktv.android.common.icon.KtvIconManager;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.recommend.fragment.OnOpusClickListener;
import com.zaltatro.ktv.delegate.PlayerViewDelegate;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.PlayListHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LbsOpusAdapter extends BaseListAdapter<LBSOpus> {

    /**
     * When true, positions 0 to 2 show rank images instead of numbers; changed through
     * setRankMode.
     */
    private boolean rankMode = false;
    /**
     * Null until setOnOpusClickListener is called, and row taps do nothing while it is null.
     */
    private OnOpusClickListener clickListener = null;
    private AbsFrameworkFragment fragment;
    /**
     * Only types 1 and 4 update the hot-count view in renderData.
     */
    private int listType = 1;
    private GradientDrawable circleBackground;

    public LbsOpusAdapter(AbsFrameworkFragment fragment, int listType) {
        // fragment must be non-null: its activity becomes the adapter's context, and it is kept
        // for the row helpers.
        super(fragment.getActivity());
        this.fragment = fragment;
        this.listType = listType;

        circleBackground = new GradientDrawable();
        circleBackground.setColor(Color.parseColor("#ffcc00"));
        circleBackground.setSize(
                ScreenUtils.dp2px(mContext, 79f), ScreenUtils.dp2px(mContext, 79f));
        // A corner radius of half the 79dp size rounds the square into a circle.
        circleBackground.setCornerRadius(ScreenUtils.dp2px(mContext, 79f) / 2);
    }

    public void setOnOpusClickListener(OnOpusClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void addData(List<LBSOpus> list) {
        if (!CollectionUtils.isEmpty(list)) {
            // When the list is empty it is first replaced with a new empty list, which the loop
            // below then fills with the non-null new items.
            if (CollectionUtils.isEmpty(mList)) {
                mList = new ArrayList<LBSOpus>();
            }

            // 按作品id去重后追加
            Map<Long, LBSOpus> map = new HashMap<Long, LBSOpus>();
            // Existing items are indexed by opus id first, and only new items whose id is not yet
            // in the list are appended. Example: the list holds ids 1 and 2 and the input is 2,
            // null, 3, so only 3 is added. The map is not updated while appending, so two items
            // with the same new id in one batch are both added.
            int preSize = mList.size();
            for (int i = 0; i < preSize; i++) {
                LBSOpus opus = mList.get(i);
                map.put(opus.getOpusId(), opus);
            }
            int nSize = list.size();
            for (int i = 0; i < nSize; i++) {
                LBSOpus opus = list.get(i);
                if (opus != null && !map.containsKey(opus.getOpusId())) {
                    mList.add(opus);
                }
            }

            map.clear();

            // Refreshes whenever the input had items, even if every one was skipped.
            notifyDataSetChanged();
        }
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Every id that renderData reads through holder.getView appears here; the avatar is
        // instead found under singer_layout.
        return new int[]{
                R.id.singer_layout,
                R.id.rank_img,
                R.id.rank_text,
                R.id.singer_name,
                R.id.sender_name,
                R.id.opus_title,
                R.id.opus_info_layout,
                R.id.hot_num,
                R.id.chorus_layout,
                R.id.opus_status,
                R.id.chorus_avatar_first,
                R.id.chorus_avatar_second,
                R.id.rank_layout,
                R.id.singer_info_layout,
                R.id.score_icon,
                R.id.opus_title_layout,
                R.id.singer_vip_icon,
                R.id.sender_vip_icon,
                R.id.content_layout,
                R.id.empty_layout,
                R.id.divider_line,
                R.id.singer_honor_icon,
                R.id.chorus_honor_icon
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // The same layout serves every position and is inflated without a parent.
        return inflater.inflate(R.layout.ktv_lbs_opus_item, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewCache holder) {
        final LBSOpus opus = getItemT(position);
        // A null item leaves the row's views as they were.
        if (opus != null) {
            View singerLayout = holder.getView(R.id.singer_layout);

            View chorusAvatar1 = holder.getView(R.id.chorus_avatar_first);
            View chorusAvatar2 = holder.getView(R.id.chorus_avatar_second);
            View chorusLayout = holder.getView(R.id.chorus_layout);

            View oneLayout = holder.getView(R.id.content_layout);
            View emtLayout = holder.getView(R.id.empty_layout);
            View lineView = holder.getView(R.id.divider_line);
            SkinSecondaryIconText tvHotNum = (SkinSecondaryIconText) holder.getView(R.id.hot_num);
            TextView tvSendName = (TextView) holder.getView(R.id.singer_name);
            TextView tvRank = (TextView) holder.getView(R.id.rank_text);
            ImageView rankImg = (ImageView) holder.getView(R.id.rank_img);
            SkinTextWithDrawable tvTitle = (SkinTextWithDrawable) holder.getView(R.id.opus_title);
            ImageView imgScore = (ImageView) holder.getView(R.id.score_icon);

            ImageView status = (ImageView) holder.getView(R.id.opus_status);

            // In rank mode, positions 0, 1 and 2 get the first, second and third images with the
            // number text hidden. From position 3 on the row shows text, so position 3 reads "4".
            if (rankMode) {
                if (position == 0) {
                    int rankId = R.drawable.ktv_rank_first;
                    tvRank.setText("");
                    tvRank.setVisibility(View.GONE);
                    rankImg.setImageResource(rankId);
                    rankImg.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    int rankId = R.drawable.ktv_rank_second;
                    tvRank.setText("");
                    tvRank.setVisibility(View.GONE);
                    rankImg.setImageResource(rankId);
                    rankImg.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    int rankId = R.drawable.ktv_rank_third;

                    tvRank.setVisibility(View.GONE);
                    rankImg.setImageResource(rankId);
                    rankImg.setVisibility(View.VISIBLE);

                    tvRank.setText("");
                } else {
                    tvRank.setVisibility(View.VISIBLE);
                    rankImg.setVisibility(View.GONE);

                    tvRank.setText("" + (position + 1));
                }
            } else {
                // Outside rank mode every row, the first three included, shows its 1-based number.
                tvRank.setText("" + (position + 1));
                rankImg.setVisibility(View.GONE);

                tvRank.setVisibility(View.VISIBLE);
            }


            // Opus id 0 marks a placeholder row: only the empty layout shows, the click is
            // removed, the chorus layout and hot count are hidden and the avatar is reset. The
            // rank marker set above stays.
            if (opus.getOpusId() == 0) {
                oneLayout.setVisibility(View.GONE);

                emtLayout.setVisibility(View.VISIBLE);

                convertView.setOnClickListener(null);
                chorusLayout.setVisibility(View.GONE);
                ImageView avathar = (ImageView) singerLayout.findViewById(R.id.avatar);
                avathar.setImageResource(R.drawable.ktv_default_avatar);
                tvHotNum.setVisibility(View.GONE);

                return;
            } else {
                oneLayout.setVisibility(View.VISIBLE);
                emtLayout.setVisibility(View.GONE);
            }


            // Without a player base nothing else is bound, so a recycled row keeps its previous
            // content, but not its click listener.
            convertView.setOnClickListener(null);
            if (opus.getPlayerBase() != null) {

                final String opusName = opus.getOpusName();
                // Copied into finals so the click listener keeps this row's values.
                final long opusId = opus.getOpusId();
                final int playerId = opus.getPlayerBase().getPlayerId();
                final String opusHash = opus.getOpusHash();

                chorusLayout.setBackgroundDrawable(null);

                ImageView pendantView = (ImageView) holder.getView(R.id.singer_vip_icon);
                ImageView imgSendIcon = (ImageView) holder.getView(R.id.sender_vip_icon);
                ImageView kt = (ImageView) holder.getView(R.id.singer_honor_icon);
                ImageView chorus = (ImageView) holder.getView(R.id.chorus_honor_icon);

                PlayerBase base = opus.getPlayerBase();
                String singerName = base.getNickname();
                // chorusName is built from the base player before singerName may switch to the
                // chorus player. Example: with base "Ann" and chorus "Bo", the singer line reads
                // "Bo" and a type 3 sender line reads "+  Ann".
                String chorusName = "+  " + singerName;
                if (opus.getChorusPlayer() != null) {
                    singerName = opus.getChorusPlayer().getNickname();
                }

                PlayerBase sendBase = opus.getInviterPlayer();
                boolean showSend = false;
                // An inviter counts only with a positive player id; it then drives both the "送给"
                // line and a status badge.
                if (sendBase != null && sendBase.getPlayerId() > 0) {
                    showSend = true;
                }

                updateBadges(opus, showSend, imgScore, status);

                tvTitle.setSkinColorType(SkinColorKeys.PRIMARY_TEXT);
                tvTitle.setText(opusName);
                tvTitle.requestLayout();

                TextView tvSenderName = (TextView) holder.getView(R.id.sender_name);

                // Sender name, sender icon and chorus honor icon start hidden so a recycled row
                // does not keep them, and the branches below show what applies.
                tvSenderName.setVisibility(View.GONE);
                imgSendIcon.setVisibility(View.GONE);
                chorus.setVisibility(View.GONE);

                tvSenderName.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT));

                // A type 3 row with a chorus player shows the base player on the sender line along
                // with the chorus honor icon. A type 3 row without a chorus player leaves that
                // line hidden. Other types show the inviter line only when showSend holds.
                if (opus.getOpusType() == 3) {
                    if (opus.getChorusPlayer() != null) {
                        tvSenderName.setVisibility(View.VISIBLE);
                        renderSenderInfo(tvSenderName, imgSendIcon, base, chorusName);
                        HonorIconHelper.bind(chorus, base, 2);
                    }
                } else if (showSend) {
                    // Example: inviter "Kim" gives "送给 Kim", and its first three characters, the
                    // space included, take the secondary color.
                    renderSenderInfo(tvSenderName, imgSendIcon, sendBase, "送给 " + sendBase.getNickname());
                }

                // For other list types the hot-count view stays as the recycled row had it.
                if (listType == 1 || listType == 4) {
                    if (opus.getHotNum() > 0) {
                        {
                            tvHotNum.setVisibility(View.VISIBLE);
                            tvHotNum.setText(String.valueOf(opus.getHotNum()));
                            tvHotNum.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ktv_hot_num_icon, 0, 0, 0);
                            tvHotNum.updateSkin();

                        }

                    } else {
                        tvHotNum.setVisibility(View.GONE);
                    }
                }

                tvSendName.setText(singerName);
                tvSendName.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT));

                NicknameHelper nicknameUtil = new NicknameHelper(
                        fragment, tvSendName, pendantView);
                // Type 3 rows bind the chorus player's nickname, when present, and hide the singer
                // honor icon. Other rows bind the base player's nickname and honor icon.
                if (opus.getOpusType() != 3) {
                    nicknameUtil.bind(opus.getPlayerBase());
                    HonorIconHelper.bind(kt, opus.getPlayerBase(), 2);
                } else {
                    if (opus.getChorusPlayer() != null) {
                        nicknameUtil.bind(opus.getChorusPlayer());
                    }
                    kt.setVisibility(View.GONE);
                }

                // Type 3 with a chorus player shows both avatars in the chorus layout and hides
                // the single one. Type 3 without a chorus player leaves both layouts as the row
                // had them.
                if (opus.getOpusType() == 3) {
                    if (opus.getChorusPlayer() != null) {
                        bindAvatar(chorusAvatar1, base);
                        bindAvatar(chorusAvatar2, opus.getChorusPlayer());

                        singerLayout.setVisibility(View.GONE);
                        chorusLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    bindAvatar(singerLayout, base);
                    singerLayout.setVisibility(View.VISIBLE);
                    chorusLayout.setVisibility(View.GONE);
                }

                // Only the last row hides its divider.
                if (position == getCount() - 1) {
                    lineView.setVisibility(View.GONE);
                } else {
                    lineView.setVisibility(View.VISIBLE);
                }

                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Taps do nothing for a non-positive id or when no listener is set.
                        // Otherwise the full item list and this position go to PlayListHelper
                        // before the listener gets the work's id, name, hash and player id.
                        if (clickListener != null && opusId > 0) {
                            PlayListHelper.setPlayList((Activity) mContext,
                                    getItems(), position);

                            // Taps on type 3 rows also log a statistics event.
                            if (opus.getOpusType() == 3)
                                KtvStatistics.onEvent(mContext, "ktv_click_chorus_avplay", "7");
                            clickListener.onOpusClick(opusId, opusName, opusHash, playerId);
                        }
                    }
                });

            }

        }
    }

    /**
     * Binds nickname decorations for sendBase, then sets the text to name with its first three
     * characters in the secondary color. Setting the text after the helper makes the spanned name
     * the final text. Both callers prefix three characters, which keeps the 0 to 3 span inside the
     * string.
     */
    private void renderSenderInfo(TextView tvSendName, ImageView imgSendPendant, PlayerBase sendBase, String name) {
        tvSendName.setVisibility(View.VISIBLE);
        new NicknameHelper(fragment, tvSendName, imgSendPendant).bind(sendBase);

        SpannableString span = new SpannableString(name);
        ForegroundColorSpan span1 = new ForegroundColorSpan(SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT));
        span.setSpan(span1, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder(span);
        tvSendName.setText(builder);
    }

    /**
     * Sets the score icon and the single status badge. Later checks win, so the status icon
     * priority is showSend, then opus type 3 or 10, then snippet, then activity status 0 or 1.
     * Activity status -1, or any other value, leaves the badge hidden unless a later check shows
     * it. Example: a snippet sent to an inviter shows the showSend icon.
     */
    private void updateBadges(LBSOpus opus, boolean showSend, ImageView imgScore, ImageView status) {
        String cDare = opus.getScore();
        if (!TextUtils.isEmpty(cDare)) {
            String[] score_level = new String[1];
            // The one-element array is passed to decryptAverageScore and its slot is read as the
            // second argument. Java evaluates arguments left to right, so that read happens after
            // the call.
            SongScoreHelper.ScoreLevel scoreLevel = SongScoreHelper.getScoreLevelEnum(
                    SongScoreHelper.decryptAverageScore(opus.getScore(), score_level)[0],
                    score_level[0]);

            // Only the SSS level shows the score icon, and an empty score hides it.
            if (SongScoreHelper.ScoreLevel.SSS == scoreLevel) {
                imgScore.setVisibility(View.VISIBLE);
            } else {
                imgScore.setVisibility(View.GONE);
            }
        } else {
            imgScore.setVisibility(View.GONE);
        }

        // Hidden first so a recycled row drops an old badge.
        status.setVisibility(View.GONE);

        if (opus.getActivityStatus() == -1) {
            status.setVisibility(View.GONE);
        } else if (opus.getActivityStatus() == 0 || opus.getActivityStatus() == 1) {
            status.setImageDrawable(KtvIconManager.getInstance().getIcon(mContext, 196641));
            status.setVisibility(View.VISIBLE);
        }

        if (opus.getIsSnippet() == 1) {
            status.setImageDrawable(KtvIconManager.getInstance().getIcon(mContext, 196645));
            status.setVisibility(View.VISIBLE);
        }

        if (opus.getOpusType() == 3) {
            status.setVisibility(View.VISIBLE);
            status.setImageDrawable(KtvIconManager.getInstance().getIcon(mContext, 196642));
        } else if (opus.getOpusType() == 10) {
            status.setImageDrawable(KtvIconManager.getInstance().getIcon(mContext, 196644));
            status.setVisibility(View.VISIBLE);
        }

        if (showSend) {
            status.setVisibility(View.VISIBLE);
            status.setImageDrawable(KtvIconManager.getInstance().getIcon(mContext, 196643));
        }

    }

    /**
     * Applies from the next render and does not refresh the list itself.
     */
    public void setRankMode(boolean rankMode) {
        this.rankMode = rankMode;
    }

    private void bindAvatar(View view, PlayerBase baseInfo) {
        // Each call makes a fresh delegate that binds baseInfo onto the given view.
        final PlayerViewDelegate delegate = new PlayerViewDelegate(fragment, view);
        delegate.setPlayer(baseInfo, false);
    }

}
