/*
 * Shows a bottom menu with a volume item and a cancel item; the volume item opens the volume panel
 * and any other click just dismisses. The constructor finds both items by id right after super, so
 * the base constructor must already have built the view returned by getContentView.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.ktv.android.common.dialog.BaseDialog;

/**
 * The anchor's "more" menu of the live room, shown from the bottom: it opens the volume panel and
 * closes on cancel.
 */
public class MoreMenuPanel extends BaseDialog implements View.OnClickListener {
	/**
	 * Created on the first volume tap and reused afterwards, so its state lasts across openings of
	 * this menu.
	 */
	private SingVolumePanel volumePanel;

	public MoreMenuPanel(Context context) {
		super(context, false);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		findViewById(ID_VOLUME).setOnClickListener(this);
		findViewById(ID_CANCEL).setOnClickListener(this);
	}

	private static final int ID_VOLUME = android.R.id.button1;
	private static final int ID_CANCEL = android.R.id.button2;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		Context context = inflater.getContext();
		LinearLayout menu = new LinearLayout(context);
		menu.setOrientation(LinearLayout.VERTICAL);
		menu.addView(newItem(context, ID_VOLUME, "音量调节"));
		menu.addView(newItem(context, ID_CANCEL, "取消"));
		return menu;
	}

	private static TextView newItem(Context context, int id, String text) {
		TextView item = new TextView(context);
		item.setId(id);
		item.setText(text);
		item.setGravity(Gravity.CENTER);
		// 14 dp converted to pixels; at a density of 3.0 this gives 42 px of padding on each side.
		int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
		item.setPadding(padding, padding, padding, padding);
		return item;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ID_VOLUME) {
			if (volumePanel == null) {
				volumePanel = new SingVolumePanel(mContext);
			}
			// The menu closes before the volume panel shows, so only one of them is on screen at a
			// time.
			dismiss();
			volumePanel.showFromBottom();
		} else {
			dismiss();
		}
	}
}
