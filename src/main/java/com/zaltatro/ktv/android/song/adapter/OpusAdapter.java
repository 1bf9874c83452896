/*
 * Lists PBOpusInfo works. Each row shows the work's name and its formatted creation time, plus a
 * button that hands the work to an OnOpusClickListener. The ids returned by getFindViewByIDs are
 * the views that renderData reads back through the holder from the layout given by getLayout.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.framework.common.util.TimeUtils;

/**
 * 作品列表适配器
 */

public class OpusAdapter extends BaseListAdapter2<PBOpusInfo> {

	private OnOpusClickListener listener;

	public OpusAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int index) {
		// These three ids must cover every view that renderData fetches from the holder.
		return new int[] { R.id.fn, R.id.atn, R.id.ato };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		// Inflated without a parent.
		return inflater.inflate(R.layout.jp, null);
	}

	@Override
	public void renderData(int index, View view, ViewHolder holder) {
		// Rows with no item or no base info are cleared so a recycled view does not keep the
		// previous item's text and click handler.
		final PBOpusInfo opusInfo = getItemT(index);
		if (opusInfo == null || opusInfo.getBaseInfo() == null) {
			((TextView) holder.getView(R.id.fn)).setText(null);
			((TextView) holder.getView(R.id.atn)).setText(null);
			((Button) holder.getView(R.id.ato)).setOnClickListener(null);
			return;
		}
		TextView songTextView = (TextView) holder.getView(R.id.fn);
		TextView dateTextView = (TextView) holder.getView(R.id.atn);
		songTextView.setText(opusInfo.getBaseInfo().getOpusName());
		dateTextView.setText(TimeUtils.formatTimestamp(opusInfo.getBaseInfo().getCreateTime()));
		Button publishBtn = (Button) holder.getView(R.id.ato);
		// The listener is replaced on every bind so that it captures this row's work; clicks
		// arrive through ClickDebounceListener's onThrottledClick, and with no listener set they
		// are dropped.
		publishBtn.setOnClickListener(new ClickDebounceListener() {

			@Override
			protected void onThrottledClick(View v) {
				if (listener != null) {
					listener.onOpusClick(opusInfo);
				}
			}
		});
	}

	public void setOnOpusClickListener(OnOpusClickListener listener) {
		this.listener = listener;
	}

	public interface OnOpusClickListener {
		void onOpusClick(PBOpusInfo opusInfo);
	}

}
