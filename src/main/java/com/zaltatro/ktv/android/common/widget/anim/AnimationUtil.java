/*
 * Static helpers that build and start view animations: a shrink-then-hold pulse, a flight that
 * moves a view between screen points while fading it, a 3D flip, a fade factory and a rotation
 * shake. The two download entry points turn view positions into screen coordinates and pass them
 * to downloadAnimation. downloadAnimation runs a DownloadAnimation and a fade together, hides the
 * view when done, then notifies an optional MusicAnimationListener. The 3D flip wraps
 * Rotate3dAnimation with a fixed depth and duration.
 */
package com.zaltatro.ktv.android.common.widget.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.DisplayUtils;

public class AnimationUtil {

	/**
	 * Length in ms shared by both the movement and the fade in downloadAnimation.
	 */
	public static final long ANIM_DURATION = 1200l;
    
	public static void showPraiseAnim(final View imageView){
 
		// Shrinks to half size about the view's centre.
		ScaleAnimation zoomOut = new ScaleAnimation(1.0f,0.5f,1.0f,0.5f, 
				ScaleAnimation.RELATIVE_TO_SELF,0.5f,
				ScaleAnimation.RELATIVE_TO_SELF,0.5f);
		zoomOut.setDuration(700);
		// Cancels any animation already running on the view before the shrink starts.
		imageView.clearAnimation();
		imageView.startAnimation(zoomOut);
 
		// Scales 1.0 to 1.0, so after the shrink ends and the view snaps back it only holds the
		// view at full size for 1000 ms.
		final ScaleAnimation zoomIn = new ScaleAnimation(1.0f,1.0f,1.0f,1.0f, 
				ScaleAnimation.RELATIVE_TO_SELF,0.5f,
				ScaleAnimation.RELATIVE_TO_SELF,0.5f);
		zoomIn.setDuration(1000);
		
		// Chains the two steps: the hold starts only when the 700 ms shrink ends.
		zoomOut.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				imageView.startAnimation(zoomIn);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationStart(Animation animation) {}});
	}

	public static void startDownloadSongAnimation(Context context, View startView, View endView, View animView, final MusicAnimationListener listener) {
		// A null animView ends the call with nothing done; startView and endView are dereferenced
		// without checks.
		if (animView == null) {
			return;
		}
		animView.clearAnimation();

		int[] startLoc = new int[2];
		startView.getLocationOnScreen(startLoc);
		
		int[] endLoc = new int[2];
		endView.getLocationOnScreen(endLoc);
		
		float fromX = startLoc[0];
		float fromY = startLoc[1];
		
		// The start point is startView's horizontal centre and one view height above its top, e.g.
		// top 500 and height 60 give 440.
		float startViewX = fromX + (startView.getWidth() / 2);
		float startViewY = fromY - startView.getHeight();

        float endViewX = endLoc[0] + (endView.getWidth() / 2);
        // End point is endView's vertical centre, e.g. top 800 and height 60
        // give 830.
        float endViewY = endLoc[1] + endView.getHeight() / 2;
		
		downloadAnimation(animView, startViewX, endViewX, startViewY, endViewY, listener);
	}
	
	public static void startDownloadAnimationToMenu(Context context, View startView, View animView, final MusicAnimationListener listener) {
		if (animView == null) {
			return;
		}
		
		
		// The target is a fixed point near the top right of the screen, 100 dp in from the right
		// edge and 10 dp down, converted to pixels for this display.
		int width = DisplayUtils.getScreenSize(context)[0];
		int[] loc = new int[2];
		startView.getLocationOnScreen(loc);

		float fromX = loc[0];
		float toX = width - DimenUtils.dipToPx(context, 100);
		float fromY = loc[1];
		float toY = DimenUtils.dipToPx(context, 10);
		downloadAnimation(animView, fromX, toX, fromY, toY, listener);
	}
	
	/**
	 * Runs movement and fade together for ANIM_DURATION. The view is made visible at the start and
	 * set GONE at the end, so it shows only while flying. The screen positions are used directly
	 * as translation values.
	 */
	private static void downloadAnimation(final View animView,float fromX, float toX, float fromY, float toY, final MusicAnimationListener listener) {
		animView.bringToFront();
		animView.setVisibility(View.VISIBLE);
		// Passing false lets each child keep its own interpolator instead of sharing the set's.
		AnimationSet animation = new AnimationSet(false);
		Animation translateAnimation = new DownloadAnimation(fromX, toX, fromY, toY);
		translateAnimation.setDuration(ANIM_DURATION);
		Animation alphaAnimation = new AlphaAnimation(1.f,0.2f);
		alphaAnimation.setDuration(ANIM_DURATION);

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }
			@Override
			public void onAnimationRepeat(Animation animation) { }
			@Override
			public void onAnimationEnd(Animation animation) {
				animView.setVisibility(View.GONE);
				if(listener != null){
					listener.onAnimationEnd();
				}
			}
		});
		
		animation.addAnimation(alphaAnimation);
		animation.addAnimation(translateAnimation);
		animView.setAnimation(animation);
		animation.start();
	}
	
	
	/**
	 * Flips animView in 3D about its centre for 1000 ms and keeps the final frame; a null view
	 * does nothing. The interpolator and both listeners go straight to Rotate3dAnimation. Width
	 * and height are read at call time, so the view should already be laid out.
	 */
	public static void viewRotate3dAnimation(View animView,float fromDegrees, float toDegrees,
	        boolean reverse,boolean overHalfTurn180,Interpolator interpolator,Animation.AnimationListener aniListener,Rotate3dAnimation.InterpolatedTimeListener linsnter){  
		if(animView == null) return;
		 final float centerX = animView.getWidth() / 2.0f;  
		 final float centerY = animView.getHeight() / 2.0f;  
		 final float depthZ = 310.0f;  
		 Rotate3dAnimation rotation =
                 new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, depthZ, reverse,overHalfTurn180);
		 rotation.setDuration(1000);  
		 rotation.setFillAfter(true);  
		 rotation.setInterpolator(interpolator);
		 rotation.setAnimationListener(aniListener);
		 rotation.setListener(linsnter);
		 animView.startAnimation(rotation);  
	}
	

	
	
	public interface MusicAnimationListener {
		public void onAnimationEnd();
	}
	
	/**
	 * Returns an unstarted fade; repeatCount and repeatMode take Animation constants such as
	 * INFINITE and REVERSE.
	 */
	public static Animation getAlphaAnimation(float from, float to,int repeatCount,int repeatMode,long duration) {
		Animation alphaAnimation = new AlphaAnimation(from, to);
		alphaAnimation.setRepeatCount(repeatCount);
		alphaAnimation.setRepeatMode(repeatMode);
		alphaAnimation.setDuration(duration);
		return alphaAnimation;
	}

	/** Shakes the view by rotating it to and fro the given number of times, each taking duration ms. */
	public static void rotateShakeViewAnimation(View view, int times, int duration) {
		if (view == null || times <= 0) {
			return;
		}
		android.animation.ObjectAnimator shake = android.animation.ObjectAnimator.ofFloat(view, "rotation",
				0f, -10f, 10f, -10f, 10f, 0f);
		shake.setDuration(duration);
		// Each run is the full sway, and the repeat count is times - 1, so there are times runs in
		// all; e.g. times 3 repeats twice.
		shake.setRepeatCount(times - 1);
		shake.start();
	}
}
