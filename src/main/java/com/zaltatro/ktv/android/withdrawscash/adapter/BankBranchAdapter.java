/*
 * Lists bank branch entries with one text view per row. The text is either the item's styled bank
 * name or its address, chosen by a flag that callers set through setShowSpannyName. The three
 * overrides give the base list adapter the row layout, the single view id to look up, and the step
 * that fills that view for a position.
 */
package com.zaltatro.ktv.android.withdrawscash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.withdraw.BankBranch.BankBranchInfo;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

/**
 * @Description: 分行|网点
 */
public class BankBranchAdapter extends BaseListAdapter2<BankBranchInfo> {

    /**
     * When this is false, or the item has no styled name, the row shows the address instead.
     */
    private boolean showSpannyName = false; // 是否显示 分行|网点/支行  

    public BankBranchAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[] { ResourceIds.ViewIds.bank_name };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(ResourceIds.LayoutIds.bank_list_item, null);
    }

    @Override
    public void renderData(int position, View root, ViewHolder holder) {
        BankBranchInfo item = getItemT(position);
        // Nothing is written when no item exists at the position.
        if (item == null)
            return;
        TextView bankBranch = (TextView)holder.getView(ResourceIds.ViewIds.bank_name);
        // Even with the flag on, a null styled name falls back to the address.
        if (showSpannyName && item.getBankNameSpanny() != null) {
            bankBranch.setText(item.getBankNameSpanny());
        } else {
            bankBranch.setText(item.getAddress());
        }
    }

    /**
     * Only the field changes here; rows already drawn keep their text until they are rendered
     * again.
     */
    public void setShowSpannyName(boolean showSpannyName) {
        this.showSpannyName = showSpannyName;
    }
}
