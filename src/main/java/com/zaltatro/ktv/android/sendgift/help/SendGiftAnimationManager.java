/*
 * Routes each gift play to one of three animators, each created on first use and wired to the
 * shared animCallback. playGift uses the SVGA effect on effectLayout when specialGiftId is
 * positive, the config switch is on and the effect's resource is ready. Otherwise it uses
 * GiftGLLayer when num is 50 or more and SendGiftAnimation below that. A single playing flag
 * blocks overlapping plays and is cleared only by animCallback.onFinish; pause blocks new plays
 * until resume is called.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.base.GiftEventHost;

/**
 * 礼物动画管理器
 */
public class SendGiftAnimationManager implements GiftEventHost {
	private Context context;

	private SendGiftAnimation giftAnim;
	private SvgaGiftAnimator comboAnim;
	private GiftGLLayer bigGiftAnim;
	private boolean playing;
	private RelativeLayout rootLayout;
	private RelativeLayout effectLayout;
	private Handler handler;
	private AnimationCallback listener;
	private boolean enabled = true;

	public SendGiftAnimationManager(Context context, RelativeLayout rootLayout, Handler handler) {
		this.context = context;
		this.rootLayout = rootLayout;
		// With one layout, the effects share the main layout.
		this.effectLayout = rootLayout;
		this.handler = handler;
	}

	public SendGiftAnimationManager(Context context, RelativeLayout mainLayout, RelativeLayout effectLayout, Handler handler) {
		this.context = context;
		this.rootLayout = mainLayout;
		this.effectLayout = effectLayout;
		this.handler = handler;
	}

	/**
	 * 播放礼物
	 */
	public void playGift(int giftId, String url, int num, int specialGiftId) {
		if (LogUtils.isDebug()) {
			LogUtils.d("SendGiftAnimation: playWith: giftId:" + giftId + " imgurl:" + url + " num:" + num);
		}
		// enabled is false between pause and resume, and rootLayout is null after destroy.
		if (playing || rootLayout == null || !enabled) {
			return;
		}
		rootLayout.setVisibility(View.VISIBLE);

		// The flag is set before an animator is chosen, so it stays set until some animator
		// reports onFinish.
		playing = true;
		if (specialGiftId > 0 && effectLayout != null && ConfigManager.getInstance().getBoolean(ConstantKeys.KEY_SPECIAL_GIFT_ANIM_ENABLED)) {
            effectLayout.setVisibility(View.VISIBLE);
			ApmReporter2.getInstance().start(ApmDataEnum.KTV_SPECIAL_GIFT_ANIM, -2L);
			// When the resource is not ready, the miss is reported and a download is requested for
			// next time, and this play falls through to the quantity-based path.
			if (GiftResourceManager.getInstance().getPlayableGift(specialGiftId) != null) {
				playSpecial(specialGiftId, url, num);
				// The effect plays with specialGiftId, while the report type receives the original
				// giftId.
				comboAnim.setReportType(giftId);
				return;
			} else {
				ApmReporter.report(ApmDataEnum.KTV_SPECIAL_GIFT_ANIM, "01", specialGiftId + "01", false);
				//提前下载特效资源
				GiftResourceManager.getInstance().ensureGiftDownloaded(specialGiftId);
			}
		}

		// For example, 50 goes to GiftGLLayer and 49 to SendGiftAnimation; the dialog's All in
		// quantity, Integer.MAX_VALUE, also counts as large.
		if (num >= 50) { // 大数量
			playMulti(giftId, url, num);
		} else { // 小数量
			playSimple(giftId, url, num);
		}
	}

	private void playSimple(int giftId, String url, int num) {
		if (giftAnim == null) {
			giftAnim = new SendGiftAnimation(context, rootLayout, handler);
			giftAnim.setListener(animCallback);
		}
		giftAnim.playGift(giftId, url, num);
	}

	private void playMulti(int giftId, String url, int num) {
		if (bigGiftAnim == null) {
			bigGiftAnim = new GiftGLLayer(context, rootLayout);
			bigGiftAnim.setListener(animCallback);
		}
		bigGiftAnim.loadAndShow(giftId, url, num);
	}

	private void playSpecial(int giftId, String url, int num) {
		if (comboAnim == null) {
			comboAnim = new SvgaGiftAnimator(context, effectLayout);
			comboAnim.setCallback(animCallback);
		}

		comboAnim.play(giftId, url, num);
	}

	public boolean isPlaying() {
		return this.playing;
	}

	public void resume() {
		enabled = true;
		if (giftAnim != null) {
			giftAnim.onResume();
		}
		if (comboAnim != null) {
			comboAnim.resume();
		}

		if (bigGiftAnim != null) {
			bigGiftAnim.resume();
		}
	}

	public void pause() {
		enabled = false;
		if (giftAnim != null) {
			// SendGiftAnimation.onPause has an empty body, so a simple animation that is already
			// running keeps going.
			giftAnim.onPause();
		}

		if (comboAnim != null) {
			comboAnim.pause();
		}
		if (bigGiftAnim != null) {
			bigGiftAnim.pause();
		}
	}

	public void destroy() {
		if (giftAnim != null) {
			giftAnim.release();
		}
		if (comboAnim != null) {
			comboAnim.release();
		}
		if (bigGiftAnim != null) {
			bigGiftAnim.release();
		}
		// Once rootLayout is null, playGift returns early from then on.
		rootLayout = null;
	}

	public void setListener(AnimationCallback listener) {
		this.listener = listener;
	}

	public interface AnimationCallback {
		void onCancel();

		void onFinish();
	}

	/**
	 * This is assigned with the other instance fields, before any constructor body runs, so it is
	 * already set when the play methods hand it out; onCancel does nothing, so only onFinish
	 * clears playing.
	 */
	private AnimationCallback animCallback = new AnimationCallback() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onFinish() {
			playing = false;
			if (listener != null) {
				listener.onFinish();
			}
		}
	};

}
