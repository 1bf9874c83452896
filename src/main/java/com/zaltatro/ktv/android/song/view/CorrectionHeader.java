package com.zaltatro.ktv.android.song.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.android.song.activity.SearchChorusFragment;

/**
 * Header of the chorus search results that offers the corrected keyword the server suggested;
 * a tap searches it.
 */
public class CorrectionHeader {
	private final TextView view;
	private SearchChorusFragment callback;
	private String correction;

	public CorrectionHeader(Context context) {
		view = new TextView(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setVisibility(View.GONE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null && !TextUtils.isEmpty(correction)) {
					callback.search(correction, "", 0, 0, 0, true);
				}
			}
		});
	}

	public void setCallback(SearchChorusFragment callback) {
		this.callback = callback;
	}

	public View getView() {
		return view;
	}

	/**
	 * Shows "did you mean" with the correction; an empty correction hides the header.
	 */
	public void showCorrection(String correction, String keyword) {
		this.correction = correction;
		if (TextUtils.isEmpty(correction)) {
			view.setVisibility(View.GONE);
			return;
		}
		view.setText("你要找的是不是：" + correction + (TextUtils.isEmpty(keyword) ? "" : "（仍搜索 " + keyword + "）"));
		view.setVisibility(View.VISIBLE);
	}
}
