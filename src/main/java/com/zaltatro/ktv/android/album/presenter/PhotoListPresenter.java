/*
 * Drives the photo picking list on top of AlbumRepository. startLoading shows a loading state,
 * registers a change listener and runs loadCounts, which reads recent photos and albums on an IO
 * thread. Back on the main thread it optionally clears the old selection and stores the albums,
 * then chains loadPhotos(null) and loadAlbums. checkPhoto applies a selection limit and pixel-size
 * bounds before adding a photo, and repository change callbacks refresh the selected photos
 * through showPhotos. unsubscribe cancels pending loads, detaches the listener and releases the
 * repository, so the presenter is not meant to be started again after it.
 */
package com.zaltatro.ktv.android.album.presenter;

import android.graphics.BitmapFactory;
import android.os.Handler;

import com.zaltatro.ktv.android.album.data.AlbumManager;
import com.zaltatro.ktv.android.album.data.AlbumRepository;
import com.zaltatro.ktv.android.album.data.SelectedPhotoStore;
import com.zaltatro.ktv.android.album.model.Album;
import com.zaltatro.ktv.android.album.model.AlbumResult;
import com.zaltatro.ktv.android.album.model.Photo;
import com.zaltatro.ktv.android.album.util.AlbumLimitChecker;
import com.zaltatro.ktv.android.album.view.PhotoListView;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhotoListPresenter extends BasePresenter<PhotoListView, Object> {
    private static final String TAG = PhotoListPresenter.class.getSimpleName();

    /**
     * The last list delivered by loadPhotos on the main thread; it stays null until the first load
     * finishes.
     */
    private List<Photo> photos;
    /**
     * Passed to AlbumLimitChecker.canSelectMore in checkPhoto; it is 0 until setAlbumType is
     * called.
     */
    private int albumType;
    /**
     * The album most recently passed to loadPhotos, read again when results arrive, so the key
     * given to showAlbum always belongs to the latest request.
     */
    private Album album;
    AlbumRepository dataModel;
    // 是否保存选中的信息
    private boolean keepExisting = false;

    public PhotoListPresenter(PhotoListView view, boolean keepExisting) {
        // The repository is built from the view's context, so the view must be non-null here.
        dataModel = new AlbumRepository(view.getContext());
        this.view = view;
        this.keepExisting = keepExisting;
    }

    public void startLoading() {
        // The loading state and an emptied photo grid appear first. loadCounts then runs, and its
        // result chains into the photo and album loads.
        view.showLoading();
        view.setPhotos(null);
        // 监听数据
        dataModel.addListener(changeListener);
        // 加载目录
        loadCounts();
    }

    // 加载相册列表
    private void loadCounts() {
        // just(null) only triggers the chain, so the repository queries inside map run on the IO
        // thread chosen by subscribeOn.
        addSubscription(Observable.just((Object) null)
                .map(new Func1<Object, AlbumResult>() {
                    @Override
                    public AlbumResult call(Object o) {
                        return buildResult(o);
                    }

                    public AlbumResult buildResult(Object o) {
                        AlbumResult result = new AlbumResult();
                        // 获取最近照片
                        result.photos = dataModel.getRecentPhotos();
                        // 获取所有相册
                        result.albums = dataModel.getAlbums();
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AlbumResult>() {
                    @Override
                    public void call(AlbumResult result) {
                        onResult(result);
                    }

                    public void onResult(AlbumResult result) {
                        // Runs on the main thread. The old selection is dropped before
                        // setSelectedAlbums, and only then do the photo and album loads start, so
                        // both see the new albums.
                        if (!keepExisting) // 忽略原来选中的信息
                            dataModel.clearSelection();
                        // 设置选中的相册
                        dataModel.setSelectedAlbums(result.albums);
                        // 加载照片
                        loadPhotos(null);
                        // 加载目录
                        loadAlbums();
                    }
                })
        );
    }

    // 加载照片
    public void loadPhotos(Album album) {
        // Stored before the async work because onPhotos reads it later to build the album key;
        // loadCounts passes null here.
        this.album = album;
        // Although subscribeOn comes before map, it still moves the whole upstream, including map,
        // onto the IO thread.
        addSubscription(Observable.just(album)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Album, List<Photo>>() {
                    @Override
                    public List<Photo> call(Album album) {
                        return queryPhotos(album);
                    }

                    public List<Photo> queryPhotos(Album album) {
                        List<Photo> photos = dataModel.getPhotosForAlbum(album);
                        // 刷新选中状态
                        dataModel.refreshSelection(photos);
                        return photos;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Photo>>() {
                    @Override
                    public void call(List<Photo> photos) {
                        onPhotos(photos);
                    }

                    public void onPhotos(List<Photo> photos) {
                        // A null or empty list shows the empty state, but the list is still stored
                        // and passed to showAlbum in both cases, so the view may get null.
                        if (photos == null || photos.size() < 1)
                            view.showEmpty();
                        else
                            view.showContent();

                        PhotoListPresenter.this.photos = photos;
                        view.showAlbum(getPhotoKey(PhotoListPresenter.this.album), photos);
                    }
                })
        );
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    private AlbumManager.ChangeListener changeListener = new AlbumManager.ChangeListener() {

        @Override
        public void onCountChanged(int count) {
            // A Handler built without a Looper binds to the calling thread's looper, so showPhotos
            // runs there after the callback returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    showPhotos();
                }
            });
        }

    };

    public List<Photo> getPhotos() {
        return photos;
    }

    private String getPhotoKey(Album album) {
        return dataModel.getAlbumPath(album);
    }

    // 加载相册列表
    public void loadAlbums() {
        // Same trigger pattern as loadCounts: getSelectedAlbums runs on IO and the result is shown
        // on the main thread.
        addSubscription(Observable.just((Object) null)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, List<Album>>() {
                    @Override
                    public List<Album> call(Object o) {
                        return queryAlbums(o);
                    }

                    public List<Album> queryAlbums(Object o) {
                        return dataModel.getSelectedAlbums();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Album>>() {
                    @Override
                    public void call(List<Album> list) {
                        onAlbums(list);
                    }

                    public void onAlbums(List<Album> albums) {
                        view.showAlbums(albums);
                    }
                })
        );
    }

    public void checkPhoto(Photo photo) {
        // The limit is checked first, so no file is decoded once the selection is full.
        if (!AlbumLimitChecker.canSelectMore(albumType)) {
            view.showLimitReached();
            return;
        }

        // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), options);
        int width = options.outWidth;
        int height = options.outHeight;

        // Unknown sizes (0 or -1 for an unreadable file) skip both checks and the add, with no
        // message. A 150x3000 image is too small, because width is tested first, and 9000x300 is
        // too large; 200 and 8192 are themselves accepted.
        if (width > 0 && height > 0) {
            if (width < 200 || height < 200) {
                view.showTooSmall();
                return;
            } else if (width > 8192 || height > 8192) {
                view.showTooLarge();
                return;
            }

            // 添加
            dataModel.addPhoto(photo);
        }
    }

    // 删除
    public void savePhoto(Photo photo) {
        // Removes the photo from the repository. Any view refresh comes only through
        // changeListener, if the repository reports a change.
        dataModel.removePhoto(photo);
    }

    public void showPhotos() {
        List<Photo> photos = dataModel.getSelectedPhotos();
        view.setPhotos(photos);
    }

    public void saveSelection(List<Photo> photos, int position) {
        // The list and position go into the SelectedPhotoStore singleton, where
        // PhotoPreviewPresenter.loadPhotos reads them back, and then the view is closed with null.
        SelectedPhotoStore.getInstance().setPhotos(photos);
        SelectedPhotoStore.getInstance().setPosition(position);
        view.finish(null);
    }

    public List<Photo> markSelectable() {
        // The selection flags are changed in place on the returned photos. A photo is unselected
        // if the repository is not ready, its album is not selectable, or the photo is disabled;
        // otherwise it is marked selected.
        List<Photo> photos = dataModel.getSelectedPhotos();
        boolean ready = dataModel.isReady();

        for (Photo photo : photos) {
            if (!ready || !AlbumLimitChecker.isSelectable(photo.getAlbumId()) || photo.isDisabled()) { // 标记不可选择
                photo.setSelected(false);
                continue;
            }
            photo.setSelected(ready);
        }
        return photos;
    }


    @Override
    public void unsubscribe() {
        // Cancelling subscriptions first stops pending results from reaching the view after the
        // listener is removed and the repository is released.
        super.unsubscribe();
        dataModel.removeListener(changeListener);
        dataModel.release();
    }

}
