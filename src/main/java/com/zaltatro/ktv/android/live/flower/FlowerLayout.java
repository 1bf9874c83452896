/*
 * A gift button that shows the gift's image and a count label. Each click launches a floating copy
 * of the image through the path animator, adds to a click count and fades in an "x N" combo label.
 * Every click cancels and reposts onClickRunnable, so clicks less than a second apart form one
 * combo. onClickComplete then fires once with the total after a second with no clicks. From the
 * second click of a combo on, onFlowerClick reports the running count. The layout stays GONE until
 * setGift supplies a gift, and clicks do nothing until setEnableSendFlower(true).
 */
package com.zaltatro.ktv.android.live.flower;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.AttrRes;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;

import java.util.ArrayList;
import java.util.List;

public class FlowerLayout extends RelativeLayout implements View.OnClickListener {
	private List<Long> times = new ArrayList<Long>();

	/**
	 * Clicks in the current combo. It is reset only inside onClickRunnable, and only when a
	 * listener is set.
	 */
	private int count = 0;
	private AbstractPathAnimator mAnimator;
	private boolean mJustShowAnimation;
	private OnFlowerClickListener mOnFlowerClickListener;
	private TextView mNumTextView;
	private ImageViewCompat heartView;
	private Handler mHander = new Handler();
	private boolean enableSendFlower = false; 
	private ScaleAnimation clickAnimation; 
	private LinearLayout comboLayout;//可选
    private TextView comboNumTv;
	private Gift gift;
	/**
	 * Runs 1000 ms after the latest click. Without a listener it does nothing, so the count
	 * carries into the next combo and the combo label stays visible.
	 */
	private Runnable onClickRunnable = new Runnable() {
		@Override
		public void run() {
			if(mOnFlowerClickListener!=null){
				mOnFlowerClickListener.onClickComplete(count);
				count = 0;
				hideWithAlpha();
			}
		}
	};

	public void setOnFlowerClickListener(OnFlowerClickListener mFlowerOnClickLisetener) {
		this.mOnFlowerClickListener = mFlowerOnClickLisetener;
	}

	public FlowerLayout(Context context) {
		super(context);
		init(null, 0);
	}

	public FlowerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public FlowerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	/**
	 * Builds the animator config from the ktv_FlowerLayout attributes, then calls initView. At
	 * construction gift is still null, so the view starts hidden.
	 */
	private void init(AttributeSet attrs, int defStyle) {

		final TypedArray a = getContext().obtainStyledAttributes(attrs, AttrRes.Styleable.ktv_FlowerLayout, defStyle, 0);

		AbstractPathAnimator animator = new PathAnimator(AbstractPathAnimator.Config.fromTypeArray(a));
		mAnimator = animator;
		// Reads the styleable entry at index 10, default false. When true, initView builds no
		// child views and the layout only hosts the floating images.
		mJustShowAnimation = a.getBoolean(10, false);
		// Must run after both reads above, since a recycled TypedArray can no longer be read.
		a.recycle();

		initView();
	}
	
	/**
	 * With a null gift it hides the layout and returns, leaving any existing children in place.
	 * Otherwise it rebuilds all children, so setGift can be called again without stacking
	 * duplicate buttons.
	 */
	public void initView(){
		if(gift==null){//判断为 在没有设置gift情况立即退出
			this.setVisibility(GONE);
			return;
		}else{
			this.setVisibility(VISIBLE); 
		}
		// Also removes any floating images still in flight from PathAnimator.
		removeAllViews();
		if (!mJustShowAnimation) {
			mNumTextView = new TextView(getContext());
			mNumTextView.setTextColor(getResources().getColor(R.color.ktv_live_main_color));
			RelativeLayout.LayoutParams numParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			numParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			numParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			numParams.topMargin = 10;// 往下偏移10
			mNumTextView.setId(R.id.ktv_heart_text);
			mNumTextView.setVisibility(INVISIBLE);

			this.addView(mNumTextView, numParams);


			heartView = new ImageViewCompat(getContext());
			heartView.setId(R.id.ktv_heart_img);

			Glide.with(getContext()).load(ImageUrlUtils.getImageUrl(gift.getImg())).into(heartView);
			mNumTextView.setOnClickListener(this);
			heartView.setOnClickListener(this);

			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
					getResources().getDimensionPixelOffset(R.dimen.ktv_flower_icon_size),
					getResources().getDimensionPixelOffset(R.dimen.ktv_flower_icon_size));

			// The image is placed above the count label by the label's id, which is why the
			// label's id is set before it is added.
			imgParams.addRule(RelativeLayout.ABOVE, R.id.ktv_heart_text);
			imgParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

			imgParams.rightMargin = NetworkUtils2.dipToPx(getContext(), 35.0F);
			this.addView(heartView, imgParams);

			//连击结果的布局
			ImageViewCompat heartCombo = new ImageViewCompat(getContext());
			heartCombo.setBackgroundResource(R.drawable.ktv_flower_combo);
			heartCombo.setId(R.id.ktv_heart_img_1);
			RelativeLayout.LayoutParams comboHeartParam = new RelativeLayout.LayoutParams(
					NetworkUtils2.dipToPx(getContext(), 15.0F), NetworkUtils2.dipToPx(getContext(), 15.0F));
			comboHeartParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			comboHeartParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			comboHeartParam.bottomMargin=NetworkUtils2.dipToPx(getContext(), 55.0F); 
			comboHeartParam.rightMargin=NetworkUtils2.dipToPx(getContext(), 18.0F); 
			this.addView(heartCombo,comboHeartParam);
			
			RelativeLayout.LayoutParams comboLayoutParam = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT); 
			comboLayoutParam.addRule(RelativeLayout.ABOVE, R.id.ktv_heart_img_1);
			comboLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			// Ties the combo row's left edge to the gift image while its right side stays pinned
			// to the parent.
			comboLayoutParam.addRule(RelativeLayout.ALIGN_LEFT, R.id.ktv_heart_img);  
			comboLayoutParam.leftMargin=NetworkUtils2.dipToPx(getContext(), 5.0F);
			comboLayoutParam.rightMargin=NetworkUtils2.dipToPx(getContext(), 14.0F); 
			comboLayout=new LinearLayout(getContext());  
			comboLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Starts fully transparent. showWithAlpha only animates from exactly 0, so this lets
			// the first click fade the combo row in.
			comboLayout.setAlpha(0);
			comboNumTv=new TextView(getContext()); 
			comboNumTv.setTextSize(18);
			comboNumTv.getPaint().setFakeBoldText(true);
			comboNumTv.setTextColor(0xffffffff); 
			comboNumTv.setPadding(NetworkUtils2.dipToPx(getContext(), 5.0F),0, 0, 0);
			LinearLayout.LayoutParams linearLayoutP=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			comboLayout.addView(comboNumTv,linearLayoutP);
			this.addView(comboLayout,comboLayoutParam);
		}
	}

	/**
	 * Fades only from exactly 1.0, so no fade-out starts while a fade-in is still partway. The
	 * keyframes 1, 0, 0 over 400 ms reach 0 at 200 ms and hold there.
	 */
	private void hideWithAlpha() {
		if(comboLayout!=null && comboLayout.getAlpha()==1.0F){
			final View hideView = comboLayout;
			clearAnims(hideView);
			AnimatorSet set = new AnimatorSet();
			//透明消失
			ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(hideView, "alpha", new float[]{1f,0f,0f});
			set.setDuration(400);
			set.play(alphaAnim);
			set.start();
		}
	}

	/**
	 * Mirror of hideWithAlpha: it runs only from alpha exactly 0, and 0, 1, 1 over 400 ms reaches
	 * full opacity at 200 ms.
	 */
	private void showWithAlpha() {
		if(comboLayout!=null && comboLayout.getAlpha()==0.0F){
			final View hideView = comboLayout;
			clearAnims(hideView); 
			AnimatorSet set = new AnimatorSet();
			//透明显示
			ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(hideView, "alpha", new float[]{0f,1f,1f});
			set.setDuration(400); 
			set.play(alphaAnim);
			set.start();
		}
	}

	/**
	 * Cancels both kinds of view animation that may be running: a classic Animation and the
	 * ViewPropertyAnimator. It then clears the view's animation slot.
	 */
	private void clearAnims(View hideView){
		Animation anim = hideView.getAnimation();
		if(anim!=null){
			anim.cancel();
		}

		if (hideView.animate() != null)
			hideView.animate().cancel();

		hideView.clearAnimation();
	}

	public AbstractPathAnimator getAnimator() {
		return mAnimator;
	}

	/**
	 * Goes through the overridden clearAnimation, which also removes every child. The button stays
	 * empty until setGift or initView rebuilds it.
	 */
	public void setAnimator(AbstractPathAnimator animator) {
		clearAnimation();
		this.mAnimator = animator;
	}

	@Override
	public void clearAnimation() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).clearAnimation();;
		}
		removeAllViews();
	}

	public void addHeart() {
		addHeart(0);
	}
	/**
	 * Each call makes a new ImageView with the gift image and hands it to mAnimator, which adds it
	 * to this layout and removes it when its animation ends. Does nothing while gift is null.
	 */
	public void addHeart(int delay) {
		if(gift!=null){
			ImageView v = new ImageView(getContext());
			Glide.with(getContext()).load(ImageUrlUtils.getImageUrl(gift.getImg())).into(v);
			mAnimator.start(v, this, delay);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(enableSendFlower){
			// Drops the pending completion callback so the one-second combo window restarts from
			// this click.
			mHander.removeCallbacks(onClickRunnable);
			addHeart();
			count++;
			// First click: count 1, no callback. Second: onFlowerClick(2). Third:
			// onFlowerClick(3), and so on until the combo ends.
			if(count>=2){
				if(mOnFlowerClickListener!=null){
					mOnFlowerClickListener.onFlowerClick(count); 
				}
			}
			comboNumTv.setText("x "+count);
			showWithAlpha();
			// Created once and reused. It scales from 1.2 down to 0.9 around the view's centre
			// over 300 ms.
			if(clickAnimation==null){
				clickAnimation = new ScaleAnimation(1.2f, 0.9f, 1.2f, 0.9f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				clickAnimation.setDuration(300);
			}
			// Cancelled before restarting so that rapid clicks restart the pulse from 1.2.
			clickAnimation.cancel();
			heartView.startAnimation(clickAnimation);
			mHander.postDelayed(onClickRunnable, 1000);
		}
	}
	
	public void setEnableSendFlower(boolean enableSendFlower){
		this.enableSendFlower=enableSendFlower;
	}

	/**
	 * Does nothing when the label was never built, that is when gift is null or only the animation
	 * is shown.
	 */
	public void setFlowerNum(int flowerNum) {
		if (mNumTextView != null) {
			mNumTextView.setText(String.valueOf(flowerNum));
		}
	}
	public void setFlowerTxt(String text){
		if(mNumTextView!=null){
			mNumTextView.setText(text);
		}
	}
	/**
	 * Reads the count back from the label text through FileSizeFormat.parseInt, passing 0 as its
	 * second argument. Returns 0 when the label does not exist.
	 */
	public int getFlowerNum(){
		if(mNumTextView!=null){
			return FileSizeFormat.parseInt(mNumTextView.getText().toString(), 0);
		}else{
			return 0;
		}
	}
	public Gift getGift() {
		return gift;
	}
	/**
	 * Rebuilds the children for the new gift. Passing null hides the layout but keeps the old
	 * children.
	 */
	public void setGift(Gift gift) { 
		this.gift = gift;
		initView();
	} 
}
