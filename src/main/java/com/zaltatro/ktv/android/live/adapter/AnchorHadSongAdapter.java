/*
 * Binds GuestChooseSong items to rows showing the song name, the singer name and the demand time
 * as hours and minutes.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;

public class AnchorHadSongAdapter extends BaseListAdapter2<GuestChooseSong> { 
  
    public AnchorHadSongAdapter(Context context) {
        super(context);
    }  
  
    @Override
    public int[] getFindViewByIDs(int position) {
    	// Lists four IDs; renderData reads only ab4, ab5 and ab7 from the holder.
    	return new int[] { R.id.ab4, 
                R.id.ab5,
                R.id.ab6,
                R.id.ab7,
    	};
    }  
  
    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.gk, null);  
    }  
  
	@Override
	public void renderData(int position, View view, ViewHolder holder) {
		GuestChooseSong nini = getItemT(position);
		if (nini != null) {

			TextView sSong = (TextView) holder.getView(R.id.ab4);
			TextView sUser = (TextView) holder.getView(R.id.ab5);
			TextView sTime = (TextView) holder.getView(R.id.ab7);
			
			// getDemandtime is treated as seconds and scaled to milliseconds. The 1000L literal
			// makes the product a long, so 90000 becomes 90000000 ms without int overflow.
			java.util.Date date = new java.util.Date(nini.getDemandtime() * 1000L);
			// Formats in the device's default time zone on a 24-hour clock, so 90000 seconds after
			// the epoch shows as 01:00 when that zone is UTC. A new formatter is created on each
			// bind.
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat( "HH:mm");
			String timestr = sdf.format(date);
			sTime.setText(timestr);
			
			sSong.setText(nini.getSongName());
			sUser.setText(nini.getSingerName());

			sSong.requestLayout();
			sUser.requestLayout();

		}
	}  
}
