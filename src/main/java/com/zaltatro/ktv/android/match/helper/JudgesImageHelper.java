/*
 * Produces the blurred background image for the judges screen. loadImage gets a bitmap through
 * Glide, or decodes the bundled default on an empty URL or a failed load. It hands the bitmap to a
 * background HandlerThread through MessageHandler. processMessage shrinks the bitmap to a twelfth
 * of its size, blurs it with radius 5, and posts the result to the view on its thread. The thread
 * starts in the constructor and quits in onDestroy. A URL equal to the current one is not loaded
 * again.
 */
package com.zaltatro.ktv.android.match.helper;

import com.bumptech.glide.Glide;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.base.BitmapBlurHelper;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.match.widget.JudgesBgImageView;

import java.lang.ref.WeakReference;

/**
 * 评委背景图片帮助类
 */
public class JudgesImageHelper extends BaseDelegate {

	// 当前图片URL
	private String currentUrl;
	// 背景图
	private JudgesBgImageView judgesBgImageView;
	// 模糊处理线程
	private HandlerThread handlerThread;
	// handler
	private MessageHandler handler;

	/**
	 * The blur thread starts here, so every instance needs onDestroy to stop it.
	 */
	public JudgesImageHelper(KtvBaseFragment fragment, View container) {
		super(fragment);
		judgesBgImageView = (JudgesBgImageView) container.findViewById(R.id.fz);
		initHandlerThread();
	}

	private void initHandlerThread() {
		// 开启模糊图片线程
		handlerThread = new HandlerThread("ktv_judges_image_handle_thread");
		handlerThread.start();
		// The handler runs on the background thread's looper, so processMessage runs off the UI
		// thread.
		handler = new MessageHandler(handlerThread.getLooper(), this);
	}

	/**
	 * 加载图片
	 */
	public void loadImage(String url) {
		// An empty URL skips Glide and blurs the bundled default image right away, and it clears
		// currentUrl.
		if (TextUtils.isEmpty(url)) {
			currentUrl = null;
			try {
				// The default image is decoded with a 100 by 100 request; source 1 marks it as the
				// default.
				Bitmap sourceBitmap = com.zaltatro.common.utils.BitmapUtil.decodeSampledBitmap(
						activity.getResources(), R.drawable.lq, 100, 100);
				sendBitmapMessage(sourceBitmap, 1);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		} else if (this.currentUrl == null || !this.currentUrl.equals(url)) {
			// currentUrl is set before the load finishes, so a repeat call with the same URL while
			// it is pending, or after it failed, loads nothing.
			currentUrl = url;
			Glide.with(activity)
					.load(url)
					.asBitmap()
					.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

						@Override
						public void onResourceReady(Bitmap bitmap,
								com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
							try {
								// A null bitmap, or a missing handler, falls back to the bundled
								// default.
								if (bitmap != null && handler != null) {
									sendBitmapMessage(bitmap, 0);
								} else {
									loadDefaultImage();
								}
							} catch (Exception e) {
								e.printStackTrace();
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							loadDefaultImage();
						}
					});
		}
	}

	/**
	 * 如果加载网络图片失败加载默认图片
	 */
	private void loadDefaultImage() {
		try {
			// 拿到本地的图片
			Bitmap sourceBitmap = com.zaltatro.common.utils.BitmapUtil.decodeSampledBitmap(
					activity.getResources(), R.drawable.lq, 100, 100);
			sendBitmapMessage(sourceBitmap, 1);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发消息进行模糊处理
	 */
	private void sendBitmapMessage(Bitmap bitmap, int source) {
		// Bitmaps are dropped once the thread has quit, for example after onDestroy. what is 1 to
		// match the single case in processMessage.
		if (!(handlerThread == null || !handlerThread.isAlive())) {
			Message message = new Message();
			message.what = 1;
			message.obj = bitmap;
			message.arg2 = source;
			handler.sendMessage(message);
		}
	}

	/**
	 * 消息处理
	 */
	private void processMessage(Message message) {
		if (message != null)
			switch (message.what) {
			case 1:
				int width, height;
				Bitmap srcBitmap = (Bitmap) message.obj;
				// Recycled bitmaps are skipped, since they can no longer be read.
				if (srcBitmap != null && !srcBitmap.isRecycled()) {
					width = srcBitmap.getWidth();
					height = srcBitmap.getHeight();
					// Zero-sized bitmaps are skipped; sides under 12 pixels scale to 1,
					// e.g. 600x400 becomes 50x33.
					if (width > 0 && height > 0) {
						// 先缩小图片
						srcBitmap = Bitmap.createScaledBitmap(srcBitmap,
								Math.max(1, width / 12), Math.max(1, height / 12), true);
						Bitmap bitmap = null;
						try {
							// The blur runs on the shrunken copy. If it fails, bitmap stays null
							// and the unblurred copy is shown instead.
							bitmap = BitmapBlurHelper.blur(activity,
									srcBitmap, 5);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (judgesBgImageView != null) {
							final Bitmap result = bitmap;
							final Bitmap scaledBitmap = srcBitmap;
							// The view may only be changed on its own thread, so the result is
							// posted to it.
							judgesBgImageView.post(new Runnable() {

								@Override
								public void run() {
									if (judgesBgImageView != null) {
										if (result != null) {
											judgesBgImageView
													.setImageBitmap(result);
											// The shrunken copy is recycled only when the blurred
											// result replaces it; otherwise it is the bitmap on
											// display.
											scaledBitmap.recycle();
										} else {
											judgesBgImageView
													.setImageBitmap(scaledBitmap);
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

	/**
	 * 真正处理消息的handler类
	 */
	static class MessageHandler extends Handler {

		/**
		 * A weak reference keeps the handler from holding the helper alive. Once the helper is
		 * collected, messages are ignored.
		 */
		private WeakReference<JudgesImageHelper> presenterRef;

		public MessageHandler(Looper looper, JudgesImageHelper presenter) {
			super(looper);
			presenterRef = new WeakReference<JudgesImageHelper>(presenter);
		}

		@Override
		public void handleMessage(Message msg) {
			JudgesImageHelper presenter = presenterRef.get();
			if (presenter != null) {
				presenter.processMessage(msg);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Quitting stops the looper and discards messages still waiting, so no blur runs after
		// destruction.
		handlerThread.quit();
	}

}
