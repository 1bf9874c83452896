/*
 * Renders menu entries as a name with its icon above it, and sets the colour and red point of each
 * entry by its id. Entry 10 is dimmed. Entries 8, 9 and 10 show the point until the ear-return
 * guide has been shown, entry 13 follows a stored preference, and every other entry hides the
 * point.
 */
package com.zaltatro.ktv.android.record.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.record.entity.MenuItemEntity;
import com.zaltatro.ktv.android.record.helper2.EarReturnController;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;

public class MenuAdapter extends BaseListAdapter2<MenuItemEntity> {

    public MenuAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int groupPosition) {
        return new int[]
                {
                        R.id.menu_item_name
                        , R.id.menu_item_red_point
                };
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int groupPosition) {
        return layoutInflater.inflate(R.layout.ktv_record_menu_item, null);
    }

    @Override
    public void renderData(int position, View layout, ViewHolder holder) {
        MenuItemEntity entity = getItemT(position);

        TextView tvMenuName = (TextView) holder.getView(R.id.menu_item_name);
        ImageView ivRedPoint = (ImageView) holder.getView(R.id.menu_item_red_point);

        tvMenuName.setText(entity.getName());
        // The icon goes in the top slot so it sits above the text, and the drawable's intrinsic
        // size sets its bounds.
        tvMenuName.setCompoundDrawablesWithIntrinsicBounds(0, entity.getIconRes(), 0, 0);

        // The colour is set in both branches, so a recycled row never keeps the dimmed colour from
        // entry 10.
        if (entity.getId() == 10) {
            tvMenuName.setTextColor(Color.parseColor("#4dffffff"));
        } else {
            tvMenuName.setTextColor(Color.WHITE);
        }

        // For these three entries, the point is visible only while the guide has not yet been
        // shown.
        if (entity.getId() == 10 || entity.getId() == 8 || entity.getId() == 9) {
            if (EarReturnController.isEarReturnGuideShown()) {
                ivRedPoint.setVisibility(View.INVISIBLE);
            } else {
                ivRedPoint.setVisibility(View.VISIBLE);
            }
        }else {
            ivRedPoint.setVisibility(View.INVISIBLE);
        }

        // This check runs last, so it decides the final state of item 13: the point shows
        // only while the preference is false.
        if (entity.getId() == 13 &&
                !ConfigPrefs.getBoolean("keyRecordMoreSettingTVRedDot", false)) {
            ivRedPoint.setVisibility(View.VISIBLE);
        } else if (entity.getId() == 13) {
            ivRedPoint.setVisibility(View.INVISIBLE);
        }
    }
}
