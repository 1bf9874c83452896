/*
 * Shows search suggestion rows, each a single text view filled from the entity's hint, with every
 * space-separated word of the current keyword highlighted. setKeyword splits the keyword once and
 * stores the words in a field that renderData reads, so it has to be called before rows render for
 * the highlighting to match. When no keyword has been set, renderData shows each hint without
 * highlighting.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchTipEntity;
import com.zaltatro.ktv.framework.common.util.HighlightText;
import com.zaltatro.ktv.framework.common.util.StringUtil;

public class SearchTipAdapter extends BaseListAdapter2<SearchTipEntity> {

	private String keyword;
	private String[] keywords;
	private HighlightText highlightText;// 高亮关键字模型
	
	public SearchTipAdapter(Context context) {
		super(context);
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
		// renderData accepts a null or empty array here and then shows hints without highlights.
		this.keywords = StringUtil.split(keyword, " ");// 空格分割
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { R.id.bee };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ng, null);
	}

	@Override
	public void renderData(int position, View view, ViewHolder holder) {
		SearchTipEntity entity=getItemT(position);
		TextView nameTv = (TextView) holder.findView(R.id.bee);
		String tipName = entity.getHintInfo();
		// A non-empty tip is given highlighting. If there are no keywords, it is shown plain.
		if (!TextUtils.isEmpty(tipName)) {// 设置标记词高亮
			// A new model is built for every row and written to the shared field, so that field
			// only ever holds the most recently rendered row's text.
			highlightText = new HighlightText(tipName);
			if (keywords != null && keywords.length > 0) {
				for (int i = 0; i < keywords.length; i++) {
					// Words are trimmed and blank ones are skipped. Highlights accumulate on the
					// same model, so "a b" marks both "a" and "b".
					String currentWord = keywords[i].trim();
					if (" ".equals(currentWord) || "".equals(currentWord)) {
						continue;
					}
					highlightText = StringUtil.highlight(highlightText, currentWord);
				}
			}
			nameTv.setText(highlightText);
		} else {
			// A null or empty hint is set exactly as it is, with no highlighting model built.
			nameTv.setText(tipName);
		}
	}
}
