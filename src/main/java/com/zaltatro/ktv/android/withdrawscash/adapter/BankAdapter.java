/*
 * Shows a list of BankInfo entries, one row per entry, with each row displaying only the bank
 * name. getLayout supplies the row view, getFindViewByIDs names the single text view the holder
 * tracks, and renderData writes the name into it.
 */
package com.zaltatro.ktv.android.withdrawscash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.withdraw.BankInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.ChorusAdapterBase;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

public class BankAdapter extends ChorusAdapterBase<BankInfo> {

    public BankAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // This id must match the one read through the holder in renderData.
        return new int[] {
                R.id.kg_bank_bank_branch
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // With a null parent, the layout's root layout_* attributes are not applied.
        return inflater.inflate(R.layout.kg_common_list_item_1, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        BankInfo item = getItemT(position);
        // A null item skips the update, so the row keeps whatever text it already had.
        if (item != null) {
            TextView bankName = (TextView) holder.getView(R.id.kg_bank_bank_branch);
            bankName.setText(item.getBankName());
        }
    }
}
