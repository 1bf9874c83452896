/*
 * Shows DrawableTextEntity items as rows with a single TextView; BaseListAdapter2 inflates layout
 * mc and finds view b_p, and renderData fills each row.
 */
package com.zaltatro.ktv.android.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.record.entity.DrawableTextEntity;

public class DrawableTextAdapter extends BaseListAdapter2<DrawableTextEntity> {

	public DrawableTextAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { R.id.b_p };
	}

	@Override
	public View getLayout(LayoutInflater layoutInflater, int position) {
		return layoutInflater.inflate(R.layout.mc, null);
	}

	@Override
	public void renderData(int position, View view, ViewHolder holder) {
		DrawableTextEntity entity = getItemT(position);
		TextView tv = (TextView) holder.getView(R.id.b_p);
		tv.setText(entity.getText());
		// Draws the icon resource above the text at its intrinsic size; 0 clears the other three
		// sides.
		tv.setCompoundDrawablesWithIntrinsicBounds(0, entity.getIconRes(), 0, 0);
	}

}
