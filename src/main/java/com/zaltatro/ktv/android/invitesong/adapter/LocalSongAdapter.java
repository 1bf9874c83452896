/*
 * Lists the user's local recordings for picking, showing name, formatted size and duration, plus a
 * level icon when a score is present. Each row's add button passes that row's LocalSongInfo to an
 * OnLocalSongSelectListener through a debounced click, and does nothing while no listener is set.
 */
package com.zaltatro.ktv.android.invitesong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.msgcenter.util.TextFormatter;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;

public class LocalSongAdapter extends BaseListAdapter2<LocalSongInfo> {

	public interface OnLocalSongSelectListener {
		void onSongSelected(LocalSongInfo song);
	}

	private OnLocalSongSelectListener listener;

	public LocalSongAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int position) {
		// Ids cached in the holder, matching the five views read in renderData.
		return new int[] { R.id.fn, R.id.y0, R.id.y1, R.id.y2, R.id.xy };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.ej, null);
	}

	@Override
	public void renderData(int position, View view, final ViewHolder holder) {
		final LocalSongInfo song  = getItemT(position);
		
		if (null != song) {
			TextView songName = (TextView) holder.getView(R.id.fn);
			TextView fileSize = (TextView)holder.getView(R.id.y0);
			TextView duration = (TextView)holder.getView(R.id.y1);
			Button addBtn = (Button)holder.getView(R.id.y2);
			ImageView levelImageView = (ImageView) holder.getView(R.id.xy);
			
			songName.setText(song.getSongName());
			fileSize.setText(TextFormatter.formatFileSize(song.getFileSize()));
			duration.setText(TextFormatter.formatDuration(song.getDuration()));
			
			String score = song.getScore();
			// An empty score hides the icon; otherwise decryptAverageScore fills slot 0 of the
			// one-element array as an out value, and that value with the first element of its
			// result picks the icon resource.
			if (TextUtils.isEmpty(score)) {
				levelImageView.setVisibility(View.GONE);
			}else{
				levelImageView.setVisibility(View.VISIBLE);
				
				String slevelForSmallIcon[] = new String[1];
				
				levelImageView.setImageResource(SongScoreHelper.getLevelForSmallIconRest(SongScoreHelper.decryptAverageScore(score, slevelForSmallIcon)[0], slevelForSmallIcon[0]));
			}
			
			// A fresh listener is set on every render, so a recycled button reports the song now
			// in its row.
			addBtn.setOnClickListener(new ClickDebounceListener() {
				
				@Override
				protected void onThrottledClick(View v) {
					if (listener != null) {
						listener.onSongSelected(song);
					}
				}
			});
		}
	}


	public void setListener(OnLocalSongSelectListener listener) {
		this.listener = listener;
	}

}
