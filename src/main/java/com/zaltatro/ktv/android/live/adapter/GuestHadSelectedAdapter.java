/*
 * Binds a guest's GuestChooseSong requests to rows showing "singer-song", the demand time as HH:mm
 * and a status text.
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

public class GuestHadSelectedAdapter extends BaseListAdapter2<GuestChooseSong> { 
  
    public GuestHadSelectedAdapter(Context context) {
        super(context);
    }  
  
    @Override
    public int[] getFindViewByIDs(int position) {
        // The fourth ID, acn, is listed but renderData does not read it.
        return new int[] { R.id.acl, 
                R.id.abc,
                R.id.acm,
                R.id.acn};
    }  
  
    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.gu, null);  
    }  
  
    @Override
    public void renderData(int position, View view, ViewHolder holder) {  
        GuestChooseSong nini = getItemT(position);  
        if (nini != null) {  
  
            TextView sUser = (TextView) holder.getView(R.id.acl);
            TextView sTime = (TextView) holder.getView(R.id.abc);
            TextView sStatus = (TextView) holder.getView(R.id.acm);

            sUser.setText(nini.getSingerName()+"-"+nini.getSongName());

			// Seconds are scaled to milliseconds and formatted in the default time zone, so a
			// demand time of 0 shows as 00:00 when that zone is UTC.
			java.util.Date date = new java.util.Date(nini.getDemandtime() * 1000L);
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat( "HH:mm");
			String timestr = sdf.format(date);
			sTime.setText(timestr);
			// Status 0 shows pp, 1 shows pn and any other value shows po. AnchorSongManageAdapter
			// uses the same pn and po strings for the handled statuses.
			if(nini.getStatus() == 0){
				sStatus.setText(mContext.getString(R.string.pp));
			}else if(nini.getStatus() == 1){
				sStatus.setText(mContext.getString(R.string.pn));
			}else{
				sStatus.setText(mContext.getString(R.string.po));
			}

        }  
          
    }  
}
