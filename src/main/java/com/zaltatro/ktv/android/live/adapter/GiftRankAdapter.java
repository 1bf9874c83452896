/*
 * Lists RoomViewer entries as a gift ranking. Position 0 uses a separate top layout, and later
 * positions use an item layout that carries a rank indicator. Each row shows a circular avatar, a
 * nickname with a drawable chosen by sex, and the golden amount formatted by FileSizeFormat.
 * Positions 1 and 2 show rank drawables instead of numbers, and later positions show their 1-based
 * rank as text.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.live.enitity.RoomViewer;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

import java.util.List;

public class GiftRankAdapter  extends BaseListAdapter2<RoomViewer> {
	
	  	private final int VIEW_TYPE_TOP = 0;
	    
	    private final int VIEW_TYPE_ITEM = 1;

	    public GiftRankAdapter(Context context) {
	        super(context);
	    }  
	  
	    public GiftRankAdapter(Context context, List<RoomViewer> list) {
	        super(context, list);
	    }  
	    
	    @Override
	    public int[] getFindViewByIDs(int position) {
	    	// Only the item layout has the rank view ac9, so the top row's ID list leaves it out.
	    	if (getItemViewType(position) == VIEW_TYPE_ITEM) {
	    		return new int[] { R.id.ac9, R.id.ac_, R.id.aca, R.id.acb };
	    	}
	    	return new int[] {  R.id.ac_, R.id.aca, R.id.acb };
	    }  
	  
	    @Override
	    public View getLayout(LayoutInflater inflater, int position) {
	        if (getItemViewType(position) == VIEW_TYPE_TOP) {
				return inflater.inflate(R.layout.gs, null);
			} else {
				return inflater.inflate(R.layout.gr, null);
			}
	    }  
	    
	    @Override
	    public int getItemViewType(int position) {
	    	// There is exactly one top row: position 0 gives VIEW_TYPE_TOP, and positions 1 and up
	    	// give VIEW_TYPE_ITEM.
	    	return (position == 0) ? VIEW_TYPE_TOP : VIEW_TYPE_ITEM;
	    }
	    
	    @Override
	    public int getViewTypeCount() {
	    	// Must cover both values that getItemViewType returns, so ListView recycles each
	    	// layout only into rows of the same type.
	    	return 2;
	    }

	    @Override
	    public void renderData(int position, View view, ViewHolder holder) {  
	        RoomViewer item = getItemT(position);  
	        // Rows whose item or PlayerBase is null are skipped.
	        if (item != null && item.getPlayerBase() != null) {
	        	int viewType = getItemViewType(position);
	        	
	        	ImageView head = holder.getView(R.id.ac_);
	            TextView nickname = holder.getView(R.id.aca);
	            TextView gold = holder.getView(R.id.acb);
	            // Only used for item rows; the top layout's ID list does not include ac9.
	            TextView rankNum = holder.getView(R.id.ac9);
	            
	            Glide.with(mContext)
						.load(ImageUrlUtils
								.formatAvatarUrl(item.getPlayerBase().getHeadImg()))
						.transform(new BitmapTransformation[] { new GlideCircleTransform(mContext) })
						.placeholder(R.drawable.xv).into(head);
	            nickname.setText(item.getPlayerBase().getNickname());
	            nickname.setCompoundDrawablesWithIntrinsicBounds(null,
						null,
						mContext.getResources().getDrawable((item
								.getPlayerBase().getSex() == 0) ? R.drawable.vo
								: R.drawable.vr), null);
	            
	            gold.setText(FileSizeFormat.formatNumber(item.getGolden()));
	            
	            if (viewType != VIEW_TYPE_TOP) {
		            // Position 0 is the top row, so positions 1 and 2 are second and third place.
		            if (position == 1) {
		            	rankNum.setText("");
		            	rankNum.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.hk),
		            			null, null, null);
		            } else if (position == 2) {
		            	rankNum.setText("");
		            	rankNum.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.hl),
		            			null, null, null);
		            } else {
		            	// Position 3 shows "4". The drawable is cleared so a recycled row from
		            	// position 1 or 2 does not keep its rank image, and those two branches
		            	// clear the text for the same reason.
		            	rankNum.setText(Integer.toString(position + 1));
		            	rankNum.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		            }
	            }
	        }  
	    }
}
