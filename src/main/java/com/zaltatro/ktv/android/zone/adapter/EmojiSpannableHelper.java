/*
 * Turns text containing emoji codes into a SpannableString where each code range found by
 * parseEmojis is covered by an EmojiImageSpan showing the matching bitmap. The three create
 * methods build spans the same way and differ in failures: the first catches only index errors and
 * out-of-memory, returning the string with whatever spans were set, while the other two catch any
 * Exception and return plain unspanned text. Bitmaps come from loadEmojiBitmap, which decodes each
 * resource once and keeps it in a shared cache.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.LruCache;
import android.widget.TextView;

import com.zaltatro.common.msgcenter.util.EmojiUtil;
import com.zaltatro.ktv.android.common.util.EmojiImageSpan;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class EmojiSpannableHelper extends EmojiUtil {
	/**
	 * Holds up to 40 bitmaps keyed by resource id; soft references let the garbage collector
	 * reclaim them under memory pressure, forcing a fresh decode.
	 */
	private static LruCache<Integer, SoftReference<Bitmap>> bitmapCache = new LruCache<Integer, SoftReference<Bitmap>>(40);

	public static SpannableString createEmojiSpannable(Context context, String sourceStr) {

		// Null input is treated as empty text, so a SpannableString is always returned.
		if (sourceStr == null)
			sourceStr = "";
		SpannableString spanableInfo = new SpannableString(sourceStr);
		try {
			ArrayList<EmojiItem> list = parseEmojis(sourceStr);
			if ((list != null) && (list.size() > 0)) {
				for (EmojiItem elem : list) {
					Bitmap bmp = loadEmojiBitmap(context, elem.resId);
					// The span covers the code's start to end range exclusively, so text typed at
					// either edge does not take on the image.
					spanableInfo.setSpan(new EmojiImageSpan(context, bmp), elem.start, elem.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

		} catch (IndexOutOfBoundsException e) {
		}catch (OutOfMemoryError e){}

		return spanableInfo;
	}

	public static SpannableString createEmojiSpannableWithPaint(Context context, TextPaint paint, String sourceStr) {

		if (sourceStr == null)
			sourceStr = "";
		SpannableString spanableInfo = null;
		try {
			spanableInfo = new SpannableString(sourceStr);
			ArrayList<EmojiItem> list = parseEmojis(sourceStr);
			if ((list != null) && (list.size() > 0)) {
				for (EmojiItem elem : list) {
					Bitmap bmp = loadEmojiBitmap(context, elem.resId);
					spanableInfo.setSpan(new EmojiImageSpan(context, bmp), elem.start, elem.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

		} catch (Exception e) {
			// Any failure drops all spans and falls back to the plain source text.
			spanableInfo = new SpannableString(sourceStr);
		}catch (OutOfMemoryError e){
			spanableInfo = new SpannableString(sourceStr);
		}
		return spanableInfo;
	}

	public static SpannableString createEmojiSpannableForView(Context context, TextView view, String sourceStr) throws ArrayIndexOutOfBoundsException {

		if (sourceStr == null) {
			sourceStr = "";
		}
		SpannableString spanableInfo = null;
		try {
			spanableInfo = new SpannableString(sourceStr);
			ArrayList<EmojiUtil.EmojiItem> list = parseEmojis(sourceStr);

			if (list != null && list.size() > 0) {
				for (EmojiUtil.EmojiItem elem : list) {
					Bitmap bmp = loadEmojiBitmap(context, elem.resId);
					spanableInfo.setSpan(new EmojiImageSpan(context, bmp), elem.start, elem.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

		} catch (Exception e) {
			spanableInfo = new SpannableString(sourceStr);
		}catch (OutOfMemoryError e){
			spanableInfo = new SpannableString(sourceStr);
		}
		return spanableInfo;
	}

	/**
	 * 按资源id加载表情图片，并缓存
	 */
	public static Bitmap loadEmojiBitmap(Context context, int resId) {
		Bitmap bmp;
		// Both the cache entry and its referent must be present; a collected referent leads to a
		// new decode that replaces the entry.
		if (bitmapCache.get(resId) != null && bitmapCache.get(resId).get() != null) {
			bmp = bitmapCache.get(resId).get();
		} else {
			bmp = BitmapFactory.decodeResource(context.getResources(), resId);
			bitmapCache.put(resId, new SoftReference<Bitmap>(bmp));
		}
		return bmp;
	}
}
