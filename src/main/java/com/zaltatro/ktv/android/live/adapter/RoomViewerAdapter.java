/*
 * Binds RoomViewer entries to rows showing a circle-cropped avatar loaded with Glide and a
 * nickname with a sex-dependent icon drawn at its right. getFindViewByIDs names the two views that
 * renderData reads back from the ViewHolder. Rows without player data fall back to a fixed avatar
 * with the text and icon cleared.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.live.enitity.RoomViewer;

import java.util.List;

/**
 * 房间观众列表 适配器
 * 
 */

public class RoomViewerAdapter extends BaseListAdapter2<RoomViewer> {

	public RoomViewerAdapter(Context context) {
		super(context);
	}

	public RoomViewerAdapter(Context context, List<RoomViewer> list) {
		super(context, list);
	}

	@Override
	public int[] getFindViewByIDs(int arg0) {
		// These are the two views renderData reads from the holder: the avatar and the nickname.
		return new int[] { R.id.ag_,R.id.aga };
	}

	@Override
	public View getLayout(LayoutInflater layoutInflater, int arg1) {
		return layoutInflater.inflate(R.layout.ho, null);
	}

	@Override
	public void renderData(final int arg0, View arg1, ViewHolder holder) {
		RoomViewer roomViewer = getItemT(arg0);
		ImageView mImageView = (ImageView) holder.getView(R.id.ag_);
		TextView nickNameText = (TextView) holder.getView(R.id.aga);
		// Rows with no player data show the placeholder avatar, no nickname and no icon.
		if(roomViewer==null||roomViewer.getPlayerBase()==null) {
			Glide.with(this.mContext)
			.load(2130838933)
			.transform(new GlideCircleTransform(this.mContext))
			.into(mImageView);
			nickNameText.setText("");
			// The icon must be cleared explicitly, because a recycled row would otherwise keep the
			// icon of the viewer it showed before.
			nickNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			return;
		}
		
		// The avatar URL is built from the player's head image through ImageUrlUtils. The same
		// fixed image used for empty rows is shown while it loads.
		Glide.with(this.mContext)
		.load(ImageUrlUtils.getViewerHeadImgUrl(roomViewer.getPlayerBase().getHeadImg()))
		.transform(new GlideCircleTransform(this.mContext))
		.placeholder(2130838933).into(mImageView);
		
		nickNameText.setText(roomViewer.getPlayerBase().getNickname());
		// A sex value of 0 picks one drawable, and any other value picks the other.
		Drawable drawableRight=mContext.getResources().getDrawable(roomViewer.getPlayerBase().getSex()==0? 2130840548 : 2130840613);
        nickNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);

	}
}
