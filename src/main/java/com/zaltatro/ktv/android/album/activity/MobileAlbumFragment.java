/*
 * Lets the user pick images from the device's albums or take a new photo, then hands the chosen
 * images on through EventBus. The fragment is the AlbumView of an AlbumPresenter. It builds the
 * grid, title bar and folder popup, and forwards taps and selection changes to the presenter. The
 * presenter calls back into the show and update methods to fill the grid, the folder list and the
 * confirm label. Confirming, or coming back from the camera with a saved photo, posts a
 * ShareSelectedEvent holding the presenter's selected images and closes the screen.
 */
package com.zaltatro.ktv.android.album.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.permission.Action;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.FileSource;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.album.adapter.ImageAdapter;
import com.zaltatro.ktv.android.album.event.FinishEvent;
import com.zaltatro.ktv.android.album.limit.ImageLimit;
import com.zaltatro.ktv.android.album.model.AlbumImage;
import com.zaltatro.ktv.android.album.model.ImageFolder;
import com.zaltatro.ktv.android.album.popup.AlbumListPopup;
import com.zaltatro.ktv.android.album.presenter.AlbumPresenter;
import com.zaltatro.ktv.android.album.view.AlbumView;
import com.zaltatro.ktv.android.common.activity.BaseSelectPicFragment;
import com.zaltatro.ktv.android.common.constant.AppPaths;
import com.zaltatro.ktv.android.common.log.CameraPermissionHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.OnSpeedSurpportScrollListener;
import com.zaltatro.ktv.android.share.event.ShareSelectedEvent;
import com.zaltatro.ktv.util.click.ClickThrottle;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MobileAlbumFragment extends BaseSelectPicFragment implements
		View.OnClickListener, AlbumView {

	/**
	 * canSelectMore passes this value to ImageLimit.check only when maxPicNum is zero or less.
	 */
	private int maxSelectCount = 9;
	/**
	 * Selection limit read from the "max_pic_num" argument, with a default of 9. It is passed to
	 * both the presenter and the adapter, and when it is above zero it replaces maxSelectCount in
	 * canSelectMore and in the limit tip.
	 */
	private int maxPicNum;
	/**
	 * Read from the "enter_mode" argument; the presenter only receives whether it equals 1.
	 */
	private int enterMode = 0;

	private KtvEmptyView emptyView;
	private GridView gridView;
	private ImageAdapter imageAdapter;
	private AlbumListPopup albumPopup;
	private AlbumPresenter presenter;

	/**
	 * Target file for the camera photo. openCamera sets it and handleOtherResult checks it, so it
	 * must keep its value while the camera activity runs.
	 */
	private String capturePath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(AppResources.layout.ktv_mobile_album_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Arguments are required: a fragment started without a Bundle fails on this call.
		enterMode = getArguments().getInt("enter_mode", 0);
		maxPicNum = getArguments().getInt("max_pic_num", 9);

		initView(view);
		bindListeners();

		// Views and listeners are set up first, then the presenter is created and given the limit
		// before it loads folders, so its callbacks find every widget in place.
		presenter = new AlbumPresenter(this, enterMode == 1);
		presenter.setMaxCount(maxPicNum);
		presenter.loadFolders();
	}

	private void initView(View view) {
		initTitleDelegate();
		getTitleBar().setTitle("手机相册");
		getTitleBar().setRightText("完成");
		getTitleBar().setup();

		gridView = (GridView) view.findViewById(AppResources.id.album_grid_view);
		imageAdapter = new ImageAdapter(activity);
		imageAdapter.setMaxCount(maxPicNum);
		gridView.setAdapter(imageAdapter);

		emptyView = (KtvEmptyView) view.findViewById(AppResources.id.empty_view);

		albumPopup = new AlbumListPopup(this, view);
		registerDelegate(albumPopup);
	}

	private void bindListeners() {
		getTitleBar().getTitleView().setOnClickListener(this);
		getTitleBar().getRightTextView().setOnClickListener(this);

		// Pauses Glide requests on speed state 2 and resumes them on state 1; any other state
		// leaves Glide as it is.
		gridView.setOnScrollListener(new OnSpeedSurpportScrollListener() {
			@Override
			public void onSpeedStateChanged(int speedState) {
				if (speedState == 2) {
					// 极速滑动阶段
					Glide.with(activity).pauseRequests();
				} else if (speedState == 1) {
					// 慢速滑动阶段
					Glide.with(activity).resumeRequests();
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
			}
		});

		imageAdapter.setSelectListener(new ImageAdapter.SelectListener() {
			@Override
			public void onSelectChanged(boolean selected, AlbumImage info) {
				if (selected) {
					presenter.select(info);
				} else {
					presenter.deselect(info);
				}
			}

			// Maps a grid position to an index in presenter.getImages(); for example, tapping grid
			// position 3 previews image index 2.
			@Override
			public void onPreview(int position, AlbumImage item) {
				// 第一个为相机按钮，所以位置减一
				presenter.preview(presenter.getImages(), position - 1);
			}

			@Override
			public void onCameraClick() {
				// The camera opens only after permission is granted and only if the SD card is
				// available; otherwise a toast is shown.
				CameraPermissionHelper.requestCameraPermission(activity, new Action<List<String>>() {

					@Override
					public void onAction(List<String> data) {
						onGranted(data);
					}

					// A plain helper called from onAction, not a library callback.
					public void onGranted(List<String> data) {
						setShowProgress(false);
						// 检查SD卡是否可用
						if (DisplayUtils.isSdCardAvailable()) {
							openCamera(MobileAlbumFragment.this);
						} else {
							ToastUtils
									.showTip(
											activity,
											activity.getString(AppResources.string.sdcard_unavailable));
						}
					}
				});
			}

			@Override
			public boolean canSelectMore() {
				// With maxPicNum 0 this calls ImageLimit.check(9) through maxSelectCount; with
				// maxPicNum 4 it calls check(4). A false result blocks the selection and shows the
				// limit tip.
				boolean canSelectMore = ImageLimit.check(maxPicNum > 0 ? maxPicNum : maxSelectCount);
				if (!canSelectMore) {
					showMaxSelectTip();
				}
				return canSelectMore;
			}
		});

		albumPopup.setListener(new AlbumListPopup.Listener() {
			@Override
			public void onShow() {

			}

			@Override
			public void onDismiss() {

			}

			@Override
			public void onFolderSelected(ImageFolder folder) {
				// Shows loading, resets and closes the popup, sets the title arrow back to closed,
				// and only then asks the presenter for the folder's images, which come back
				// through showAlbum.
				showLoading();
				// 重置选取信息
				albumPopup.clearSelection();
				albumPopup.dismiss();
				getTitleBar()
						.getTitleView()
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								AppResources.drawable.title_arrow_closed,
								0);
				presenter.selectFolder(folder);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Tapping the title toggles the folder popup, and the arrow icon is swapped so it always
		// matches whether the popup is showing.
		if (id == AppResources.id.title_text) {
			if (albumPopup.isShowing()) {
				albumPopup.dismiss();
				getTitleBar()
						.getTitleView()
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								AppResources.drawable.title_arrow_closed,
								0);
			} else {
				albumPopup.show();
				getTitleBar()
						.getTitleView()
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								AppResources.drawable.title_arrow_open,
								0);
			}
		} else if (id == AppResources.id.title_right_text) {
			submitSelection();
		}
	}

	private void submitSelection() {
		List<AlbumImage> selectImages = presenter.getSelectedImages();
		// Posts only when the selection is non-empty and ClickThrottle.isFastClick() reports
		// false, so an empty confirm or a rapid repeat does nothing.
		if (!CollectionUtils.isEmpty(selectImages) && !ClickThrottle.isFastClick()) {
			EventBus.getDefault().post(new ShareSelectedEvent(selectImages));
			finish();
		}
	}

	/**
	 * Builds a timestamped target file, then turns it into a Uri with KGPermission.getFileUri. It
	 * grants the camera app read and write access to that Uri and starts ACTION_IMAGE_CAPTURE. Any
	 * exception from starting the activity is passed to CacheUtils.e and the camera simply does
	 * not open.
	 */
	public void openCamera(Fragment fragment) {
		capturePath = createImagePath();
		FileUtils.prepareFile(capturePath);
		Intent takePhotoIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		Uri photoUri = KGPermission.getFileUri(activity, new FileSource(
				capturePath));

		takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// capture_path为你想保存照片的地址
		takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		try {
			// Request code 12 must match the check in handleOtherResult.
			fragment.startActivityForResult(takePhotoIntent,
					12);
		} catch (Exception e) {
			CacheUtils.e(e);
		}
	}

	/**
	 * Creates the camera directory if it is missing and names the file from the current time down
	 * to the second, in yyyyMMddHHmmss form plus ".jpg".
	 */
	private String createImagePath() {
		String folderPath = AppPaths.CAMERA_DIR;
		if (!FileUtils.exists(folderPath)) {
			File outPutDirectory = new File(folderPath);
			outPutDirectory.mkdirs();
		}

		Date date = new Date(System.currentTimeMillis()); // 系统当前时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String filename = dateFormat.format(date) + ".jpg";
		return folderPath + filename;
	}

	@Override
	protected void handleOtherResult(int requestCode, int resultCode, Intent data) {
		// 拍照返回后，加入选中并提交
		if (requestCode == 12 && resultCode == Activity.RESULT_OK
				&& FileUtils.exists(capturePath)) {
			AlbumImage image = new AlbumImage();
			image.setPath(capturePath);
			presenter.select(image);
			submitSelection();
		}
	}

	@Override
	public AbsListView getListView() {
		return gridView;
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	public boolean canSlide() {
		return false;
	}

	@Override
	public void onDestroyView() {
		// The presenter is null if onViewCreated never ran; it is destroyed before the base class
		// tears down the view.
		if (presenter != null) {
			presenter.destroy();
		}
		super.onDestroyView();
	}

	@Override
	public Context getViewContext() {
		return activity;
	}

	@Override
	public void showLoading() {
		emptyView.showLoading();
	}

	@Override
	public void showEmpty() {
		emptyView.showEmpty();
	}

	@Override
	public void hideAllView() {
		emptyView.hideAllView();
	}

	@Override
	public void showAlbum(String folderName, List<AlbumImage> images) {
		// The folder name replaces the fixed title set in initView.
		getTitleBar().setTitle(folderName);
		imageAdapter.setList(images);

	}

	@Override
	public void showFolders(List<ImageFolder> folders) {
		if (albumPopup != null) {
			getTitleBar()
					.getTitleView()
					.setCompoundDrawablesWithIntrinsicBounds(
							0,
							0,
							AppResources.drawable.title_arrow_closed,
							0);
			albumPopup.setFolders(folders);
		}
	}

	@Override
	public void updateConfirmCount(List<AlbumImage> selectImages) {
		// A null list counts as zero. For example, 3 selected images give "完成(3)", while 0 leaves
		// the plain label.
		int count = selectImages != null ? selectImages.size() : 0;
		String confirmStr = "完成";
		if (count > 0) {
			confirmStr = "完成(" + count + ")";
		}
		getTitleBar().getRightTextView().setText(confirmStr);
		// 刷新列表的选中状态
		imageAdapter.notifyDataSetChanged();
	}

	@Override
	public void showMaxSelectTip() {
		// Falls back to the literal 9, which matches the maxSelectCount default used by
		// canSelectMore.
		if (maxPicNum > 0) {
			ToastUtils.show(activity, "最多选择" + maxPicNum + "张图片");
		} else {
			ToastUtils.show(activity, "最多选择9张图片");
		}
	}

	@Override
	public void showLoadFailed() {
		ToastUtils.show(activity, getString(AppResources.string.load_failed));
	}

	@Override
	public void showSaveFailed() {
		ToastUtils.show(activity, getString(AppResources.string.save_failed));
	}

	@Override
	public void openShareImages(Context activity) {

		Bundle b = new Bundle();
		// page_from 0 puts the preview into the mode with selection controls, and in that mode
		// confirming there posts the FinishEvent handled below.
		b.putInt("page_from", 0);
		startFragment(ShareImagesViewPagerFragment.class, b);
	}

	/**
	 * Finishes when the event is null or the fragment is alive.
	 */
	public void onEventMainThread(FinishEvent event) {
		if (event == null || this.isAlive()) {
			finish();
		}
	}

}
