/*
 * Builds a tappable hint bar that offers to search the formatted keyword instead of the matched
 * input. The hint sits inside a FrameLayout returned by getView. The container therefore stays in
 * the layout while showHint switches only the inner hint between visible and gone.
 */
package com.zaltatro.ktv.android.song.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.keys.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.HighlightTextBuilder;

@SuppressLint("InflateParams")
public class SearchHintView {
	private Activity activity;
	private TextView hintText;
	private View hintView;
	private String keyword;
	private final FrameLayout container;

	public SearchHintView(Activity activity) {
		this.activity = activity;
		hintView = LayoutInflater.from(activity).inflate(
				LayoutIds.search_hint_view, null);
		container = new FrameLayout(activity);
		container.addView(hintView);
		hintView.setVisibility(View.GONE);
		hintText = (TextView) hintView
				.findViewById(ViewIds.search_hint_text);
	}

	public void showHint(String inputKeyword, String formatKeyword) {
		// Stored even when the hint is hidden, so the click event reports the last formatted
		// keyword passed in.
		keyword = formatKeyword;
		if (hintView != null && hintText != null) {
			if(TextUtils.isEmpty(inputKeyword)){
				hintView.setVisibility(View.GONE);
			}else{
				hintView.setVisibility(View.VISIBLE);
				// The sentence quotes the input keyword and ends with the formatted keyword. Only
				// that keyword is given the skin highlight colour.
				HighlightTextBuilder mHint = new HighlightTextBuilder(
						"智能匹配“" + inputKeyword + "”的搜索结果，仍然搜索：" + formatKeyword);
				mHint.highlight(formatKeyword,new ForegroundColorSpan(SkinManager.getInstance().getColor(SkinColorKeys2.HIGHLIGHT_TEXT)));
				hintText.setText(mHint);
			}
		}
	}

	public View getView() {
		return container;
	}

	public void setOnDenyClickListener(final View.OnClickListener listener) {
		if (hintView != null) {
			hintView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The statistics event is sent before the caller's listener runs. The listener
					// passed in must be non-null.
					KtvStatistics.reportEvent(activity,
							"ktv_click_search_denymatch", "1#"+keyword);
					listener.onClick(v);
				}
			});
		}
	}
}
