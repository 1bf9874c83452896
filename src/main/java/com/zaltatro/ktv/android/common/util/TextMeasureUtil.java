/*
 * Works out how wide a view must be to fit one fixed label in the given TextView's font.
 */
package com.zaltatro.ktv.android.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;

public class TextMeasureUtil {

	/**
	 * 测量“继续下载”文字的宽度，另加 6dp 余量
	 */
	public static int measureDownloadTextWidth(Context context, TextView tv) {
		int width = 0;
		Rect title = new Rect();
		TextPaint tp = tv.getPaint();
		// getTextBounds returns the tight ink bounds, which can be narrower than the advance width
		// measureText reports; the 6 dp adds room.
		tp.getTextBounds("继续下载", 0, "继续下载".length(), title);
		width = title.width() + DisplayUtils.dipToPx(context, 6.0f);
		return width;
	}

}
