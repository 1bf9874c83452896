/*
 * Builds and animates a tip for a song sent through an invite. The constructor only finds a
 * ViewStub, and nothing is inflated until showTip runs, which needs inviteSong set first. showTip
 * binds the inflated text views and fills them from the nickname and sex, then picks the
 * song-and-wish lines or a single blessing line by screen size. hideWithAnimation later fades and
 * slides that view out and leaves it gone.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;

public class InviteSongTip {

	private View tipView;
	private TextView blessingText;
	private TextView songText;
	private TextView wishText;
	private Activity hostActivity;
	private ViewStub inflateStub;

	public void setInviteSong(InviteMsgSongInfo inviteSong) {
		this.inviteSong = inviteSong;
	}

	public InviteMsgSongInfo getInviteSong() {
		return inviteSong;
	}

	/**
	 * showTip reads this without a null check, so it has to be set before that call.
	 */
	public InviteMsgSongInfo inviteSong;

	public View getTipView() {
		return tipView;
	}

	public InviteSongTip(Activity activity, View rootView){
		this.hostActivity = activity;
		// tipView and the text views stay null until showTip inflates the stub, so
		// hideWithAnimation does nothing before then.
		inflateStub = rootView.findViewById(ResourceIds.ViewIds.inviteTipStub);

	}

	private void bindViews(View view) {
		tipView = view.findViewById(ResourceIds.ViewIds.inviteTipLayout);
		blessingText = (TextView) view.findViewById(ResourceIds.ViewIds.inviteTipBlessingText);
		songText = (TextView) view.findViewById(ResourceIds.ViewIds.inviteTipSongText);
		wishText = view.findViewById(ResourceIds.ViewIds.inviteTipWishText);
		wishText.setTextColor(ThemeHelper.getAccentColor());
	}

	public void showTip(CountdownController mCountdownController) {
		// Inflating removes the stub from its parent, so a second showTip on the same instance has
		// nothing to inflate; call it once.
		bindViews(inflateStub.inflate());
		String nickname = inviteSong.getNickName();
		String blessing, songTip, wish;
		String mers = "TA";
		int sex = inviteSong.getSex();
		// Sex 1 and 0 each pick a pronoun; any other value keeps the default "TA".
		if (sex == 1) {
			mers = "他";
		} else if (inviteSong.getSex() == 0) {
			mers = "她";
		}
		blessing = "先说几句祝福送给" + nickname + "吧";
		songTip = "这首歌送给" + nickname;
		wish = "祝" + mers + " • • •";
		if (songText != null && wishText != null) {
			songText.setText(songTip);
			wishText.setText(wish);
		}

		// The song and wish texts are already set here, so an early return keeps that layout and
		// skips the screen-size check.
		if (mCountdownController.getFirstPointView() == null || tipView == null) {
			return;
		}
		int[] ints = DisplayUtils.getScreenSize(hostActivity);
		// Only when the second value from getScreenSize is below 820 does the tip switch to the
		// yellow blessing line and hide the song and wish texts.
		boolean horizontal = ints[1] >= 820;
		if (!horizontal && blessingText != null) {
			blessingText.setText(blessing);
			blessingText.setTextColor(Color.parseColor("#fff000"));
			if (songText != null) {
				songText.setVisibility(View.GONE);
			}
			if (wishText != null) {
				wishText.setVisibility(View.GONE);
			}
		}

	}

	public void hideWithAnimation() {
		if (tipView == null) {
			return;
		}
		if (tipView.getVisibility() != View.VISIBLE) {
			return;
		}
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		TranslateAnimation translate = new TranslateAnimation(0, 0, 0, -tipView.getHeight());
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(alpha);
		animationSet.addAnimation(translate);
		// Without fill-after the view would snap back when the set ends, so onAnimationEnd sets it
		// gone at that moment.
		animationSet.setFillAfter(false);
		animationSet.setDuration(750);
		animationSet.setInterpolator(new LinearInterpolator());
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tipView.clearAnimation();
				tipView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		tipView.clearAnimation();
		tipView.setAnimation(animationSet);
		animationSet.startNow();
		tipView.invalidate();
	}
}
