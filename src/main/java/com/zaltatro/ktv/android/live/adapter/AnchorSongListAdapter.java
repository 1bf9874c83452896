/*
 * Shows GuestChooseSong items as a numbered list of "singer-song" entries. Entries not yet sung
 * are greyed out and labelled as pending, while sung ones get the anchor text colour and their
 * demand time. setListAndSort replaces the data and calls sortItem, which reorders mList in place
 * so sung entries come first and then refreshes the view. The number shown on each row therefore
 * reflects its position after that sort.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AnchorSongListAdapter extends BaseListAdapter2<GuestChooseSong> { 
  
    public AnchorSongListAdapter(Context context) {
        super(context);
    }  
  
    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[] { R.id.acp, R.id.kw, R.id.acm };
    }  
  
    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.gw, null);  
    }  
  
    @Override
    public void renderData(int position, View view, ViewHolder holder) {  
        GuestChooseSong nini = getItemT(position);
        Resources res = mContext.getResources();
        // A row is left as it is when its item or the resources are null.
        if (nini != null && res != null) {  
  
            TextView sNo = (TextView) holder.getView(R.id.acp);
            TextView sName = (TextView) holder.getView(R.id.kw);
            TextView sTime = (TextView) holder.getView(R.id.acm);

            // Row numbers are 1-based: position 0 shows "1" and position 4 shows "5".
            sNo.setText(position + 1 + "");
            sName.setText(nini.getSingerName() + "-" + nini.getSongName());

            // Only 0 counts as unsung. Both branches set the text colours, so a recycled row is
            // always reset to the right colour.
            if(nini.getSinged() == 0){
            	sNo.setTextColor(res.getColor(R.color.grey));
            	sName.setTextColor(res.getColor(R.color.grey));
            	sTime.setText("待处理");
            }else{
            	sNo.setTextColor(res.getColor(R.color.live_anchor_text));
            	sName.setTextColor(res.getColor(R.color.live_anchor_text));
            	
            	// Seconds are scaled to milliseconds and shown as HH:mm in the default time zone.
            	java.util.Date date = new java.util.Date(nini.getDemandtime() * 1000L);
    			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat( "HH:mm");
    			String timestr = sdf.format(date);
    			sTime.setText(timestr);
            }
        }
          
    }
    public void setListAndSort(List<GuestChooseSong> list){
		// A null or empty list leaves the current mList in place. sortItem still runs and notifies
		// the view.
		if(CollectionUtils.isNotEmpty(list))
			mList = list;
		sortItem();
	}
    
    public void sortItem(){
    	// Lists of zero or one item skip the sort but still reach notifyDataSetChanged.
    	if(this.mList != null && this.mList.size() > 1){
			// higher sung state first
			Collections.sort(this.mList, new Comparator<GuestChooseSong>() {

				@Override
				public int compare(GuestChooseSong lhs, GuestChooseSong rhs) {
					return compareSinged(lhs, rhs);
				}
				public int compareSinged(GuestChooseSong item1,
						GuestChooseSong item2) {
					int score1 = item1.getSinged();
					int score2 = item2.getSinged();
					// Sorts in descending order: lhs 0 and rhs 1 returns 1, so the sung entry goes
					// first. Collections.sort is stable, so entries with equal values keep their
					// incoming order.
					return score1 < score2 ? 1 : ((score1 > score2) ? -1 : 0);
				}
			});
		}
    	notifyDataSetChanged();
    }
}
