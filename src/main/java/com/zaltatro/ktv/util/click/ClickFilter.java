package com.zaltatro.ktv.util.click;

import android.content.Context;
import android.os.SystemClock;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.util.span.ImageSpanHelper;

import java.util.List;

/**
 * Filters repeated taps: a tap counts as "fast" when it comes within the interval of the last tap
 * that was let through (800 ms unless a call names another interval). A fast tap does not move the
 * mark, so a burst of taps lets through only the first.
 */
public class ClickFilter {
	public static final long DEFAULT_INTERVAL = 800;

	private static long lastClickTime = 0;
	private static long lastRepeatTime = 0;

	protected ClickFilter() {
	}

	/**
	 * True (ignore this tap) when the last tap that was let through is less than intervalMs ago.
	 */
	public static synchronized boolean isFastClick(long intervalMs) {
		long now = SystemClock.elapsedRealtime();
		// A mark later than now was set on a clock since restarted, so it is no recent tap.
		if (lastClickTime > 0 && now >= lastClickTime && now - lastClickTime < intervalMs) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	public static boolean isFastClick() {
		return isFastClick(DEFAULT_INTERVAL);
	}

	public static boolean isFastDoubleClick() {
		return isFastDoubleClick(DEFAULT_INTERVAL);
	}

	/**
	 * As isFastClick, but a check at the very instant of the tap let through passes: it is that tap,
	 * checked again by a nested handler (a panel's click and the page listener it calls both ask).
	 */
	public static synchronized boolean isFastDoubleClick(long intervalMs) {
		if (lastClickTime > 0 && SystemClock.elapsedRealtime() == lastClickTime) {
			return false;
		}
		return isFastClick(intervalMs);
	}

	public static boolean isFastClickWithin(long intervalMs) {
		return isFastClick(intervalMs);
	}

	/**
	 * The repeated-tap check keeps a mark of its own: pages ask it on the same tap that already
	 * passed isFastClick/isFastDoubleClick (e.g. a create button under the page's 500 ms filter).
	 */
	public static synchronized boolean isRepeatClick() {
		long now = SystemClock.elapsedRealtime();
		if (lastRepeatTime > 0 && now >= lastRepeatTime && now - lastRepeatTime < DEFAULT_INTERVAL) {
			return true;
		}
		lastRepeatTime = now;
		return false;
	}

	public static boolean isRepeatedClick() {
		return isRepeatClick();
	}

	public static boolean isInvalidClick() {
		return isFastClick();
	}

	public static boolean isDoubleClick() {
		return isFastClick();
	}

	/**
	 * True when a tap may go ahead now (the opposite of isFastClick).
	 */
	public static boolean tryAcquire(long intervalMs) {
		return !isFastClick(intervalMs);
	}

	/**
	 * Forgets the last tap (for tests and for pages that reset their state).
	 */
	public static synchronized void reset() {
		lastClickTime = 0;
		lastRepeatTime = 0;
	}

	/**
	 * Song kind for the record statistics: 1 has a pitch line, 2 has word-timed lyrics (a krc id)
	 * but no pitch, 3 has neither, whatever the song's source (fromType).
	 */
	public static int getSongType(int fromType, int hasPitch, int krcId) {
		if (hasPitch == 1) {
			return 1;
		}
		return krcId > 0 ? 2 : 3;
	}

	/**
	 * Text helpers the pages call under this name: "%N$" markers become the drawables of imageIds
	 * (see {@link ImageSpanHelper}); the styled forms take segments with their own colour and size.
	 */
	public static void setText(Context context, TextView textView, String text, List<Integer> imageIds,
							   Integer imageSize, View.OnClickListener listener) {
		ImageSpanHelper.setTextWithImages(context, textView, text, imageIds, imageSize);
		if (textView != null && listener != null) {
			textView.setOnClickListener(listener);
		}
	}

	public static void setImageText(Context context, TextView textView, String text, List<Integer> imageIds,
									Integer imageSize) {
		ImageSpanHelper.setTextWithImages(context, textView, text, imageIds, imageSize);
	}

	public static void setTextWithImages(Context context, TextView textView, String text, List<Integer> imageIds,
										 Integer imageSize) {
		ImageSpanHelper.setTextWithImages(context, textView, text, imageIds, imageSize);
	}

	public static void setStyledText(Context context, TextView textView, List<String> texts, List<Integer> colors,
									 List<Float> sizes, boolean sizeInDip, List<ClickableSpan> clicks) {
		ImageSpanHelper.setStyledText(context, textView, texts, colors, sizes, null, sizeInDip, clicks);
	}

	public static void setStyledText(Context context, TextView textView, List<String> texts, List<Integer> colors,
									 List<Float> sizes, List<Integer> styles, boolean sizeInDip,
									 List<ClickableSpan> clicks) {
		ImageSpanHelper.setStyledText(context, textView, texts, colors, sizes, styles, sizeInDip, clicks);
	}

	public static void setSpanText(Context context, TextView textView, List<String> texts, List<Integer> colors,
								   List<Float> sizes, boolean sizeInDip, List<ClickableSpan> clicks) {
		ImageSpanHelper.setStyledText(context, textView, texts, colors, sizes, null, sizeInDip, clicks);
	}

	public static void setMultiStyleText(Context context, TextView textView, List<String> texts,
										 List<Integer> colors, List<Float> sizes, List<Integer> styles,
										 boolean sizeInDip, List<ClickableSpan> clicks) {
		ImageSpanHelper.setStyledText(context, textView, texts, colors, sizes, styles, sizeInDip, clicks);
	}

	/** The version code of the app the context belongs to, as text; "0" when it is unknown. */
	public static String getClientVersion(Context context) {
		if (context == null) {
			return "0";
		}
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			return "0";
		}
	}

	/** The device id the recommendation requests are keyed by. */
	public static String getFilterValue(Context context) {
		return com.zaltatro.common.utils.SystemUtils.getDeviceId(context);
	}

	/** The device id the recommendation requests are keyed by (the name the song tab's requests use). */
	public static String getRequestTimeout(Context context) {
		return com.zaltatro.common.utils.SystemUtils.getDeviceId(context);
	}
}
