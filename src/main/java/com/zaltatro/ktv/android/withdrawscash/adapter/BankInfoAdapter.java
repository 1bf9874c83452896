/*
 * Shows each BankInfo item as a row with the bank's logo and its name. getLayout inflates the row
 * view, getFindViewByIDs supplies the two view ids, and renderData reads those ids back from the
 * holder to load the logo through Glide and set the name text.
 */
package com.zaltatro.ktv.android.withdrawscash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.dto.sing.withdraw.BankInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class BankInfoAdapter extends BaseListAdapter2<BankInfo> {
    public BankInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // These are the same two ids that renderData later fetches from the holder for the logo
        // and the name.
        return new int[]{
                R.id.hd,
                R.id.he,
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.aq, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        BankInfo bankInfo = getItemT(position);
        // A null item returns before any binding, so neither the image request nor the name text
        // is touched for that position.
        if (bankInfo == null) {
            return;
        }
        ImageView icon = (ImageView) holder.getView(R.id.hd);
        TextView name = (TextView) holder.getView(R.id.he);

        //加载银行logo
        Glide.with(mContext)
                .load(ImageUrlUtils.getImageUrl(bankInfo.getBankIcon()))
                .placeholder(R.drawable.jc)
                .into(icon);

        name.setText(bankInfo.getBankName());
    }


}
