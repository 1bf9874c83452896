/*
 * Renders string rows, each with a score looked up in a map keyed by row position plus offset, and
 * dims every row outside an inclusive highlight range. The setters only store values; renderData
 * reads them each time a row is bound.
 */
package com.zaltatro.ktv.android.record.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;

import java.util.Map;

public class SongScoreAdapter extends BaseListAdapter2<String> {
	
	/**
	 * With -1 on both ends no position matches, so all rows start dimmed. Both bounds are
	 * inclusive: start 2 and end 4 light rows 2, 3 and 4.
	 */
	private int highlightStart = -1, highlightEnd = -1;
	
	/**
	 * When this is null the score view is hidden on every row. A non-null map shows at least the
	 * default score, even for rows with no entry.
	 */
	private Map<Integer, SongScoreEntity> scores;
	// added to the row position to look up its score
    private int offset;
	
	public void setScores(Map<Integer, SongScoreEntity> scores){
		this.scores = scores;
	}
	
	public SongScoreAdapter(Context context){
		super(context);
	}
	
	public void setOffset(int offset){
	    this.offset = offset;
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		return new int[] { 
				R.id.ba7, R.id.ba5, R.id.ba6 
				};
	}

	@Override
	public View getLayout(LayoutInflater layoutInflater, int position) {
		return layoutInflater.inflate(R.layout.mi,null);
	}

	@Override
	public void renderData(int position, View view, ViewHolder holder) {
		TextView tv1 = (TextView) holder.getView(R.id.ba7);
		TextView point = (TextView) holder.getView(R.id.ba6);
		ViewGroup linearLayout = (ViewGroup) holder.getView(R.id.ba5);
		TextView score = (TextView) holder.getView(R.id.ba6);
		// #33ffffff is white with alpha 0x33, about 20% opacity.
		if(highlightStart <= position && position <= highlightEnd ){
			tv1.setTextColor(Color.parseColor("#ffffff"));
			score.setTextColor(Color.parseColor("#ffffff"));
		}else{
			tv1.setTextColor(Color.parseColor("#33ffffff"));
			score.setTextColor(Color.parseColor("#33ffffff"));
		}
		SpannableStringBuilder builder = null;
		if(scores == null){
			point.setVisibility(View.GONE);
		}else{
			// The default text formats 0 into R.string.yn and shrinks its last character to 9 dip.
			// It stays on rows with no matching entry.
			String defaultScore = mContext.getString(R.string.yn,0);
			builder = new SpannableStringBuilder(defaultScore);
			builder.setSpan(new AbsoluteSizeSpan(9, true), builder.length()-1, builder.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			score.setText(builder);
			point.setVisibility(View.VISIBLE);
		}
		tv1.setText(getItems().get(position));
        // For example, offset 10 and position 3 look up key 13.
        int index = offset+position;
            if (scores != null && scores.containsKey(index)) {
                SongScoreEntity data = scores.get(index);
                if (data != null) {
                    int scoreValue = data.getScore();
                    // A negative score hides the score view, while zero or more replaces the
                    // default text.
                    if (scoreValue > -1) {
                        String pointScore = mContext.getString(R.string.yn, scoreValue);
                        builder = new SpannableStringBuilder(pointScore);
                        builder.setSpan(new AbsoluteSizeSpan(9, true), builder.length() - 1, builder.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        score.setText(builder);
                    } else {
                        point.setVisibility(View.GONE);
                    }
                }
            }
		// Tags the row container with its position, for example "tag3" for row 3.
		linearLayout.setTag("tag"+position);

	}

	public void setHighlightEnd(int highlightEnd) {
		this.highlightEnd = highlightEnd;
	}
	
	public void setHighlightStart(int highlightStart) {
		this.highlightStart = highlightStart;
	}
	
}
