/*
 * Lists OrgSearchItem results, one row per item, each showing only the item's name in the single
 * text view R.id.e1.
 */
package com.zaltatro.ktv.android.audition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.dto.sing.audition.OrgSearchItem;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

public class OrgSearchAdapter extends BaseListAdapter2<OrgSearchItem> {
    public OrgSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[] {
                R.id.e1
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // Inflated without a parent, so the root's layout_ attributes are not applied here.
        return inflater.inflate(R.layout.a9,
                null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        OrgSearchItem item = getItemT(position);
        // A null item returns before the text is set, leaving the view's earlier text.
        if (item == null)
            return;
        TextView tvName = (TextView) holder.getView(R.id.e1);
        tvName.setText(item.getName());
    }
}
