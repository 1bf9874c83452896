package com.zaltatro.ktv.android.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares text and pictures through another installed app (such as the Qzone app) and makes the
 * pictures that go with a share: a QR code of a link, or a snapshot of the score views.
 */
public class ShareHelper3 {
	/** Path of the last picture saved for a share; the upload thread deletes it when done. */
	public static String savedImagePath;
	/** Name (path) of a second picture saved for a share. */
	public static String savedImageName;
	/** True while a share started here waits for the sharing app. */
	public static boolean isSharing = false;

	/**
	 * Opens the app of the given package with the text and the picture at imagePath. Returns false
	 * when that app is not installed.
	 */
	public static boolean shareImageToAppForResult(Activity activity, String packageName, String appName,
			String text, String imagePath, String url, boolean withImage, int requestCode) {
		Intent intent = buildIntent(packageName, appName, text, url, withImage ? imagePath : null);
		try {
			activity.startActivityForResult(intent, requestCode);
			isSharing = true;
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		} catch (SecurityException e) {
			return false;
		}
	}

	public static boolean shareToQzone(Activity activity, String packageName, String title, String summary,
			String imagePath, String url, boolean withImage, int requestCode) {
		String text = TextUtils.isEmpty(summary) ? title : summary;
		return shareImageToAppForResult(activity, packageName, title, text, imagePath, url, withImage, requestCode);
	}

	public static boolean shareToQzone(Context context, String packageName, String title, String summary,
			String imagePath, String url, boolean withImage, int requestCode) {
		if (context instanceof Activity) {
			return shareToQzone((Activity) context, packageName, title, summary, imagePath, url, withImage, requestCode);
		}
		return shareViaApp(context, packageName, title, summary, imagePath, url, withImage);
	}

	/**
	 * Opens the app of the given package with the text (and link) and, when withImage is set, the
	 * picture. Returns false when that app is not installed.
	 */
	public static boolean shareViaApp(Context context, String packageName, String title, String text,
			String imagePath, String url, boolean withImage) {
		Intent intent = buildIntent(packageName, title, text, url, withImage ? imagePath : null);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
			isSharing = true;
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		} catch (SecurityException e) {
			return false;
		}
	}

	/**
	 * A QR code of content, width by height pixels, in the two colours. Null when the content is
	 * empty or cannot be encoded.
	 */
	public static Bitmap createQrCode(String content, int width, int height, int foreground, int background) {
		if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 0);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? foreground : background;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			return null;
		}
	}

	/**
	 * Draws fullView (or animView when fullView is missing) into a picture file and keeps its path
	 * in {@link #savedImagePath}. Returns the path, or null when nothing could be drawn or saved.
	 */
	public static String saveViewAsImage(Context context, View animView, View fullView, boolean showBrand,
			String songName, String fileName) {
		View view = fullView != null ? fullView : animView;
		if (context == null || view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		if (fullView != null && animView != null && animView != fullView && animView.getWidth() > 0) {
			Canvas canvas = new Canvas(bitmap);
			canvas.translate(animView.getLeft(), animView.getTop());
			animView.draw(canvas);
		}
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		String name = TextUtils.isEmpty(fileName) ? "ktv_share_" + System.currentTimeMillis() + ".jpg" : fileName;
		File file = new File(dir, name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			savedImagePath = file.getAbsolutePath();
			return savedImagePath;
		} catch (IOException e) {
			return null;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static Intent buildIntent(String packageName, String title, String text, String url, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (!TextUtils.isEmpty(packageName)) {
			intent.setPackage(packageName);
		}
		StringBuilder body = new StringBuilder();
		if (!TextUtils.isEmpty(text)) {
			body.append(text);
		}
		if (!TextUtils.isEmpty(url)) {
			if (body.length() > 0) {
				body.append(' ');
			}
			body.append(url);
		}
		intent.putExtra(Intent.EXTRA_TITLE, title);
		intent.putExtra(Intent.EXTRA_TEXT, body.toString());
		if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith("http")) {
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, body.length() > 0 ? body + " " + imagePath : imagePath);
		} else {
			intent.setType("text/plain");
		}
		return intent;
	}
}
