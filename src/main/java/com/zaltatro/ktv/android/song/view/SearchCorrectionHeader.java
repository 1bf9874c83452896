/*
 * Keeps a padded text view, hidden at first, that offers the server's suggested correction of the
 * opus search keyword. Tapping the view asks the listener fragment to search the correction.
 * showCorrection stores the correction that a later tap uses, and an empty correction hides the
 * view.
 */
package com.zaltatro.ktv.android.song.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.android.song.activity.SearchOpusFragment;

/**
 * Header of the opus search results that offers the corrected keyword the server suggested;
 * a tap searches it.
 */
public class SearchCorrectionHeader {
	private final TextView view;
	private SearchOpusFragment listener;
	private String correction;

	public SearchCorrectionHeader(Context context) {
		view = new TextView(context);
		// 10 dp converted to pixels, used on all four sides.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setVisibility(View.GONE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap does nothing while no listener is set or no correction is stored.
				if (listener != null && !TextUtils.isEmpty(correction)) {
					listener.searchKeyword(correction, true);
				}
			}
		});
	}

	public void setListener(SearchOpusFragment listener) {
		this.listener = listener;
	}

	public View getView() {
		return view;
	}

	public void showCorrection(String correction, String keyword) {
		// Stored even when empty, so a later tap on the hidden view finds no correction.
		this.correction = correction;
		if (TextUtils.isEmpty(correction)) {
			view.setVisibility(View.GONE);
			return;
		}
		// With correction "abd" and keyword "abc", the text names abd, followed by abc in
		// brackets; an empty keyword drops the bracketed part.
		view.setText("你要找的是不是：" + correction + (TextUtils.isEmpty(keyword) ? "" : "（仍搜索 " + keyword + "）"));
		view.setVisibility(View.VISIBLE);
	}
}
