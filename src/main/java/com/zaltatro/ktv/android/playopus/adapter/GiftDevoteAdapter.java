/*
 * Shows fans' gift contributions, each row with an avatar, the top gift image and its count, and
 * animates them: row 0 stays hidden, counts of 10 or more get a delayed pop-in scale animation,
 * and only the last row fades out. A one-shot latch, devoteSent, makes postTopGift publish at most
 * one TypedStringEvent on the EventBus until setDevoteSent(false) re-arms it. The handler from the
 * constructor schedules the delayed pop-ins; reset clears it, after which renderData draws
 * nothing.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.gift.FansDevote;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.playopus.event.TypedStringEvent;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.common.util.KtvFontUtils;

import de.greenrobot.event.EventBus;

public class GiftDevoteAdapter extends BaseListAdapter2<FansDevote> {
	// 头像大小
	public static final int avatarSize = NetworkUtils2.dip2px(KGCommonApplication.getContext(), 32);
	private Handler handler;
	private boolean pendingFade;
	/**
	 * One instance shared by every row; each use cancels it before it is started again on another
	 * view.
	 */
	private ScaleAnimation scaleAnimation;
	private Interpolator interpolator;
	private boolean devoteSent = false;// whether the top-gift event has already been posted

	public void setDevoteSent(boolean devoteSent){
		this.devoteSent = devoteSent;
	}
	
	public GiftDevoteAdapter(Context context, Handler handler) {
		super(context);
		this.handler = handler;

		devoteSent = false;
	}

	@Override
	public int[] getFindViewByIDs(int groupPosition) {
		return new int[] { R.id.nq, R.id.nt,R.id.nr,R.id.ns, R.id.np };
	}

	@Override
	public View getLayout(LayoutInflater inflater, int groupPosition) {
		View view = inflater.inflate(R.layout.c8, null);
		ImageView headImageView = (ImageView) view.findViewById(R.id.np);
		TextView countView = (TextView) view.findViewById(R.id.nt);
		// Count text uses a font loaded from a raw resource, set once per inflated view.
		countView.setTypeface(KtvFontUtils.loadTypeface(mContext, R.raw.a));
		if (headImageView != null) {
			Glide.with(mContext).load(ImageUrlUtils.buildImageUrl("")).override(avatarSize, avatarSize)
					.placeholder(2130838930).transform(new GlideCircleTransform(mContext)).into(headImageView);
		}

		return view;
	}

	@Override
	public void renderData(int groupPosition, View view, ViewHolder mmHolder) {
		final TextView countView = mmHolder.getView(R.id.nt);
		final ImageView headImageView = mmHolder.getView(R.id.np);
		ImageView topGiftImageView = mmHolder.getView(R.id.nr);
		final View topGiftView = mmHolder.getView(R.id.ns);

		final FansDevote item = getItemT(groupPosition);
		// Without a handler, as after reset, rows are left untouched.
		if (item != null && handler != null) {
			view.animate().cancel();
			int count = getCount();
			if (groupPosition < 1) {
				view.setAlpha(0);
			} else {
				// While pendingFade is set, only the last row becomes visible and clears the flag;
				// other rows are hidden. Without it the row is shown and may publish the top gift
				// event right away.
				if (pendingFade) {
					if (groupPosition == count - 1) {
						view.setAlpha(1);
						pendingFade = false;
					} else {
						view.setAlpha(0);
					}
				} else {
					postTopGift(item);
					view.setAlpha(1);
				}
				int topGiftNum = item.getTopGiftNum();
				// Counts of zero or below are shown as 1.
				if (topGiftNum <= 0) {
					topGiftNum = 1;
				}
				countView.setText("" + topGiftNum);
				// At 10 or more, the top gift view is hidden, then after 350ms shown and scaled
				// from 2.2x down to 1x over 250ms with an overshoot, and postTopGift is tried
				// again.
				if (topGiftNum >= 10) {
					topGiftView.setAlpha(0);
					if (scaleAnimation == null) {
						scaleAnimation = new ScaleAnimation(2.2f, 1.0f, 2.2f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF,
								0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
						scaleAnimation.setDuration(250);
						interpolator = new OvershootInterpolator();
						scaleAnimation.setInterpolator(interpolator);
					}
					scaleAnimation.cancel();
					final ScaleAnimation animation = scaleAnimation;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							topGiftView.setAlpha(1);
							topGiftView.startAnimation(animation);
							postTopGift(item);
						}
					}, 350);
				}
				if (item.getPlayer() != null) {
					Glide.with(mContext).load(ImageUrlUtils.buildImageUrl(item.getPlayer().getHeadImg())).override(avatarSize, avatarSize)
							.placeholder(2130838930).transform(new GlideCircleTransform(mContext)).into(headImageView);
				}
				
				Glide.with(mContext).load(ImageUrlUtils.buildImageUrl(item.getTopGiftImg())).into(topGiftImageView);
			}
			
			// Only the last row fades out, over 2600ms.
			if (groupPosition == count - 1) {
				view.animate().alpha(0).setDuration(2600);
			}
		}

	}

	// posts the top-gift event once, only for gift id 54
	private void postTopGift(FansDevote item){
		// devoteSent is set even when the image is empty, so such an item uses up the latch
		// without an event.
		if(item!=null){
			if(item.getTopGiftId() == 54 && !devoteSent){
				devoteSent = true;
				if(!FileSizeFormat.isEmpty(item.getTopGiftImg())){
					EventBus.getDefault().post(new TypedStringEvent(item.getTopGiftId(), item.getTopGiftNum(), ImageUrlUtils.buildUrl(item.getTopGiftImg())));
				}
			}
		}
	}
	
	public void setPendingFade(boolean pendingFade){
		this.pendingFade = pendingFade;
	}
	
	public void reset(){
		// Clearing the handler makes later renderData calls skip every row; runnables already
		// posted still run.
		handler = null;
		interpolator = null;
		if(scaleAnimation != null){
			scaleAnimation.cancel();
			scaleAnimation = null;
		}
	}
	
}
