/*
 * Shows an invite greeting banner, with a greeting, a song line and a wish line, inside a root
 * view found in the parent layout. setSongInfo must be called before bindInviteText, which reads
 * the song info without a null check. That method fills the texts from the nickname and sex, and
 * on short screens it keeps only a recolored greeting. playHideAnimation fades the root out while
 * sliding it up by its own height, then hides it.
 */
package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;

public class InviteMsgView {
	
	private View rootView;
	private TextView greetingText;
	private TextView songText;
	private TextView wishText;
	private Activity activity;
	public InviteMsgSongInfo songInfo;
	
	public void setSongInfo(InviteMsgSongInfo songInfo) {
        this.songInfo = songInfo;
    }
	
	public InviteMsgSongInfo getSongInfo() {
		return songInfo;
	}
	
	public View getRootView() {
		return rootView;
	}
	
	public InviteMsgView(Activity activity,View parent) {
		this.activity = activity;
		bindViews(parent);
	}
	
	private void bindViews(View parent){
		rootView = parent.findViewById(R.id.b71);
		greetingText = (TextView) parent.findViewById(R.id.b72);
		songText = (TextView) parent.findViewById(R.id.b73);
		wishText = (TextView) parent.findViewById(R.id.b74);
	}
	
	public void bindInviteText(SongStatusInfo songStatusInfo) {

	    String nickName = songInfo.getNickName();
	    String sexWording = "他";
    	// A sex value of 0 selects "她"; every other value keeps "他".
    	if(songInfo.getSex() == 0){
    		sexWording = "她";
    	}
    	String greetingStr = "先说几句祝福送给"+ nickName +"吧";
    	String songStr = "这首歌送给"+ nickName;
    	String wishStr = "祝"+ sexWording + " • • •";
	    
        // The song and wish lines are set whenever both views exist, even if the status is null.
        if(songText != null && wishText != null){
        	songText.setText(songStr);
        	wishText.setText(wishStr);
        }
	    if (songStatusInfo.getStatus() != null && rootView != null) {
	    	

	        // The second entry of the screen size decides the layout; for example, 800 counts as
	        // small and 1280 does not.
	        boolean isSmallScreen = 
	            NetworkUtils2.getScreenSize(this.activity)[1] < 820; 
	        if (isSmallScreen) {
	        	if(greetingText != null){
	        		greetingText.setText(greetingStr);
		        	greetingText.setTextColor(Color.parseColor("#fff000"));
		        	if(songText != null){
		        		songText.setVisibility(View.GONE);
		        	}
		        	if(wishText != null){
		        		wishText.setVisibility(View.GONE);
		        	}
	        	}
	        } 
	    }
	}
	
	public void playHideAnimation()
	{
		//0 if visible
		if(rootView != null 
				&& rootView.getVisibility() == View.VISIBLE){
			// The height is read before animating so the slide moves the banner up by exactly its
			// own height.
			int tH = rootView.getHeight();//动画之前获取高度
		    
			AlphaAnimation alphaOn = new AlphaAnimation(1.0f, 0.0f);
			TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f, 0.0f, -tH);
			
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(alphaOn);
			set.addAnimation(translate);
			// fillAfter is false, so the view would snap back; onAnimationEnd hides it with GONE
			// to prevent that.
			set.setFillAfter(false);
			set.setDuration(750);
			set.setInterpolator(new LinearInterpolator());
			set.setAnimationListener(new Animation.AnimationListener() {
				 
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					rootView.clearAnimation();
					rootView.setVisibility(View.GONE);
				}
			});
			
			// Any running animation is cleared first, so repeated calls restart the hide from the
			// beginning instead of stacking.
			rootView.clearAnimation();
			rootView.setAnimation(set);
		    
			set.startNow();
			rootView.invalidate();
		}		 
	}

}
