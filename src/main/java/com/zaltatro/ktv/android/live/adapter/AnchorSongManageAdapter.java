/*
 * Shows GuestChooseSong requests for the anchor to handle. Each row has the song, singer,
 * requester nickname and demand time, plus agree and refuse buttons and a status label. Status 0
 * marks a pending request: its divider stays visible, the status label is hidden and the content
 * block keeps a wide right margin. Any other status narrows that margin and shows one of two
 * status texts instead. Agree and refuse taps go to the DealClickListener with the demand ID, and
 * setListAndSort and sortItem put mList in ascending status order before refreshing.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AnchorSongManageAdapter extends BaseListAdapter2<GuestChooseSong> { 
  
    /**
     * Read at tap time, so taps are dropped while this is null.
     */
    private DealClickListener dealClickListener;

    public AnchorSongManageAdapter(Context context) {
        super(context);
    }  
    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[] { R.id.ab9, 
                R.id.ab5,
                R.id.abb,
                R.id.abc,
                R.id.abe,
                R.id.abf,
                R.id.abg,
                R.id.abd,
                R.id.abb,
                R.id.ab3
                
        };
    }  
  
    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.gl, null);  
    }  
  
    @Override
    public void renderData(int position, View view, ViewHolder holder) {  
        final GuestChooseSong nini = getItemT(position);  
        if (nini != null) {  
  
            TextView sSong = (TextView) holder.getView(R.id.ab9);
            TextView sUser = (TextView) holder.getView(R.id.ab5);
            TextView sTime = (TextView) holder.getView(R.id.abc);
            TextView stv = (TextView) holder.getView(R.id.abb);
            Button sAgree = (Button) holder.getView(R.id.abf);
            Button sRefuse = (Button) holder.getView(R.id.abe);
            TextView sTvStatus = (TextView) holder.getView(R.id.abg);
            View mLine = holder.getView(R.id.abd);
            RelativeLayout rl = (RelativeLayout) holder.getView(R.id.ab3);
            
            // The cast needs the ab3 view's parent to be a RelativeLayout; otherwise it throws
            // ClassCastException.
            RelativeLayout.LayoutParams rllayoutParams = (RelativeLayout.LayoutParams) rl.getLayoutParams();
            if(nini.getStatus() == 0){
	            mLine.setVisibility(View.VISIBLE);
	            sTvStatus.setVisibility(View.GONE);
	            // Pending rows keep the 130dp right margin and handled rows use 50dp. dip2px
	            // converts each value for this context.
	            rllayoutParams.rightMargin = NetworkUtils2.dip2px(mContext,130.0F);
            }else{
            	rllayoutParams.rightMargin = NetworkUtils2.dip2px(mContext,50.0F);
            	mLine.setVisibility(View.GONE);
	            sTvStatus.setVisibility(View.VISIBLE);
	            // Status 1 shows string pn and any other non-zero value shows po.
	            // GuestHadSelectedAdapter uses the same two strings.
	            if(nini.getStatus() == 1){
	            	sTvStatus.setText(mContext.getString(R.string.pn));
	            }else{
	            	sTvStatus.setText(mContext.getString(R.string.po));
	            }
            }
            // Changing the LayoutParams fields in place does not by itself trigger a layout. This
            // call makes the new right margin take effect.
            rl.requestLayout();
            
            // Both listeners capture the item bound in this call. Rebinding a recycled row
            // replaces them, so a tap always reports the item currently shown.
            sAgree.setOnClickListener(new ClickDebounceListener() {
				
				@Override
				protected void onThrottledClick(View v) {
					if(dealClickListener != null){
						dealClickListener.onClickAgree(nini.getDemandId(),nini,v);
					}
					
				}
			});
            sRefuse.setOnClickListener(new ClickDebounceListener() {
				
				@Override
				public void onThrottledClick(View v) {
					if(dealClickListener != null){
						dealClickListener.onClickDisAgree(nini.getDemandId(),nini,v);
					}
					
				}
			});
            stv.setText(nini.getNickname());

            sSong.setText(nini.getSongName());
            sUser.setText(nini.getSingerName());
            
            // Seconds are scaled to milliseconds and shown as HH:mm in the device's default time
            // zone.
            java.util.Date date = new java.util.Date(nini.getDemandtime() * 1000L);
			java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat( "HH:mm");
			String timestr = sdf.format(date);
			sTime.setText(timestr);
            
            
            sSong.requestLayout();
            sUser.requestLayout();
            
  
        }  
          
    }
    
    /**
     * Both callbacks get the demand ID along with the full item and the tapped view.
     */
    public interface DealClickListener{
    	public abstract void onClickAgree(int demandId,GuestChooseSong demandSong,View v);
    	public abstract void onClickDisAgree(int demandId,GuestChooseSong demandSong,View v);
    }
    
    public void setDealClickListener(DealClickListener dealClickListener) {
		this.dealClickListener = dealClickListener;
	}
    
    public void setListAndSort(List<GuestChooseSong> list){
		// A null or empty list keeps the previous mList, and sortItem still refreshes the view.
		if(CollectionUtils.isNotEmpty(list))
			mList = list;
		sortItem();
	}
    
    public void sortItem(){
    	if(this.mList != null && this.mList.size() > 1){
			// order by status, pending (0) first
			Collections.sort(this.mList, new Comparator<GuestChooseSong>() {

				@Override
				public int compare(GuestChooseSong lhs, GuestChooseSong rhs) {
					return compareStatus(lhs, rhs);
				}
				public int compareStatus(GuestChooseSong item1,
						GuestChooseSong item2) {
					int score1 = item1.getStatus();
					int score2 = item2.getStatus();
					// Sorts in ascending order: lhs 0 and rhs 2 returns -1, so pending requests
					// come first. The stable sort keeps the incoming order among requests with
					// equal status.
					return score1 < score2 ? -1 : ((score1 > score2) ? 1 : 0);
				}
			});
		}
    	notifyDataSetChanged();
    }
}
