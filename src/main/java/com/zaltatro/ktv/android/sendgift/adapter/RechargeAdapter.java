/*
 * Shows recharge options as selectable tiles. The tile at selectedPosition is highlighted with a
 * rounded, skin-coloured background and white text. An item with a kb of 0 is drawn as the
 * custom-amount tile. setCustomAmount writes a chosen amount into the last item and selects it.
 */
package com.zaltatro.ktv.android.sendgift.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.recharge.RechargeConfigDto;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.base.ContentStateAdapter;
import com.zaltatro.ktv.android.common.adapter.base.holder.ItemViewHolder;

import java.util.List;

/**
 * 充值档位适配器
 */
public class RechargeAdapter extends ContentStateAdapter<RechargeConfigDto> {

    /**
     * 选中索引
     */
    int selectedPosition = 0;
    /**
     * Reassigned on every bind, so these fields hold only the views of the last bound item.
     */
    View customRow;
    View amountRow;

    private Drawable selectedBackground;

    public RechargeAdapter(Context context, int layoutId, List<RechargeConfigDto> list) {
        super(context, layoutId, list);
        // The highlight drawable is built once, from the skin colour current at construction, and
        // shared by whichever tile is selected.
        selectedBackground = createSelectedBackground();
    }


    /**
     * A rectangle whose 4dp corner radius is converted to pixels for this context.
     */
    private Drawable createSelectedBackground() {
        int skinColor = SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(NetworkUtils2.dipToPx(mContext, 4.0F));
        gradientDrawable.setColor(skinColor);

        return gradientDrawable;
    }

    @Override
    protected void onBindItem(final ItemViewHolder holder, final RechargeConfigDto dto, final int position) {
        customRow = holder.getView(R.id.b5r);
        amountRow = holder.getView(R.id.b5s);

        if (position == selectedPosition) {
            holder.getConvertView().setBackgroundDrawable(selectedBackground);
            holder.setTextColor(R.id.tw, Color.WHITE);
            holder.setTextColor(R.id.tt, Color.WHITE);
        } else {
            holder.getConvertView().setBackgroundResource(2130841331);
            holder.setTextColor(R.id.tw, SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT));
            holder.setTextColor(R.id.tt, SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT));
        }

        //自定义充值
        if (dto.getKb() == 0) {
            customRow.setVisibility(View.VISIBLE);
            amountRow.setVisibility(View.GONE);
        } else {
            customRow.setVisibility(View.GONE);
            amountRow.setVisibility(View.VISIBLE);

            // Amount texts are set only for fixed tiles. The custom tile keeps whatever text its
            // layout holds.
            holder.setText(R.id.tw, String.valueOf(dto.getKb()));
            holder.setText(R.id.tt, "" + String.valueOf(dto.getRmb()));

        }

        //赠金额度
        if (dto.getHasDiscount() == 0 && dto.getAward() != 0) {
            // The award badge appears only for items with no discount flag and a nonzero award.
            holder.getView(R.id.b5q).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.b5q).setVisibility(View.GONE);
        }

        // Each tap reports the view, holder and this bind's position. The selection itself changes
        // only through setSelectedPosition or setCustomAmount.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, holder, position);
            }
        });
    }

    /**
     * Returns the item at selectedPosition, which starts at 0.
     */
    public RechargeConfigDto getSelectedItem() {
        return getItem(selectedPosition);
    }

    /**
     * Does not refresh, so callers must notify the adapter before the highlight moves.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Writes kb and rmb into the last item, marks it customized, selects it and refreshes. An
     * empty list is left unchanged.
     */
    public void setCustomAmount(int kb, int rmb) {
        if (mData.size() >= 1) {
            RechargeConfigDto dto = mData.get(mData.size() - 1);
            dto.setKb(kb);
            dto.setRmb(rmb);
            dto.setCustomize(true);
            selectedPosition = mData.size() - 1;
            notifyDataSetChanged();
        }
    }
}
