/*
 * Turns gallery picks and camera captures into cropped images for a host screen. onActivityResult
 * sends results to handleResult when cropMode is on, and to the handleOtherResult hook otherwise.
 * A pick is size-checked and a capture is read from the shared PhotoUtils.cameraPhotoPath. Either
 * one is then sent to a crop activity loaded by class name, with an 800x800 output request. The
 * crop result reaches onBitmapSelected as a decoded Bitmap, or onIntentSelected as the raw Intent.
 * Crops are launched from hostFragment when it is set, otherwise from this fragment, and the
 * scroll and visibility overrides do nothing.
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

public class BaseAlbumSwipeFragment extends KtvBaseCanScrollFragment {
	/**
	 * When non-null, crop activities are started through this fragment instead of this one.
	 */
	protected KtvBaseFragment hostFragment;
	protected boolean cropMode = true;
	protected boolean passIntentThrough = false;
	protected boolean checkMinSize = true;

	/**
	 * 是否检查最小size，默认开启
	 */
	public void setCheckMinSize(boolean checkMinSize) {
		this.checkMinSize = checkMinSize;
	}

	/**
	 * 是否开启裁剪模式，默认开启
	 */
	public void setCropMode(boolean cropMode) {
		this.cropMode = cropMode;
	}

	/**
	 * 直接将intent传给宿主，默认关闭（宿主调用onIntentSelected()）。
	 */
	public void setPassIntentThrough(boolean passIntentThrough) {
		this.passIntentThrough = passIntentThrough;
	}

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
		// With no result Intent, only a successful camera capture is acted on; it is found through
		// the pending flag and the saved path, not through the Intent.
		if (data == null) {
			if (requestCode == 12 && resultCode == Activity.RESULT_OK && PhotoUtils.cameraPhotoPending
					&& FileUtils.exists(PhotoUtils.cameraPhotoPath) && cropActivityClass() != null) {
				Intent intent = PhotoUtils.createCropIntent(activity,
						cropActivityClass());
				intent.putExtra("moduleId", 2);
				intent.putExtra("outputX", 800);
				intent.putExtra("outputY", 800);
				intent.setData(Uri.fromFile(new ExternalFile(PhotoUtils.cameraPhotoPath)));
				if (hostFragment != null)
					hostFragment.startActivityForResult(intent,
							13);
				else
					startActivityForResult(intent,
							13);
				// Clearing the shared flag stops a later result from cropping the same capture
				// again.
				PhotoUtils.cameraPhotoPending = false;
			}
		} else {
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				case 12:
					// A capture that does return an Intent is still cropped from cameraPhotoPath;
					// the Intent's contents are not read.
					launchCrop();
				break;
				case 11:
					String mFilPath = ImageFileUtils.getPath(activity,
							data.getData());
					Bitmap bitmap = ImageFileUtils.decodeFile(mFilPath);
					// Both sides must be at least 200 pixels: 800x150 fails on height, and an
					// undecodable file (null bitmap) also fails, so the user is warned and no crop
					// starts. With checkMinSize off, every pick goes to the crop.
					if (checkMinSize && (bitmap == null
							|| bitmap.getHeight() < 200
							|| bitmap.getWidth() < 200)) {
						if (DebugLog.enabled) {
							DebugLog.log("mFilPath:" + mFilPath);
						}

						ToastUtils.showWarning(activity,
								"图片不够清晰，请重新选择");
					} else {
						launchCropWithUri(data);
					}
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
	 * Loads the crop class on each call; the launch paths call it twice per launch, once to test
	 * it and once to build the Intent.
	 */
	private Class<? extends Activity> cropActivityClass() {
		Class<? extends Activity> cls = null;
		try {
			cls = (Class<? extends Activity>) Class
					.forName("com.zaltatro.android.common.imagecrop.CropImage");
		} catch (Exception e) {
			// If the crop class cannot be found, the error is logged and null is returned; callers
			// then skip the crop.
			if (DebugLog.enabled) {
				DebugLog.log(e.getMessage());
			}
		}
		return cls;
	}

	private Bitmap decodeBitmap(Intent data) {
		Bitmap bitmap = null;
		// The crop result's action, not its data, says where the image is: "inline-data" means a
		// file path in the "data" extra, and anything else is parsed as a Uri and read through
		// MediaStore.
		String scheme = data.getAction();
		if (!TextUtils.isEmpty(scheme) && "inline-data".equals(scheme)) {
			String path = data.getStringExtra("data");
			if (!TextUtils.isEmpty(path)) {
				bitmap = BitmapCropUtils.loadBitmap(path);
			}
		} else {
			Uri uri = Uri.parse(scheme);
			// Read failures are logged and leave bitmap null, so onBitmapSelected can receive
			// null.
			try {
				bitmap = MediaStore.Images.Media.getBitmap(
						activity.getContentResolver(), uri);
			} catch (FileNotFoundException e) {
				if (DebugLog.enabled) {
					DebugLog.log(e.getMessage());
				}
			} catch (IOException e) {
				if (DebugLog.enabled) {
					DebugLog.log(e.getMessage());
				}
			}
		}
		return bitmap;
	}

	private void launchCrop() {
		if (PhotoUtils.cameraPhotoPending && FileUtils.exists(PhotoUtils.cameraPhotoPath)
				&& cropActivityClass() != null) {
			Intent intent = PhotoUtils.createCropIntent(activity,
					cropActivityClass());
			intent.putExtra("moduleId", 2);
			intent.putExtra("outputX", 800);
			intent.putExtra("outputY", 800);
			intent.setData(Uri.fromFile(new ExternalFile(PhotoUtils.cameraPhotoPath)));
			if (hostFragment != null)
				hostFragment.startActivityForResult(intent,
						13);
			else
				startActivityForResult(intent,
						13);
			PhotoUtils.cameraPhotoPending = false;
		}
	}

	/**
	 * Crops the picked image through its own content Uri; unlike the camera path, it touches no
	 * shared PhotoUtils state.
	 */
	private void launchCropWithUri(Intent data) {
		if (cropActivityClass() == null)
			return;
		Intent intent = PhotoUtils.createCropIntent(activity,
				cropActivityClass());
		intent.putExtra("moduleId", 2);
		intent.putExtra("outputX", 800);
		intent.putExtra("outputY", 800);
		intent.setData(data.getData());
		if (hostFragment != null)
			hostFragment.startActivityForResult(intent,
					13);
		else
			startActivityForResult(intent,
					13);
	}

	protected void onBitmapSelected(Bitmap bitmap) {
	}

	protected void onIntentSelected(Intent data) {
	}

	@Override
	public void onVisibilityChanged(boolean shown) {

	}

	@Override
	public void scrollToTop() {
		return;
	}

	/**
	 * Always false, so vertical scroll checks on this fragment always answer no.
	 */
	@Override
	public boolean canScrollVertically(int direction) {
		return false;
	}
}
