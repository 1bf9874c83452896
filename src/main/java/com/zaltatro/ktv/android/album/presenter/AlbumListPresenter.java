/*
 * Drives the album photo picker: start resets the view, listens for selection changes and loads a
 * summary (current images plus all folders) on an IO thread, then applies it on the main thread.
 * Applying the summary stores the folders, loads the photos for a null folder and refreshes the
 * folder list. loadFolder fetches one folder's images off the main thread, marks the already
 * selected ones, then shows content or the empty state and caches the list. Any selection change
 * in the AlbumManager triggers refreshPhotos. start and unsubscribe are meant to be called as a
 * pair, because unsubscribe removes the listener and resets the selection.
 */
package com.zaltatro.ktv.android.album.presenter;

import android.graphics.BitmapFactory;
import android.os.Handler;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.zaltatro.ktv.android.album.entity.AlbumFolder;
import com.zaltatro.ktv.android.album.entity.AlbumImage;
import com.zaltatro.ktv.android.album.entity.AlbumSummary;
import com.zaltatro.ktv.android.album.util.AlbumNavigator;
import com.zaltatro.ktv.android.album.view.AlbumPhotosView;
import com.zaltatro.ktv.android.album.media.AlbumManager;
import com.zaltatro.ktv.android.album.media.AlbumManager2;
import com.zaltatro.ktv.android.album.media.AlbumModel;

public class AlbumListPresenter extends BasePresenter<AlbumPhotosView, Object> {
    /**
     * When true, loading the summary keeps the selection already in the AlbumManager instead of
     * clearing it.
     */
    private boolean isNewAlbum = false;
    /**
     * Checked by AlbumNavigator.isAllowed before any photo can be selected; it stays 0 until
     * setUploadType is called.
     */
    private int uploadType;
    private AlbumFolder folder;
    /**
     * Last list delivered by loadFolder, which may be null; it is null until the first load
     * finishes.
     */
    private List<AlbumImage> photos;

    private static final String TAG = AlbumListPresenter.class.getSimpleName();

    private AlbumModel.AlbumChangeListener changeListener = new AlbumModel.AlbumChangeListener() {
        @Override
        public void onChanged(int position) {
            // A no-argument Handler binds to the Looper of the thread running onChanged, so the
            // refresh runs after the current message on that thread, and that thread must have a
            // Looper.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    refreshPhotos();
                }
            });
        }
    };

    AlbumManager albumModel;

    public AlbumListPresenter(AlbumPhotosView view, boolean isNewAlbum) {
        albumModel = new AlbumManager(view.getContext());
        this.view = view;
        this.isNewAlbum = isNewAlbum;
    }

    public void start() {
        view.resetView();
        // Clears the selected photo strip before any data arrives.
        view.showPhotos(null);
        albumModel.addSelectionListener(changeListener);
        loadSummary();
    }

    private void loadSummary() {
        // subscribeOn(Schedulers.io()) moves the map step, and with it both AlbumManager queries,
        // off the main thread, while observeOn delivers the summary to the main thread.
        addSubscription(rx.Observable.just((Object) null)
                .map(new Func1<Object, AlbumSummary>() {
                    @Override
                    public AlbumSummary call(Object o) {
                        return buildSummary(o);
                    }

                    public AlbumSummary buildSummary(Object o) {
                        AlbumSummary summary = new AlbumSummary();
                        summary.images = albumModel.getCurrentImages();
                        summary.folders = albumModel.getAllFolders();
                        return summary;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AlbumSummary>() {
                    @Override
                    public void call(AlbumSummary o) {
                        applySummary(o);
                    }

                    public void applySummary(AlbumSummary summary) {
                        if (!isNewAlbum) {
                            // For an existing album, the selection starts empty on every load.
                            albumModel.clearSelection();
                        }
                        // Folders are stored before loadFolder and refreshFolders run, so both
                        // read the freshly loaded set.
                        albumModel.setAlbumFolders(summary.folders);
                        loadFolder(null);
                        refreshFolders();
                    }
                }));
    }

    public void loadFolder(AlbumFolder folder) {
        // Stored before the async load so that applyPhotos can read it when the result comes back.
        this.folder = folder;
        addSubscription(rx.Observable.just(folder)
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<AlbumFolder, List<AlbumImage>>() {
                            @Override
                            public List<AlbumImage> call(AlbumFolder o) {
                                return getPhotosForFolder(o);
                            }

                            public List<AlbumImage> getPhotosForFolder(AlbumFolder folder) {
                                List<AlbumImage> list = albumModel.getImagesForFolder(folder);
                                // Selected flags are set on the IO thread, before the list reaches
                                // the view.
                                albumModel.markSelected(list);
                                return list;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<AlbumImage>>() {

                            @Override
                            public void call(List<AlbumImage> o) {
                                applyPhotos(o);
                            }

                            public void applyPhotos(List<AlbumImage> list) {
                                // Both a null list and an empty list show the empty state.
                                if (list != null && list.size() >= 1) {
                                    view.showContent();
                                } else {
                                    view.showEmpty();
                                }
                                photos = list;
                                // Reads the outer folder field at delivery time, so if loadFolder
                                // is called twice quickly, the name shown comes from the latest
                                // call.
                                view.showFolder(getFolderName(AlbumListPresenter.this.folder), list);
                            }
                        })
        );
    }

    public void setUploadType(int type) {
        this.uploadType = type;
    }

    public List<AlbumImage> getCachedPhotos() {
        return photos;
    }

    private String getFolderName(final AlbumFolder folder) {
        return albumModel.resolveAlbumPath(folder);
    }

    public void refreshFolders() {
        addSubscription(rx.Observable.just((Object) null)
                        .subscribeOn(Schedulers.io())
                        .map(new Func1<Object, List<AlbumFolder>>() {
                            @Override
                            public List<AlbumFolder> call(Object o) {
                                return loadAlbumFolders(o);
                            }

                            public List<AlbumFolder> loadAlbumFolders(Object o) {
                                return albumModel.getAlbumFolders();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<AlbumFolder>>() {
                            @Override
                            public void call(List<AlbumFolder> o) {
                                applyFolders(o);
                            }

                            public void applyFolders(List<AlbumFolder> list) {
                                view.showFolders(list);
                            }
                        })
        );
    }

    /**
     * Rejects the photo outright when the upload type is not allowed. Otherwise only the image
     * bounds are decoded, and the image is selected only if both sides fall within 200 to 8192
     * pixels.
     */
    public void checkAndSelectPhoto(AlbumImage image) {
        if (!AlbumNavigator.isAllowed(uploadType)) {
            view.showTypeError();
            return;
        }
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	// Only the dimensions are decoded, and no pixel memory is allocated; an unreadable file
    	// leaves width and height non-positive.
    	options.inJustDecodeBounds = true;
    	BitmapFactory.decodeFile(image.getPath(), options);
    	int width = options.outWidth;
    	int height = options.outHeight;
        // Images whose size cannot be read are ignored
        if (width > 0 && height > 0) {
            // For example, 150x300 shows too small, 9000x500 shows too large and 4000x3000 is
            // selected; the size check comes before the limit check.
            if (width >= 200 && height >= 200) {
                if (width <= 8192 && height <= 8192) {
                    albumModel.selectImage(image);
                } else {
                    view.showTooLarge();
                }
            } else {
                view.showTooSmall();
            }
        }
    }

    public void deselectPhoto(AlbumImage image) {
        // Only a photo that is currently selected is passed to selectImage; an unselected photo is
        // ignored.
        if (albumModel.isSelected(image)) {
            albumModel.selectImage(image);
        }
    }

    public void refreshPhotos() {
        // The local list shadows the cached field, so the loadFolder cache is not touched here.
        List<AlbumImage> photos = albumModel.getSelectedImages();
        view.showPhotos(photos);
    }

    /**
     * Hands the chosen photos and the start index to the shared AlbumManager2 singleton, then
     * closes the view with a null result.
     */
    public void saveSelection(List<AlbumImage> photos, int index) {
        AlbumManager2.getInstance().setSelectedPhotos(photos);
        AlbumManager2.getInstance().setSelectedIndex(index);
        view.finishWith(null);
    }

    /**
     * When the AlbumManager reports no images, every selected image becomes unselectable.
     * Otherwise an image is unselectable if its id is not allowed or it is locked, and selectable
     * in every other case.
     */
    public List<AlbumImage> markSelectable() {
        List<AlbumImage> list = albumModel.getSelectedImages();
        boolean selectable = albumModel.hasImages();
        for (AlbumImage image : list) {
            if (selectable && (!AlbumNavigator.isAllowed(Long.valueOf(image.getId())) || image.isLocked()))
            {
                image.setSelectable(false);
            } else {
                image.setSelectable(selectable);
            }
        }
        return list;
    }
    
    @Override
    public void unsubscribe() {
        super.unsubscribe();
        // The listener is removed before the selection is reset.
        albumModel.removeSelectionListener(changeListener);
        albumModel.resetSelection();
    }
}
