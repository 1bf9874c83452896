package com.zaltatro.ktv.framework.common.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Text helpers of the pages: null-safe tests, parsing with a fallback, counts ("1.2万"), file
 * sizes ("3.50M"), gender words, keyword highlighting.
 */
public class StringUtils {
	public static final int HIGHLIGHT_COLOR = 0xFF00A0E9;

	protected StringUtils() {
	}

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isBlank(CharSequence text) {
		return text == null || text.toString().trim().length() == 0;
	}

	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Two paths of the same file (null paths are never the same).
	 */
	/** The same as {@link #isEqual(String, String)}. */
	public static boolean isSame(String a, String b) {
		return isEqual(a, b);
	}

	public static boolean isSamePath(String a, String b) {
		if (a == null || b == null) {
			return false;
		}
		return new File(a).getAbsolutePath().equals(new File(b).getAbsolutePath());
	}

	/**
	 * null becomes "".
	 */
	public static String toSafeText(String text) {
		return text == null ? "" : text;
	}

	public static int parseInt(String text) {
		return parseInt(text, 0);
	}

	public static int parseInt(String text, int defValue) {
		if (text == null) {
			return defValue;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static int parseIntOrDefault(String text, int defValue) {
		return parseInt(text, defValue);
	}

	public static int toInt(String text, int defValue) {
		return parseInt(text, defValue);
	}

	public static int parseCount(String text, int defValue) {
		return parseInt(text, defValue);
	}

	public static int parseValue(String text, int defValue) {
		return parseInt(text, defValue);
	}

	public static long parseLong(String text, long defValue) {
		if (text == null) {
			return defValue;
		}
		try {
			return Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static long toLong(String text, long defValue) {
		return parseLong(text, defValue);
	}

	public static double parseDouble(String text) {
		if (text == null) {
			return 0;
		}
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Counts below 10000 as they are, larger ones in 万 (and 亿) with one decimal: 12345 gives
	 * "1.2万".
	 */
	public static String formatCount(long count) {
		if (count < 10000) {
			return String.valueOf(count);
		}
		if (count < 100000000L) {
			return trimZero(String.format(Locale.US, "%.1f", count / 10000.0)) + "万";
		}
		return trimZero(String.format(Locale.US, "%.1f", count / 100000000.0)) + "亿";
	}

	private static String trimZero(String text) {
		return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
	}

	public static String format(long count) {
		return formatCount(count);
	}

	public static String formatNumber(long count) {
		return formatCount(count);
	}

	public static String formatNum(long count) {
		return formatCount(count);
	}

	public static String formatCompactCount(long count) {
		return formatCount(count);
	}

	public static String formatMoney(long count) {
		return formatCount(count);
	}

	/**
	 * Bytes as megabytes with two decimals ("3.50M"), or kilobytes below one megabyte ("512K").
	 */
	public static String formatFileSize(long bytes) {
		if (bytes < 1024 * 1024) {
			return (bytes / 1024) + "K";
		}
		return String.format(Locale.US, "%.2fM", bytes / (1024.0 * 1024.0));
	}

	public static String formatSize(long bytes) {
		return formatFileSize(bytes);
	}

	/**
	 * "他" for 1 (male), "她" otherwise.
	 */
	public static String getSexPronoun(int sex) {
		return sex == 1 ? "他" : "她";
	}

	public static String getPronoun(int sex) {
		return getSexPronoun(sex);
	}

	/**
	 * "男" for 1 (male), "女" otherwise.
	 */
	public static String getSexName(int sex) {
		return sex == 1 ? "男" : "女";
	}

	public static String getSexText(int sex) {
		return getSexName(sex);
	}

	public static String getGenderText(int sex) {
		return getSexName(sex);
	}

	public static String getSexTitle(int sex) {
		return getSexPronoun(sex);
	}

	public static String encode(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public static String[] split(String text, String separator) {
		if (isEmpty(text)) {
			return new String[0];
		}
		return text.split(java.util.regex.Pattern.quote(separator));
	}

	/**
	 * Drops the characters a file name cannot hold.
	 */
	public static String formatFileName(String name) {
		return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
	}

	public static String buildFileName(String name, String key) {
		return formatFileName(name) + "_" + formatFileName(key);
	}

	/**
	 * A city name without its trailing "市".
	 */
	public static String formatCityName(String city) {
		if (city == null) {
			return "";
		}
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	public static String normalize(String text) {
		return text == null ? "" : text.trim().replaceAll("\\s+", " ");
	}

	/**
	 * The address of an IPv4 number whose lowest byte is the first part.
	 */
	public static String longToIp(long ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/**
	 * Colours every place of the keyword in the text (case ignored).
	 */
	public static SpannableStringBuilder highlight(CharSequence text, String keyword) {
		SpannableStringBuilder builder = text instanceof SpannableStringBuilder ? (SpannableStringBuilder) text
				: new SpannableStringBuilder(text == null ? "" : text);
		if (TextUtils.isEmpty(keyword)) {
			return builder;
		}
		String lower = builder.toString().toLowerCase(Locale.ROOT);
		String key = keyword.toLowerCase(Locale.ROOT);
		int index = lower.indexOf(key);
		while (index >= 0) {
			builder.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + key.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			index = lower.indexOf(key, index + key.length());
		}
		return builder;
	}

	/**
	 * Colours every place of the keyword in the given text itself and gives that text back.
	 */
	public static <T extends SpannableStringBuilder> T highlight(T text, String keyword) {
		if (text != null) {
			highlight((CharSequence) text, keyword);
		}
		return text;
	}

	/**
	 * A file in the app's cache folder for a picture being taken or cut.
	 */
	public static String getTempImagePath(Context context) {
		return new File(context.getCacheDir(), "ktv_temp_image.jpg").getAbsolutePath();
	}

	public static String getTempPhotoPath(Context context) {
		return getTempImagePath(context);
	}

	/** As formatFileSize(long), for a size given as text (bytes). */
	public static String formatFileSize(String bytes) {
		return formatFileSize(FileSizeFormat.parseBytes(bytes));
	}
}
