/*
 * Reads the device images from the media store on a short-lived background thread and posts the
 * results to the main thread for the AlbumView. loadFolders reads every image once, groups them by
 * parent directory and shows the recent folder. selectFolder then filters that cached list without
 * reading the store again. loadPhotos pages through the same cache in steps of PAGE_SIZE.
 * Selection goes through the shared AlbumSelectManager, which both constructors clear. Each change
 * is pushed back to the view through notifySelection.
 */
package com.zaltatro.ktv.android.album.presenter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zaltatro.ktv.android.album.manager.AlbumSelectManager;
import com.zaltatro.ktv.android.album.model.AlbumImage;
import com.zaltatro.ktv.android.album.model.ImageFolder;
import com.zaltatro.ktv.android.album.view.AlbumView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the device images (all of them, or one folder) for an album page and keeps the page's
 * selection in AlbumSelectManager. Reading runs on a worker thread; the page is told on the main
 * thread.
 */
public class AlbumPresenter {
	/**
	 * Images added per loadPhotos call; with 130 images the pages end at 60, 120 and 130.
	 */
	private static final int PAGE_SIZE = 60;
	private static final String RECENT_NAME = "最近图片";

	private final AlbumView view;
	private final Context context;
	private final boolean selectMode;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The singleton shared with the preview; both constructors clear it, so a new page starts with
	 * nothing selected.
	 */
	private final AlbumSelectManager selectManager = AlbumSelectManager.getInstance();

	private final List<AlbumImage> images = new ArrayList<AlbumImage>();
	/**
	 * All device images, newest first, from the last query; paging and folder filtering both read
	 * this cache.
	 */
	private List<AlbumImage> allImages = new ArrayList<AlbumImage>();
	private ImageFolder currentFolder;
	private int maxCount = 9;
	/**
	 * How many images of allImages paging has already moved into images.
	 */
	private int loadedCount;
	private volatile boolean loading;
	/**
	 * Set by destroy; results that arrive afterwards are dropped on the main thread.
	 */
	private volatile boolean destroyed;

	/**
	 * For the device album; selectMode true when the page was opened to pick images.
	 */
	public AlbumPresenter(AlbumView view, boolean selectMode) {
		this.view = view;
		this.context = view.getViewContext();
		this.selectMode = selectMode;
		selectManager.clear();
	}

	/**
	 * For the K song album, which pages through the images.
	 */
	public AlbumPresenter(AlbumView view, Context context) {
		this.view = view;
		this.context = context;
		this.selectMode = true;
		selectManager.clear();
	}

	public void setMaxCount(int maxCount) {
		// A non-positive limit falls back to 9, the same default as ImageLimit.
		this.maxCount = maxCount > 0 ? maxCount : 9;
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * Reads the folders and shows the recent folder.
	 */
	public void loadFolders() {
		view.showLoading();
		runInBackground(new Runnable() {
			@Override
			public void run() {
				// The query and the folder grouping run off the main thread; only the finished
				// lists are posted back.
				final List<AlbumImage> all = queryImages(null);
				final List<ImageFolder> folders = buildFolders(all);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (destroyed) {
							return;
						}
						allImages = all;
						// buildFolders always puts the recent folder first, so the page opens on
						// all images.
						currentFolder = folders.isEmpty() ? null : folders.get(0);
						showFolderImages();
						view.showFolders(folders);
					}
				});
			}
		});
	}

	public void selectFolder(ImageFolder folder) {
		// Only the cached allImages is filtered; a null or recent folder shows every image.
		currentFolder = folder;
		showFolderImages();
	}

	/**
	 * Adds the next page of images (the first page on the first call).
	 */
	public void loadPhotos() {
		// Stops a second load from starting while one is running; the flag is cleared on the main
		// thread even after destroy.
		if (loading) {
			return;
		}
		loading = true;
		runInBackground(new Runnable() {
			@Override
			public void run() {
				// The store is queried only when the cache is empty, as on the first call or after
				// reload.
				final List<AlbumImage> all = allImages.isEmpty() ? queryImages(null) : allImages;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						loading = false;
						if (destroyed) {
							return;
						}
						allImages = all;
						// The end is clamped to the list size, and the start to the end; with 130
						// images and loadedCount 120, the page is items 120 to 129. The second
						// argument of showImages tells whether more pages remain.
						int end = Math.min(all.size(), loadedCount + PAGE_SIZE);
						List<AlbumImage> page = new ArrayList<AlbumImage>(all.subList(Math.min(loadedCount, end), end));
						selectManager.markSelected(page);
						images.addAll(page);
						loadedCount = end;
						if (images.isEmpty()) {
							view.showEmptyView();
							view.showEmpty();
						} else {
							view.hideAllView();
						}
						view.showImages(new ArrayList<AlbumImage>(images), loadedCount < all.size());
					}
				});
			}
		});
	}

	/**
	 * Starts again from the first page, keeping the selection.
	 */
	public void reload() {
		// The selection is kept in the manager, so markSelected restores the marks on the reloaded
		// pages.
		images.clear();
		allImages = new ArrayList<AlbumImage>();
		loadedCount = 0;
		loadPhotos();
	}

	public List<AlbumImage> getImages() {
		return new ArrayList<AlbumImage>(images);
	}

	public List<AlbumImage> getSelectedImages() {
		return selectManager.getSelected();
	}

	public void select(AlbumImage image) {
		if (image == null) {
			return;
		}
		// Only adding a new image at the limit is refused; the grid is redrawn so the tapped cell
		// keeps its old state.
		if (!selectManager.isSelected(image) && selectManager.getSelectedCount() >= maxCount) {
			view.showMaxSelectTip();
			view.showMaxTip();
			view.refreshImages();
			return;
		}
		selectManager.select(image);
		notifySelection();
	}

	public void deselect(AlbumImage image) {
		selectManager.deselect(image);
		notifySelection();
	}

	/**
	 * Opens the preview at position of the given list.
	 */
	public void preview(List<AlbumImage> list, int position) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// The position is clamped into the list; for 5 images, position 8 becomes 4 and -1 becomes
		// 0.
		selectManager.setPreview(list, Math.max(0, Math.min(position, list.size() - 1)));
		view.openShareImages(context);
		view.openPreview(context);
	}

	public void takePhoto() {
		if (selectManager.getSelectedCount() >= maxCount) {
			view.showMaxTip();
			return;
		}
		view.showUploadDialog();
	}

	/**
	 * An image the user uploaded goes first in the list and into the selection.
	 */
	public void onPhotoUploaded(long userId, String url) {
		if (TextUtils.isEmpty(url)) {
			view.showLoadFailed();
			return;
		}
		AlbumImage image = new AlbumImage();
		image.imageUrl = url;
		// The image is added to images only, not allImages, so a folder change or reload, which
		// rebuild images from allImages, leave it out.
		images.add(0, image);
		// At the limit, the uploaded image is listed but not selected.
		if (selectManager.getSelectedCount() < maxCount) {
			selectManager.select(image);
		}
		view.showImages(new ArrayList<AlbumImage>(images), loadedCount < allImages.size());
		notifySelection();
	}

	public void destroy() {
		destroyed = true;
		// Drops results already posted; later ones still arrive but stop at the destroyed check.
		mainHandler.removeCallbacksAndMessages(null);
	}

	private void notifySelection() {
		List<AlbumImage> selected = selectManager.getSelected();
		view.updateConfirmCount(selected);
		view.updateSelectedCount(selected.size());
		view.refreshImages();
	}

	private void showFolderImages() {
		List<AlbumImage> list;
		String name;
		if (currentFolder == null || currentFolder.isRecent()) {
			list = new ArrayList<AlbumImage>(allImages);
			name = RECENT_NAME;
		} else {
			list = new ArrayList<AlbumImage>();
			for (AlbumImage image : allImages) {
				// The image's parent directory must equal the folder path exactly, so images in
				// subdirectories are not included.
				if (currentFolder.getPath() != null && image.getPath() != null
						&& currentFolder.getPath().equals(parentOf(image.getPath()))) {
					list.add(image);
				}
			}
			name = currentFolder.getName();
		}
		// Selection marks and order numbers are set before the list is handed to the view.
		selectManager.markSelected(list);
		images.clear();
		images.addAll(list);
		if (list.isEmpty()) {
			view.showEmpty();
		} else {
			view.hideAllView();
		}
		view.showAlbum(name, list);
		view.updateConfirmCount(selectManager.getSelected());
	}

	private List<ImageFolder> buildFolders(List<AlbumImage> all) {
		List<ImageFolder> folders = new ArrayList<ImageFolder>();
		// The recent folder has no path, uses the newest image as its cover and counts every
		// image.
		ImageFolder recent = new ImageFolder(RECENT_NAME, null, all.isEmpty() ? null : all.get(0).getPath(), true);
		recent.setCount(all.size());
		folders.add(recent);
		// Insertion order follows the newest-first image list, so folders come in order of their
		// newest image, and each cover is that newest image.
		Map<String, ImageFolder> byPath = new LinkedHashMap<String, ImageFolder>();
		for (AlbumImage image : all) {
			String parent = parentOf(image.getPath());
			if (parent == null) {
				continue;
			}
			ImageFolder folder = byPath.get(parent);
			if (folder == null) {
				// The folder name is the last path segment; "/sdcard/DCIM/Camera" gives "Camera".
				folder = new ImageFolder(new File(parent).getName(), parent, image.getPath(), false);
				byPath.put(parent, folder);
			}
			folder.increaseCount();
		}
		folders.addAll(byPath.values());
		return folders;
	}

	/**
	 * The device images, newest first; folderPath null for every folder.
	 */
	private List<AlbumImage> queryImages(String folderPath) {
		List<AlbumImage> result = new ArrayList<AlbumImage>();
		if (context == null) {
			return result;
		}
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			// Columns 0 and 1 are read below as the id and the file path; rows are sorted by
			// modification date, newest first.
			cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(1);
					// Rows with no path are skipped, and a non-null folderPath keeps only images
					// directly in that directory.
					if (TextUtils.isEmpty(path) || (folderPath != null && !folderPath.equals(parentOf(path)))) {
						continue;
					}
					AlbumImage image = new AlbumImage();
					image.setId(cursor.getLong(0));
					image.setPath(path);
					result.add(image);
				}
			}
		} catch (Exception e) {
			// No permission or no media store: the album is empty.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	private static String parentOf(String path) {
		if (path == null) {
			return null;
		}
		int slash = path.lastIndexOf('/');
		// A slash at index 0 or no slash gives null, so "/a.jpg" has no parent; such images count
		// only toward the recent folder.
		return slash > 0 ? path.substring(0, slash) : null;
	}

	private void runInBackground(Runnable task) {
		Thread thread = new Thread(task, "album-loader");
		// Each call starts its own daemon thread, which does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}
}
