/*
 * Shows a list of ShareLocation rows, each with its address text and a check icon. The three ids
 * returned by getFindViewByIDs are the views the base adapter is asked to find for each row
 * layout.
 */
package com.zaltatro.ktv.android.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.share.entry.ShareLocation;

/**
 * Poi 列表adapter
 * 
 * 
 */
public class ShareEntryAdapter extends BaseListAdapter2<ShareLocation> {

	public ShareEntryAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { R.id.b3g, R.id.b3h, R.id.b3i };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.l8, null);
	}

	@Override
	public void renderData(int position, View convertView, ViewHolder viewHolder) {
		ShareLocation location = getItemT(position);
		if (location != null) {
			TextView textAddress = (TextView) viewHolder.getView(R.id.b3g);
			ImageView checkIcon = (ImageView) viewHolder.getView(R.id.b3i);
			textAddress.setText(location.getAddress());
			if (location.isVisible()) {
				checkIcon.setVisibility(View.VISIBLE);
			} else {
				checkIcon.setVisibility(View.GONE);
			}
		}
	}

}
