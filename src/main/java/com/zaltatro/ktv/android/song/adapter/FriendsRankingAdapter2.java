/*
 * Binds one FriendsRanking entry per list row, inflating the friends ranking item layout and
 * filling it from the entry's player, score and phone contact data. getFindViewByIDs lists every
 * view id that renderData later looks up through the ViewHolder. renderData sets the divider, rank
 * badge, avatar, name, score block and contact label on each call. The fragment given to the
 * constructor supplies the activity for the base adapter and is reused for avatar binding.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.dto.sing.match.FriendsRanking;
import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.record.helper2.ScoreCodec;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.avatar.AvatarBinder;

public class FriendsRankingAdapter2 extends BaseListAdapter2<FriendsRanking> {
    /**
     * Kept so each renderData call can build an AvatarBinder tied to this fragment.
     */
    private AbsFrameworkFragment fragment;

    public FriendsRankingAdapter2(AbsFrameworkFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Every id fetched with holder.getView in renderData appears here, so a new lookup there
        // needs its id added to this list.
        return new int[]{
                R.id.ktv_rank_icon,
                R.id.ktv_rank_text,
                R.id.ktv_avatar,
                R.id.ktv_friends_name,
                R.id.ktv_score_star_level,
                R.id.ktv_score,
                R.id.ktv_phone_contact_icon,
                R.id.ktv_phone_contact_name,
                R.id.ktv_divider,
                R.id.ktv_opus_score_info
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.ktv_item_friends_ranking, null);
    }

    @Override
    public void renderData(int position, View view, ViewHolder holder) {
        FriendsRanking item = getItemT(position);

        // Entries without a player are skipped entirely, leaving the row's views exactly as they
        // were before this call.
        if (null == item || item.getPlayerBase() == null) {
            return;
        }

        View viewDivider = holder.getView(R.id.ktv_divider);
        // Only the first row hides its divider, so no line is drawn above the top of the list.
        if (position == 0) {
            viewDivider.setVisibility(View.GONE);
        } else {
            viewDivider.setVisibility(View.VISIBLE);
        }

        ImageView ivTag = (ImageView) holder.getView(R.id.ktv_rank_icon);
        TextView tvTag = (TextView) holder.getView(R.id.ktv_rank_text);
        View viewAvatar = holder.getView(R.id.ktv_avatar);
        TextView tvFriendsName = (TextView) holder.getView(R.id.ktv_friends_name);
        ImageView ivScoreStarLevel = (ImageView) holder.getView(R.id.ktv_score_star_level);
        TextView tvScore = (TextView) holder.getView(R.id.ktv_score);

        // Positions 0 to 2 show an icon chosen by position; later rows show a one-based number,
        // e.g. position 3 displays "4".
        if (position < 3) {
            tvTag.setVisibility(View.GONE);
            ivTag.setVisibility(View.VISIBLE);
            LyricHelper.setStatusIcon(position, ivTag);
        } else {
            ivTag.setVisibility(View.GONE);
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(String.valueOf(position + 1));
        }

        PlayerBase player = item.getPlayerBase();
        // A new binder is built on every render rather than kept per row.
        AvatarBinder avatarBinder = new AvatarBinder(fragment, viewAvatar);
        avatarBinder.bind(player, false);
        tvFriendsName.setText(player.getNickname());//处理昵称

        View llOpusScoreInfo = holder.getView(R.id.ktv_opus_score_info);
        // The score block is hidden first, so it shows only when this entry has a score level,
        // whatever state the view held before.
        llOpusScoreInfo.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(item.getScoreLevel())) {//判断是否存在歌曲星级
            ivScoreStarLevel.setImageResource(ScoreCodec.getScoreIconRes(0.0F, item.getScoreLevel()));
            tvScore.setText(item.getScore() + "分");
            llOpusScoreInfo.setVisibility(View.VISIBLE);
        }

        //phone contact
        ImageView ivThirdPartyStarPre = (ImageView) holder.getView(R.id.ktv_phone_contact_icon);
        // Both contact views start hidden and appear together only when a phone contact nickname
        // is present.
        ivThirdPartyStarPre.setVisibility(View.GONE);
        TextView tvThirdPartyStarName = (TextView) holder.getView(R.id.ktv_phone_contact_name);
        tvThirdPartyStarName.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(item.getPhoneContactNickname())) {//判断是否渲染
            tvThirdPartyStarName.setVisibility(View.VISIBLE);
            ivThirdPartyStarPre.setVisibility(View.VISIBLE);
            tvThirdPartyStarName.setText(item.getPhoneContactNickname());
        }
    }
}
