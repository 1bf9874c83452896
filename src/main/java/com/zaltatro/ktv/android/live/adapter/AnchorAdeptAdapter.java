/*
 * Binds AnchorAdeptSong items to list rows. Each row shows the song name, the singer, a formatted
 * demand count, an optional pitch marker and one action button. The type given to the constructor
 * sets the button label for every row: 0 gives the singing label and any other value gives the
 * request label. Button taps reach the host only through the OnBtnClickListener set with
 * setOnBtnClickListener, which receives the row position and the tapped view.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.ClickDebounceListener;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.live.enitity.AnchorAdeptSong;

import java.util.List;

public class AnchorAdeptAdapter extends BaseListAdapter2<AnchorAdeptSong> { 
  
    private OnBtnClickListener onBtnClickListener;
	/**
	 * The list constructor never sets this, so an adapter built that way stays at 0 and shows the
	 * singing label.
	 */
	private int type = 0;

    public AnchorAdeptAdapter(Context context,int type ) {
        super(context);
        this.type = type;
    }  
  
    public AnchorAdeptAdapter(Context context, List<AnchorAdeptSong> list) {
        super(context, list);
    }  
  
    @Override
    public int[] getFindViewByIDs(int position) {
        // These are the same five IDs that renderData later reads back through holder.getView.
        return new int[] { R.id.ab4, R.id.ab5, R.id.afu, R.id.afv, R.id.o8 };
    }  
  
    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.hk, null);  
    }  
  
    @Override
    public void renderData(final int position, View view, ViewHolder holder) {  
        AnchorAdeptSong nini = getItemT(position);  
        if (nini != null) {  
  
            TextView sName = (TextView) holder.getView(R.id.ab4);
            TextView sUser = (TextView) holder.getView(R.id.ab5);
            TextView sTimes = (TextView) holder.getView(R.id.afu);
            Button sSong = (Button) holder.getView(R.id.afv);
            View sPichImage = holder.getView(R.id.o8);
            // Only a value of exactly 1 shows the marker. Both branches set visibility, so a
            // recycled row never keeps the previous item's marker state.
            if(nini.getHasPitch() == 1){
            	sPichImage.setVisibility(View.VISIBLE);
            }else{
            	sPichImage.setVisibility(View.GONE);
            }
            
            sName.setText(nini.getSongName());
            sUser.setText(nini.getSingerName());
            // The total demand count is passed as the format argument of string p9 rather than
            // shown raw.
            sTimes.setText(mContext.getString(R.string.p9, nini.getTotalDemandNum()));
            if(type == 0){
            	sSong.setText("演唱");
            }else{
            	sSong.setText("点歌");
            }
            // A new listener is attached on every bind and captures this row's position. It reads
            // onBtnClickListener at tap time, so a listener set after rendering still gets taps,
            // and taps are ignored while none is set.
            sSong.setOnClickListener(new ClickDebounceListener() {
				
				@Override
				protected void onThrottledClick(View v) {
					if(onBtnClickListener != null){
						onBtnClickListener.onClick(position, v);
					}
				}
			});
            
            sName.requestLayout();
            sUser.requestLayout();
        }  
          
    }

	public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
		this.onBtnClickListener = onBtnClickListener;
	}
	
	public interface OnBtnClickListener{
		public void onClick(int position,View v);
	}
}
