/*
 * Shows a blurred background for the judges screen. The source is either a bitmap loaded from a
 * URL through Glide or a bundled default drawable. Each bitmap is sent as a message to a private
 * HandlerThread. There BlurHandler shrinks it to one twelfth, blurs it with radius 5 and posts the
 * result to the background view on its own thread. Once an image is shown, the content layout's
 * background is cleared 150 ms later. imageUrl stops repeat loads of the same URL. onDestroy stops
 * the thread, after which sendBitmap drops new bitmaps.
 */
package com.zaltatro.ktv.android.match.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.base.BitmapBlurUtil;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.match.widget.JudgesBgImageView;

import java.lang.ref.WeakReference;

public class JudgesBgBlurDelegate extends KtvBaseDelegate {
	private JudgesBgImageView backgroundView;
	private View contentView;

	private HandlerThread blurThread;
	private BlurHandler blurHandler;

	/**
	 * Last URL requested, not last URL loaded; null means the default image is in use.
	 */
	private String imageUrl;

	public JudgesBgBlurDelegate(KtvBaseFragment fragment, View rootView) {
		super(fragment);
		backgroundView = (JudgesBgImageView) rootView.findViewById(ResourceIds.ViewIds.ktv_judges_bg_image);
		contentView = rootView.findViewById(ResourceIds.ViewIds.ktv_judges_content_layout);
		// The thread must run before any loadBackground call, because sendBitmap needs its
		// looper-bound handler.
		initThread();
	}

	private void initThread() {
		blurThread = new HandlerThread("ktv_judges_image_handle_thread");
		blurThread.start();
		blurHandler = new BlurHandler(blurThread.getLooper(), this);
	}

	public void loadBackground(String backgroundUrl) {
		if (TextUtils.isEmpty(backgroundUrl)) {
			// Clearing the URL lets a later call with a non-empty URL load again, even if that URL
			// matches an earlier one.
			imageUrl = null;
			try {
				Resources resources = context.getResources();
				Bitmap bitmap = BitmapUtil.decodeSampledBitmap(resources,
						ResourceIds.DrawableIds.ktv_judges_default_bg, 100, 100);
				sendBitmap(bitmap, 1);
			} catch (Exception | OutOfMemoryError e) {
				LogUtil.printException(e);
			}
		} else {
			// imageUrl is set before Glide finishes, so a failed load of a URL is not retried
			// until a different URL or an empty one comes in.
			if (imageUrl == null || !imageUrl.equals(backgroundUrl)) {
				imageUrl = backgroundUrl;
				com.bumptech.glide.Glide.with(context)
						.load(backgroundUrl).asBitmap()
						.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
								try {
									if (bitmap != null && blurHandler != null) {
										sendBitmap(bitmap, 0);
									} else {
										setDefaultBackground();
									}
								} catch (Exception | OutOfMemoryError e) {
									LogUtil.printException(e);
								}
							}

							@Override
							public void onLoadFailed(Exception e,
													 Drawable errorDrawable) {
								super.onLoadFailed(e, errorDrawable);
								setDefaultBackground();
							}
						});
			}
		}
	}

	private void setDefaultBackground() {
		try {
			Resources resources = context.getResources();
			Bitmap bitmap = BitmapUtil.decodeSampledBitmap(resources,
					ResourceIds.DrawableIds.ktv_judges_default_bg, 100, 100);
			sendBitmap(bitmap, 1);
		} catch (Exception | OutOfMemoryError e) {
			LogUtil.printException(e);
		}
	}

	private void sendBitmap(Bitmap bitmap, int delay) {
		// After onDestroy quits the thread, isAlive() is false and the bitmap is discarded without
		// any blur.
		if (blurThread != null && blurThread.isAlive()) {
			Message msg = new Message();
			// what = 1 is the only message kind processBitmap acts on.
			msg.what = 1;
			msg.obj = bitmap;
			msg.arg2 = delay;
			blurHandler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the blur thread; every view change is posted back through backgroundView.post.
	 */
	private void processBitmap(Message msg) {
		if (msg != null) {
			switch (msg.what) {
				case 1:
					final Bitmap tempBitmapBg = (Bitmap) msg.obj;
					if (tempBitmapBg != null && !tempBitmapBg.isRecycled()) {
						int height = tempBitmapBg.getHeight();
						int width = tempBitmapBg.getWidth();
						if (height > 0 && width > 0) {
							// shrink before blurring
							int width1 = Math.max(1, width / 12);
							int height1 = Math.max(1, height / 12);
							final Bitmap scaled = Bitmap
									.createScaledBitmap(tempBitmapBg,
											width1, height1, true);
							Bitmap blur = null;
							// If the blur throws, blur stays null and the unblurred scaled bitmap
							// is shown instead.
							try {
								blur = BitmapBlurUtil.blur(context,
										scaled, 5);
							} catch (OutOfMemoryError
									| Exception e3) {
								LogUtil.printException(e3);
							}
							if (backgroundView != null) {
								final Bitmap result = blur;
								backgroundView.post(new Runnable() {
									@Override
									public void run() {
										if (backgroundView != null) {
											if (result != null) {
												backgroundView
														.setImageBitmap(result);
												// scaled is recycled only when the blurred copy
												// replaced it; otherwise scaled itself is on screen.
												scaled.recycle();
											} else {
												backgroundView
														.setImageBitmap(scaled);
											}
											// The content background is cleared only once, after
											// the new image is set, and only if the delegate is
											// still attached when the 150 ms delay ends.
											if (contentView != null && contentView.getBackground() != null) {
												postDelayed(new Runnable() {
													@Override
													public void run() {
														if (attached) {
															if (contentView != null) {
																contentView.setBackgroundDrawable(null);
															}
														}
													}
												}, 150);
											}
										}
									}
								});
							}
						}
					}

					break;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// quit() stops the looper and drops pending blur messages.
		blurThread.quit();
	}

	/**
	 * Static, with a weak reference to the delegate, so queued messages do not keep the delegate
	 * alive.
	 */
	static class BlurHandler extends Handler {
		private WeakReference<JudgesBgBlurDelegate> owner;

		public BlurHandler(Looper looper,
						   JudgesBgBlurDelegate delegate) {
			super(looper);
			owner = new WeakReference<>(delegate);
		}

		@Override
		public void handleMessage(Message msg) {
			JudgesBgBlurDelegate delegate = owner.get();
			// If the delegate has been collected, the message is dropped.
			if (delegate != null) {
				delegate.processBitmap(msg);
			}
		}
	}
}
