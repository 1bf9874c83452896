/*
 * Shows a ranked fan list in which the first entry uses a header layout and every later entry a
 * normal layout. The constructor registers two delegates that split rows by position, 0 versus the
 * rest. Both hand binding to renderFan, which sizes and styles the avatar and sets the name with a
 * sex-dependent icon. It also puts badge backgrounds on the top three ranks, numbers the rest and
 * formats the bean count. The fragment given at construction is passed to every AvatarBinder
 * created while binding.
 */
package com.zaltatro.ktv.android.withdrawscash.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.withdraw.WithdrawFans;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.multitype.MultiItemTypeAdapter;
import com.zaltatro.ktv.android.common.adapter.multitype.base.ItemViewDelegate;
import com.zaltatro.ktv.android.common.adapter.multitype.base.ItemViewHolder;
import com.zaltatro.ktv.avatar.AvatarBinder;

public class WithdrawFansAdapter extends MultiItemTypeAdapter<WithdrawFans> {

    /**
     * Kept only to be passed into each AvatarBinder built in renderFan.
     */
    private Fragment fragment;

    public WithdrawFansAdapter(Fragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        // The two delegates' isForViewType checks are mutually exclusive by position, so each
        // position matches exactly one of them.
        addItemViewDelegate(new HeaderItemDelegate());
        addItemViewDelegate(new NormalItemDelegate());
    }

    /**
     * 显示粉丝
     */
    protected void renderFan(ItemViewHolder holder, WithdrawFans fan, int position) {
        // renderFan reads the same view ids whichever delegate calls it, so both the header and
        // the normal layout are expected to contain them. The position passed in decides avatar
        // size, style and rank badge.
        TextView tvName = (TextView) holder.getView(R.id.qf);
        TextView tvCount = (TextView) holder.getView(R.id.qg);
        TextView tvIndex = (TextView) holder.getView(R.id.qc);

        // A new binder wraps the holder on every bind. Its size and style are set here, before
        // bindPlayer is called further down.
        AvatarBinder vm = new AvatarBinder(fragment, holder);
        // Position 0 gets a 79dp avatar with the header style, and all others get 45dp with the
        // normal style. This runs even when the fan or its player is null.
        if (position == 0) {
            vm.setAvatarSize(DisplayUtils.dip2px(mContext, 79f));
            vm.applyHeaderStyle();
        } else {
            vm.setAvatarSize(DisplayUtils.dip2px(mContext, 45f));
            vm.applyNormalStyle();
        }

        if (fan != null && fan.getPlayerBase() != null) {
            tvName.setText(fan.getPlayerBase().getNickname());
            // Sex value 1 selects one trailing drawable id literal. Any other value selects the
            // other one.
            if (fan.getPlayerBase().getSex() == 1) {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840613, 0);
            } else {
                tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2130840548, 0);
            }

            // Positions 0 to 2 show empty text over a badge background. From position 3 on, the
            // text is the 1-based rank (position 3 shows "4"), and the background is cleared so a
            // badge from an earlier bind does not remain.
            if (position == 0) {
                tvIndex.setText("");
                tvIndex.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hi));
            } else if (position == 1) {
                tvIndex.setText("");
                tvIndex.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hk));
            } else if (position == 2) {
                tvIndex.setText("");
                tvIndex.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.hl));
            } else {
                tvIndex.setText(position + 1 + "");
                tvIndex.setBackgroundDrawable(null);
            }

            vm.bindPlayer(fan.getPlayerBase(), true);

            // Counts of 100000000 or more are divided by that value, formatted to two decimals and
            // passed to one format string. Smaller counts go unchanged into another format string
            // as its argument.
            if (fan.getkNum() >= 100000000L) {
                double kNum = fan.getkNum() / 100000000f;
                tvCount.setText(mContext.getString(R.string.a37, NetworkUtils2.formatDecimal(kNum, 2, false)));
            } else {
                tvCount.setText(mContext.getString(R.string.a36, fan.getkNum()));
            }
        }

    }


    /**
     * Claims only position 0 and inflates its own row layout, while the binding itself is shared
     * through renderFan.
     */
    class HeaderItemDelegate implements ItemViewDelegate<WithdrawFans> {
        public int getItemViewLayoutId() {
            return R.layout.cw;
        }

        @Override
        public boolean isForViewType(WithdrawFans item, int position) {
            return position == 0;
        }

        @Override
        public void convert(ItemViewHolder holder, WithdrawFans fan, int position) {
            renderFan(holder, fan, position);
        }
    }

    /**
     * Claims every position other than 0, the exact complement of the header delegate, so no
     * position goes unmatched or is matched twice.
     */
    class NormalItemDelegate implements ItemViewDelegate<WithdrawFans> {
        public int getItemViewLayoutId() {
            return R.layout.cx;
        }

        @Override
        public boolean isForViewType(WithdrawFans item, int position) {
            return position != 0;
        }

        @Override
        public void convert(ItemViewHolder holder, WithdrawFans fan, int position) {
            renderFan(holder, fan, position);
        }
    }


}
