/*
 * Activity base that runs the pick, capture and crop flow and always launches the crop from
 * itself. Gallery picks pass up to two optional gates: checkMinSize rejects anything under 200
 * pixels on a side and warns under 400, and checkLargeSize rejects anything under 800. Both gates
 * start off, so by default any pick goes straight to the crop. A missing crop class is reported to
 * the user by a toast, and the result hooks onBitmapSelected and onIntentSelected are left for
 * subclasses.
 */
package com.zaltatro.ktv.android.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.BitmapCropUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.PhotoUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ExternalFile;
import com.zaltatro.ktv.android.common.util.ImageFileUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class BaseSelectPicActivity extends KtvBaseActivity {
	protected boolean cropMode = true;
	protected boolean passIntentThrough = false;
	/**
	 * Off by default; this class declares no setter for it.
	 */
	protected boolean checkMinSize = false;
	protected boolean checkLargeSize = false;

	/**
	 * 选取图片是否检查高宽是否小于800
	 * @param checkLargeSize checkLargeSize默认值为false 不作检查，当checkLargeSize
	 *                       为true，表示作检查，则拿到的图片的Size如果小于800就提出错误，提示图片
	 *                       不清晰
	 * */
	public void setCheckLargeSize(boolean checkLargeSize) {
		this.checkLargeSize = checkLargeSize;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (cropMode)
			handleResult(requestCode, resultCode, data);
		else
			handleOtherResult(requestCode, resultCode, data);
	}

	protected void handleOtherResult(int requestCode, int resultCode, Intent data) {

	}

	// 请求码：11 相册选图，12 拍照，13 裁剪
	private void handleResult(int requestCode, int resultCode, Intent data) {
		// With no result Intent, only a successful capture is cropped, and it is read from the
		// shared cameraPhotoPath.
		if (data == null) {
			if (requestCode == 12 && resultCode == Activity.RESULT_OK && PhotoUtils.cameraPhotoPending
					&& FileUtils.exists(PhotoUtils.cameraPhotoPath)) {
				Class<? extends Activity> cropClass = cropActivityClass();
				// When the crop class is missing, the method returns before clearing
				// cameraPhotoPending, so the flag stays set.
				if (cropClass == null)
					return;
				Intent intent = PhotoUtils.createCropIntent(activity,
						cropClass);
				intent.putExtra("moduleId", 2);
				intent.putExtra("outputX", 800);
				intent.putExtra("outputY", 800);

				intent.setData(Uri.fromFile(new ExternalFile(PhotoUtils.cameraPhotoPath)));

				startActivityForResult(intent,
						13);
				PhotoUtils.cameraPhotoPending = false;
			}
		} else {
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				case 12:
					launchCrop();
					break;
				case 11:
					String mFilPath = ImageFileUtils.getPath(activity, data.getData());
					Bitmap bitmap = ImageFileUtils.decodeFile(mFilPath);
					// This is a tiered check. A null bitmap or a side under 200 warns and breaks
					// out with no crop, while a side from 200 to 399 only warns and continues. For
					// example, 300x500 gets the mild warning and goes on.
					if (checkMinSize) {
						if (bitmap == null || bitmap.getHeight() < 200 || bitmap.getWidth() < 200) {
							DebugLog.log("mFilPath:" + mFilPath);

							ToastUtils.showWarning(activity, "图片不够清晰，请重新选择");
							break;
						} else {
							if (bitmap.getHeight() < 400 || bitmap.getWidth() < 400) {

								ToastUtils.showWarning(activity, "上传更清晰的图片会更好哦");
							}
						}
					}

					// Runs after the minimum check. With both flags on, 300x900 first gets the
					// mild warning, then fails here because 300 < 800, so two toasts show and no
					// crop starts.
					if (this.checkLargeSize == true && (bitmap == null || bitmap.getHeight() < 800 || bitmap.getWidth() < 800)) {
						ToastUtils.showWarning(activity, "图片不够清晰，请重新选择");
						break;
					}
					launchCropWithUri(data);
					break;
				case 13:
					if (passIntentThrough)
						onIntentSelected(data);
					else
						onBitmapSelected(decodeBitmap(data));
					break;
				}
			}
		}
	}

	/**
	 * Returns null if the crop class is missing, after logging the error and warning the user.
	 */
	private Class<? extends Activity> cropActivityClass() {
		Class<? extends Activity> cls = null;
		try {
			cls = (Class<? extends Activity>) Class
					.forName("com.zaltatro.android.common.imagecrop.CropImage");
		} catch (Exception e) {
			DebugLog.log("crop activity class not loaded: " + e);
			ToastUtils.showWarning(activity, "无法打开图片裁剪");
		}
		return cls;
	}

	private Bitmap decodeBitmap(Intent data) {
		Bitmap bitmap = null;
		// The action carries the location: "inline-data" reads a file path from the "data" extra,
		// and anything else is parsed as a Uri.
		String scheme = data.getAction();
		if (!TextUtils.isEmpty(scheme) && "inline-data".equals(scheme)) {
			String path = data.getStringExtra("data");
			if (!TextUtils.isEmpty(path)) {
				bitmap = BitmapCropUtils.loadBitmap(path);
			}
		} else {
			Uri uri = Uri.parse(scheme);
			try {
				bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
			} catch (FileNotFoundException e) {
				DebugLog.log(e.getMessage());
				// I/O failures are logged and yield null, which onBitmapSelected then receives.
				return null;
			} catch (IOException e) {
				DebugLog.log(e.getMessage());
				return null;
			}

		}

		return bitmap;

	}

	private void launchCrop() {
		if (PhotoUtils.cameraPhotoPending && FileUtils.exists(PhotoUtils.cameraPhotoPath)) {
			// The class is looked up once and reused, so a missing class shows a single warning
			// toast per launch.
			Class<? extends Activity> cropClass = cropActivityClass();
			if (cropClass == null)
				return;
			Intent intent = PhotoUtils.createCropIntent(activity,
					cropClass);
			intent.putExtra("moduleId", 2);
			intent.putExtra("outputX", 800);
			intent.putExtra("outputY", 800);
			intent.setData(Uri.fromFile(new ExternalFile(PhotoUtils.cameraPhotoPath)));
			startActivityForResult(intent, 13);
			PhotoUtils.cameraPhotoPending = false;
		}
	}

	private void launchCropWithUri(Intent data) {
		Class<? extends Activity> cropClass = cropActivityClass();
		if (cropClass == null)
			return;
		Intent intent = PhotoUtils.createCropIntent(activity,
				cropClass);
		intent.putExtra("moduleId", 2);
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 800);
		intent.setData(data.getData());
		// The picked image's own Uri is cropped, and cameraPhotoPending is left untouched.
		startActivityForResult(intent, 13);
	}

	protected void onBitmapSelected(Bitmap bitmap) {
	}

	protected void onIntentSelected(Intent data) {
	}

}
