/*
 * A horizontal star rating row that builds one child per star and repaints those children with
 * full, half or empty drawables from a numeric rating. Stars come either from styled attributes in
 * the attribute-set constructor or from a later setStarTotalCount call; the animated variant
 * inflates a layout per star that also holds explosion and ripple views. Every star's click
 * listener turns its child index into a 1-based rating, repaints through setStar and notifies the
 * listener. The animation methods move, scale or fade the current children, so they act on
 * whichever stars were built last.
 */
package com.zaltatro.ktv.android.common.widget.seekbar;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.AttrRes;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.match.widget.ExplosionView;
import com.zaltatro.ktv.android.match.widget.WaterWaveView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class KtvRatingBar extends LinearLayout{

	private int starCount;//星星数量
	private float starImageSize;//星星图片大小
	private float starMarginRight;
	private boolean mClickable;
	private Drawable starEmptyDrawable;//默认状态
	private Drawable starFillDrawable;//选中状态
	private Drawable starHalfDrawable;//半颗星状态
	private OnRatingChangeListener onRatingChangeListener;
	private Context mContext;
	
	public KtvRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.setOrientation(HORIZONTAL);
		// The attributes are read by index: 0 size, 1 count, 2 empty drawable, 3 fill drawable, 5
		// right margin, 6 clickable. Index 4 is not read, so the half drawable comes only from
		// setStarHalfDrawable.
		TypedArray ratingbar = context
				.obtainStyledAttributes(attrs, AttrRes.Styleable.ktv_RatingBar);
		starImageSize = ratingbar.getDimension(0, 20f);// 获取星星大小，可以自定义。
		starCount = ratingbar.getInteger(1, 5);// 默认星星数为5
		
		starMarginRight = ratingbar.getDimension(5, 0);
		
		starEmptyDrawable = ratingbar
				.getDrawable(2);// 默认星星图标
		starFillDrawable = ratingbar
				.getDrawable(3);// 选中状态下图标

		mClickable = ratingbar
				.getBoolean(6, true);// 默认可点击
		ratingbar.recycle();
		for (int i = 0; i < starCount; i++) {
			ImageView imageView = getStarImageView(context, attrs);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					if(mClickable){
						// The child index is 0-based, so clicking the third star gives rating 3,
						// which fills stars 0 to 2.
						setStar(KtvRatingBar.this.indexOfChild(clickedView) + 1);
						if(onRatingChangeListener != null){
							onRatingChangeListener
							.onRatingChange(KtvRatingBar.this.indexOfChild(clickedView) + 1);
						}
					}
				}
			});
			this.addView(imageView);
		}
	}

	/**
	 * Builds no stars, and starCount and starImageSize stay 0. Call setStarImageSize and set the
	 * drawables before setStarTotalCount, because each star is sized and given its empty image
	 * when it is created.
	 */
	public KtvRatingBar(Context context){
		super(context);
		mContext = context;
		this.setOrientation(HORIZONTAL);
		starMarginRight = NetworkUtils2.dip2px(mContext, 3);
		starEmptyDrawable = getResources().getDrawable(R.drawable.w3);
		mClickable = false;
	}
	
	private ImageView getStarImageView(Context context, AttributeSet attrs) {
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Math.round(starImageSize), Math.round(starImageSize));
		params.setMargins(0, 0, (int) starMarginRight, 0);
		imageView.setLayoutParams(params);
		imageView.setPadding(0, 0, 0, 0);
		// setStar finds the image through this tag, so the tag must match the one used in the
		// inflated animated layout.
		imageView.setTag("imageview");
		imageView.setImageDrawable(starEmptyDrawable);
		imageView.setMaxWidth(10);
		imageView.setMaxHeight(10);
		return imageView;
	}

	/**
	 * @param StarTotalCount
	 *            the starCount to set
	 */
	public void setStarTotalCount(int StarTotalCount) {
		this.starCount = StarTotalCount;
		// Clears the old stars so a repeat call replaces the row instead of appending to it.
		if(this.getChildCount()>0){
			removeAllViews();
		}
		for (int i = 0; i < StarTotalCount; i++) {
			ImageView imageView = getStarImageView(mContext, null);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					if(mClickable){
						setStar(KtvRatingBar.this.indexOfChild(clickedView) + 1);
						if(onRatingChangeListener != null){
							onRatingChangeListener
							.onRatingChange(KtvRatingBar.this.indexOfChild(clickedView) + 1);
						}
					}
				}
			});
			this.addView(imageView);
		}
	}

	/**
	 * @param star
	 *            the star to set
	 */
	public void setStar(float star) {
		// The integer part s picks how many stars are filled, and f is the fractional part. Going
		// through decimal strings gives an exact fraction, for example 2.3 gives 0.3 and not a
		// float residue.
		int s = (int) star;
		BigDecimal b1 = new BigDecimal(Float.toString(star));
		BigDecimal b2 = new BigDecimal(Integer.toString(s));
		float f = b1.subtract(b2).floatValue();
			
		float floatStar = s;
		// Clamps the fill count to 0 to starCount, so 7 on five stars fills all five and a
		// negative rating fills none.
		if(floatStar > starCount){
			floatStar = starCount;
		}
		if(floatStar<0)
			floatStar=0;
		
		for (int i = 0; i < floatStar; i++) {
			ImageView imageView = (ImageView) this.getChildAt(i).findViewWithTag(
					"imageview");
			if(imageView != null){
				imageView.setImageDrawable(starFillDrawable);
			}
		}
		//绘制半颗星
		if (f > 0 && s < starCount) {
			ImageView imageView = (ImageView) this.getChildAt(s).findViewWithTag(
					"imageview");
			if(imageView != null){
			    imageView.setImageDrawable(starHalfDrawable);
			}
			for (int i = starCount-1; i >= floatStar + 1.0f; i--) {
				ImageView emptyImageView = (ImageView) this.getChildAt(i).findViewWithTag(
						"imageview");
				if(emptyImageView != null){
					emptyImageView.setImageDrawable(starEmptyDrawable);
				}
			}
		}else{
			// Empties every star from the last one down to index floatStar. For 3.0 on five stars
			// that is children 4 and 3, and for a full rating the loop does not run.
			for (int i = starCount-1; i >= floatStar; i--) {
				ImageView imageView = (ImageView) this.getChildAt(i).findViewWithTag(
						"imageview");
				if(imageView != null){
					imageView.setImageDrawable(starEmptyDrawable);
				}
			}
		}
	}
	
	
	
	public void setStarTotalCount(int StarTotalCount,boolean needWaveAnim){
		this.starCount = StarTotalCount;
		if(this.getChildCount()>0){
			removeAllViews();
		}
		for (int i = 0; i < StarTotalCount; i++) {
			View view = getAnimateStarImageView(mContext);
			view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View clickedView) {
						if(mClickable){
							setStar(KtvRatingBar.this.indexOfChild(clickedView) + 1);
							if(onRatingChangeListener != null){
								onRatingChangeListener
								.onRatingChange(KtvRatingBar.this.indexOfChild(clickedView) + 1);
							}
						}
					}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The first star is offset only by the margin, and each later star is pulled 14dp left
			// so the inflated star frames overlap.
			params.leftMargin = (i==0) ? (int) starMarginRight : (int)(-NetworkUtils2.dip2px(mContext, 14)+starMarginRight);
			this.addView(view,params);
		}
	}
	
	private View getAnimateStarImageView(Context context) {
	    // Layout j3 must contain a view tagged "imageview", and startExplosion and startWave look
	    // for the tags "explosionview" and "waterwaveview" in the same star view.
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View view = inflater.inflate(R.layout.j3, null);
	    ImageView starImageView = (ImageView)view.findViewWithTag("imageview");
	    starImageView.setImageDrawable(starEmptyDrawable);
	    starImageView.setMaxWidth(10);
	    starImageView.setMaxHeight(10);
	    starImageView.setPadding(0, 0, 0, 0);
	    return view;
	}
	
	public void startExplosion(){
	    int count = getChildCount();
	    if(count > 0){
	        // Casts the last child's tagged view to ExplosionView, so this only applies to stars
	        // built by the animated setStarTotalCount.
	        ExplosionView explosionView = (ExplosionView)this.getChildAt(count - 1).findViewWithTag("explosionview");
	        explosionView.setVisibility(View.VISIBLE);
	        explosionView.explode();
	    }
	}
	
	public void startWave(View view){
	    // The view passed in should be one of the inflated animated star views that holds a view
	    // tagged "waterwaveview".
	    WaterWaveView waterWaveView = (WaterWaveView)view.findViewWithTag("waterwaveview");
	    waterWaveView.setVisibility(View.VISIBLE);
	    waterWaveView.setStartOffset(-100);
	    waterWaveView.startRipple();
		
	}
	
	/**
	 * 
	 * @param visibility
	 * @return 返回最后一个星星view，没有时为null
	 */
	public View setLastViewVisibility(int visibility){
	    int count = getChildCount();
        View view = null;
	    if(count > 0){
	        view = this.getChildAt(count - 1);
	        view.setVisibility(visibility);
	    }
	    return view;
	}
	
	public View[] setLastTwoViewVisibility(int visibility){
	    // The array keeps two slots and leaves both null when there are fewer than two children,
	    // so callers must check each element.
	    View[] views = new View[2];
	    int count = getChildCount();
        if(count > 1){
            views[0] = this.getChildAt(count - 2);
            views[0].setVisibility(visibility);
            views[1] = this.getChildAt(count - 1);
            views[1].setVisibility(visibility);
        }
        return views;
	}
	
	public View[] setLastThreeViewVisibility(int visibility){
	    // Like the two-view variant, all three slots stay null unless at least three children
	    // exist.
	    View[] views = new View[3];
        int count = getChildCount();
        if(count > 2){
            views[0] = this.getChildAt(count - 3);
            views[0].setVisibility(visibility);
            views[1] = this.getChildAt(count - 2);
            views[1].setVisibility(visibility);
            views[2] = this.getChildAt(count - 1);
            views[2].setVisibility(visibility);
        }
        return views;
	}
	
	public void setStarFillDrawable(Drawable starFillDrawable) {
		this.starFillDrawable = starFillDrawable;
	}

	public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
		this.starEmptyDrawable = starEmptyDrawable;
	}

	public void setStarHalfDrawable(
			Drawable starHalfDrawable) {
		this.starHalfDrawable = starHalfDrawable;
	}

	public void setStarImageSize(float starImageSize) {
		this.starImageSize = starImageSize;
	}
	
	public float getStarMarginRight() {
		return starMarginRight;
	}

	/**
	 * @param onRatingChangeListener
	 *            the onRatingChangeListener to set
	 */
	public void setOnRatingChangeListener(
			OnRatingChangeListener onRatingChangeListener) {
		this.onRatingChangeListener = onRatingChangeListener;
	}

	/**
	 * @param mClickable
	 *            the mClickable to set
	 */
	public void setStarClickable(boolean mClickable) {
		this.mClickable = mClickable;
	}

	public interface OnRatingChangeListener {
		public void onRatingChange(int RatingCount);
	}
	
	public void startTranzToPostion(int x){
		int[] location=new int[2];
		for(int z=0;z<getChildCount();z++){
			final View v=getChildAt(z);
			v.getLocationOnScreen(location);//得到当前位置
			// The shift equals x minus the star's current screen left edge, minus 65% of its
			// width. A star at screen x 300 and 40px wide, with x 100, moves by -226.
			float tranlationX=-(location[0]-x+v.getWidth()*0.65f);
			ObjectAnimator anim=ObjectAnimator.ofPropertyValuesHolder(v, 
					PropertyValuesHolder.ofFloat("scaleX", 1f,0.3f),
					PropertyValuesHolder.ofFloat("scaleY", 1f,0.3f),
					PropertyValuesHolder.ofFloat("translationX", 0,tranlationX)).setDuration(500);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Past 45% of the animation the star is hidden, and it stays INVISIBLE after
					// the animation ends until something such as startFromSmallToBig shows it
					// again.
					if(animation.getAnimatedFraction()>0.45f){
						v.setVisibility(View.INVISIBLE);
					}
				}
			});
			anim.start();
		}
	}
		
	/**
	 * 星星从小变大，并从左侧依次展开
	 */
	public void startFromSmallToBig(){
		for(int i=0;i<getChildCount();i++){
			final View v=getChildAt(i);
			// Hidden first so each star appears only after 45% of its grow animation.
			v.setVisibility(View.INVISIBLE);
			ObjectAnimator anim=ObjectAnimator.ofPropertyValuesHolder(v, 
					PropertyValuesHolder.ofFloat("scaleX",0.3f,1f),
					PropertyValuesHolder.ofFloat("scaleY", 0.3f,1f),
					PropertyValuesHolder.ofFloat("translationX", 
							-(i*(NetworkUtils2.dip2px(mContext, 15)+getStarMarginRight())),0)).setDuration(300);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if(animation.getAnimatedFraction()>0.45f){
						v.setVisibility(View.VISIBLE);
					}
				}
			});
			anim.start();
		}
	}
	
	public void startStarFromTop(){
		AnimatorSet set=new AnimatorSet();
		List<Animator> list=new ArrayList<Animator>();
		for(int i=0;i<getChildCount();i++){
			View v=getChildAt(i);
			ObjectAnimator anim=ObjectAnimator.ofPropertyValuesHolder(v, 
					PropertyValuesHolder.ofFloat("translationY",(float)-v.getHeight(),0)).setDuration(300);
			// Start delays of 100ms per index make the stars drop in one after another even though
			// the set plays them together.
			anim.setStartDelay(i*100);				
			list.add(anim);
		}
		set.playTogether(list);
		set.start();
	}
	
	public void startStarToBottom(){
		AnimatorSet set=new AnimatorSet();
		List<Animator> list=new ArrayList<Animator>();
		for(int i=0;i<getChildCount();i++){
			View v=getChildAt(i);
			ObjectAnimator anim=ObjectAnimator.ofPropertyValuesHolder(v, 
					PropertyValuesHolder.ofFloat("translationY",0,(float)(v.getHeight()))).setDuration(300);
			// Staggers the stars the same way as startStarFromTop, sliding each one down by its
			// own height.
			anim.setStartDelay(i*100);				
			list.add(anim);
		}
		set.playTogether(list);
		set.start();
	}
}
