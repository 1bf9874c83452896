/*
 * Renders a ranked fan list with two row types. Position 0 uses the top-rank layout and every
 * other position uses the normal layout. Both types delegate to renderFanItem, which does four
 * things: sizes and styles the avatar, sets the nickname with a sex icon, shows a medal or a rank
 * number, and writes the score. Scores of 100,000,000 or more are shown scaled down. The stored
 * fragment is passed to the avatar and user-info binders created for each row.
 */
package com.zaltatro.ktv.android.withdrawscash.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.skinpro.manager.SkinResourcesManager;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.withdraw.WithdrawFans;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.multi.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.multi.item.AdapterItem;
import com.zaltatro.ktv.android.common.adapter.multi.item.AdapterViewHolder;
import com.zaltatro.ktv.android.common.log.UserInfoBinder;
import com.zaltatro.ktv.avatar.AvatarBinder;

/**
 * 我的粉丝
 *
 */
public class FansAdapter extends BaseListAdapter<WithdrawFans> {

    /**
     * Passed to every AvatarBinder and UserInfoBinder built while rendering rows.
     */
    private AbsFrameworkFragment fragment;
    public FansAdapter(AbsFrameworkFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        // The two items' matches() conditions split positions into 0 and everything else, so
        // exactly one item matches each position.
        this.addAdapterItem(new FansTopRankItem());
        this.addAdapterItem(new FansRankItem());
    }
    protected void renderFanItem(AdapterViewHolder holder,WithdrawFans item, int position) {
        TextView nickname = (TextView) holder.findView(ResourceIds.ViewIds.fans_nickname);
        TextView score = (TextView) holder.findView(ResourceIds.ViewIds.fans_score);
        TextView wealth_alpha = (TextView) holder.findView(ResourceIds.ViewIds.fans_rank);
        ImageView avatar = (ImageView) holder.findView(ResourceIds.ViewIds.fans_avatar);

        // A fresh binder is built on each render. Its size and style are applied before the null
        // check, so they are set even when the item or player is missing.
        AvatarBinder mAvatarBinder = new AvatarBinder(fragment, holder);
        // Position 0 gets a 79dp avatar in the top style; all other positions get 45dp in the
        // normal style.
        if (position == 0) {
            mAvatarBinder.setAvatarSize(DimenUtils.dp2px(context, 79.0F));
            mAvatarBinder.showTopStyle();
        }else{
            mAvatarBinder.setAvatarSize(DimenUtils.dp2px(context, 45.0F));
            mAvatarBinder.showNormalStyle();
        }
        if (item != null && item.getPlayerBase() != null) {

            nickname.setTextColor(SkinResourcesManager.getInstance().getColor(SkinColorType.PRIMARY_TEXT));
            nickname.setText(item.getPlayerBase().getNickname());
            //性别
            if (item.getPlayerBase().getSex() == 1) {
                nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.DrawableRes.sex_male, 0);
            } else if (item.getPlayerBase().getSex() == 0) {
                nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, ResourceIds.DrawableRes.sex_female, 0);
            } else {
                nickname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            new UserInfoBinder(fragment,nickname,avatar).bind(item.getPlayerBase());

            // Positions 0, 1 and 2 show gold, silver and bronze backgrounds with empty text. From
            // position 3 on, the text is the one-based rank, e.g. position 3 shows "4", and the
            // background is removed.
            if (position == 0) {
                wealth_alpha.setText("");
                wealth_alpha.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes.rank_gold)); // 金
            } else if (position == 1) {
                wealth_alpha.setText("");
                wealth_alpha.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes.rank_silver)); // 银
            } else if (position == 2) {
                wealth_alpha.setText("");
                wealth_alpha.setBackgroundDrawable(context.getResources().getDrawable(ResourceIds.DrawableRes.rank_bronze)); // 铜
            } else {
                wealth_alpha.setText((position + 1) + "");
                wealth_alpha.setBackgroundDrawable(null);
            }

            mAvatarBinder.bindPlayer(item.getPlayerBase(), true);

            // At 100,000,000 and above, the count is divided by 100,000,000. For example,
            // 250,000,000 becomes 2.5, which is formatted with DisplayUtils to two digits and
            // inserted into ktv_score_yi. Below that, the raw count goes into ktv_score.
            if (item.getkNum() >= 100000000L) {
                double score_yi = (float) item.getkNum() / 100000000f;
                String score_str = DisplayUtils.formatNumber(score_yi, 2,false);
                score.setText(context.getString(ResourceIds.StringRes.ktv_score_yi, score_str));
            } else {
                score.setText(context.getString(ResourceIds.StringRes.ktv_score, item.getkNum()));
            }
        }
    }
    /**
     * Row type used only for position 0, with the top-rank layout.
     */
    class FansTopRankItem implements AdapterItem<WithdrawFans> {

        public int getLayoutId() {
            return ResourceIds.LayoutIds.fans_top_rank_item;
        }

        @Override
        public void renderItem(AdapterViewHolder holder, WithdrawFans item, int position) {
            FansAdapter.this.renderFanItem(holder,  item, position);
        }

        @Override
        public boolean matches(WithdrawFans item, int position) {
            return position == 0;
        }
    }

    /**
     * Row type for every position except 0, with the normal rank layout.
     */
    class FansRankItem implements AdapterItem<WithdrawFans> {

        public int getLayoutId() {
            return ResourceIds.LayoutIds.fans_rank_item;
        }

        @Override
        public void renderItem(AdapterViewHolder holder, WithdrawFans item, int position) {
            FansAdapter.this.renderFanItem(holder,  item, position);
        }

        @Override
        public boolean matches(WithdrawFans item, int position) {
            return position != 0;
        }
    }
}
