/*
 * Lists the songs already picked as AnchorAdeptSong items, showing the song name, the singer and a
 * remove icon. Tapping the icon does not change this adapter's data. Instead, it posts a
 * LiveSelectSongEvent carrying the song and the value 1 on the default EventBus, so the removal is
 * carried out by whatever subscriber handles that event.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;
import com.zaltatro.ktv.android.live.event.LiveSelectSongEvent;

import de.greenrobot.event.EventBus;

public class SelectedSongListDialogAdapter extends BaseListAdapter2<AnchorAdeptSong> {

	public SelectedSongListDialogAdapter(Context context) {
		super(context);
	}

	@Override
	public int[] getFindViewByIDs(int arg0) {
		// These IDs must cover the three views that renderData reads from the holder.
		return new int[] { R.id.fn,R.id.j_, R.id.afp };
	}

	@Override
	public View getLayout(LayoutInflater layoutInflater, int arg1) {
		return layoutInflater.inflate(R.layout.hi, null);
	}

	@Override
	public void renderData(final int arg0, View arg1, ViewHolder holder) {
		final AnchorAdeptSong anchorAdeptSong = getItemT(arg0);
		// With no item at this position the row keeps whatever an earlier bind left in it.
		if(anchorAdeptSong == null){
			return;
		}
		TextView tv1= (TextView) holder.getView(R.id.fn);
		TextView tv2= (TextView) holder.getView(R.id.j_);
		ImageViewCompat ivRemove = (ImageViewCompat) holder.getView(R.id.afp);
		
		tv1.setText(anchorAdeptSong.getSongName());
		tv2.setText(anchorAdeptSong.getSingerName());
		
		// A new debounced listener is attached on every bind and captures this row's song, so a
		// recycled row always posts its current song.
		ivRemove.setOnClickListener(new ClickDebounceListener() {
			
			@Override
			public void onThrottledClick(View v) {
				
				// Each tap creates a new event holding the song object itself, not a copy of its
				// fields.
				EventBus.getDefault().post(new LiveSelectSongEvent(anchorAdeptSong, 1));
				
			}
		});
		
		
		
	}
}
