package com.zaltatro.ktv.android.live.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;

/**
 * The anchor's "more" menu of the live room, shown from the bottom: it opens the volume panel and
 * closes on cancel.
 */
public class MoreMenuPanel extends BaseDialog implements View.OnClickListener {
	private SingVolumePanel volumePanel;

	public MoreMenuPanel(Context context) {
		super(context, false);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.ktv_live_more_volume).setOnClickListener(this);
		findViewById(R.id.ktv_live_more_cancel).setOnClickListener(this);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_live_more_menu, null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ktv_live_more_volume) {
			if (volumePanel == null) {
				volumePanel = new SingVolumePanel(mContext);
			}
			dismiss();
			volumePanel.showFromBottom();
		} else {
			dismiss();
		}
	}
}
