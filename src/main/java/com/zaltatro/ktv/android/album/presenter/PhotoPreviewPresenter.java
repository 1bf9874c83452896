/*
 * Backs a full-screen preview pager over photos handed over through SelectedPhotoStore. start
 * registers a listener on the shared AlbumManager singleton, and loadPhotos then reads the list
 * and start position from the store. selectIndex tracks the current page, which toggleSelected and
 * deleteCurrent act on. Toggling on checks the file, the selection limit and, in mode 0, the pixel
 * size before adding to AlbumManager. Deleting rewrites the store and posts an AlbumListEvent on
 * EventBus. savePhoto writes a bitmap to a timestamped jpg on an AsyncTask, with a flag that
 * blocks overlapping saves.
 */
package com.zaltatro.ktv.android.album.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.common.utils.ExternalFile;
import com.zaltatro.common.utils.ImageUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.album.data.AlbumManager;
import com.zaltatro.ktv.android.album.data.SelectedPhotoStore;
import com.zaltatro.ktv.android.album.model.Photo;
import com.zaltatro.ktv.android.album.util.AlbumLimitChecker;
import com.zaltatro.ktv.android.album.view.PhotoPreviewView;
import com.zaltatro.ktv.android.share.model.AlbumListEvent;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PhotoPreviewPresenter extends BasePresenter<PhotoPreviewView, AlbumManager> {


    /**
     * The same list instance the store returned; deleteCurrent removes from it in place.
     */
    private List<Photo> photos;
    private int albumType;

    /**
     * Changed only by selectIndex and deleteCurrent; loadPhotos does not set it from the store's
     * position.
     */
    private int currentIndex = 0;

    public PhotoPreviewPresenter(PhotoPreviewView view, int mode) {
        this.view = view;
        // AlbumManager is a singleton, so selection changes here are seen by the other presenters
        // that use it.
        model = AlbumManager.getInstance();
        // Only mode 0 turns on the pixel-size checks in toggleSelected.
        this.mode = mode;
    }

    public void start() {
        view.showLoading();

        model.addListener(changeListener);
        // This runs before loadPhotos, so photos is still null and the text is "1/1".
        view.showPosition(getPositionText(0));

        loadPhotos();
    }

    public void setAlbumType(int type) {
        albumType = type;
    }

    public void loadPhotos() {

        photos = SelectedPhotoStore.getInstance().getPhotos();
        int index = SelectedPhotoStore.getInstance().getPosition();
        view.showPhotos(photos, index);

        refreshSelection();
    }

    public void selectIndex(int index) {
        // The index is stored even when out of range. Later getCurrentPhoto then returns null,
        // toggleSelected does nothing and deleteCurrent returns false.
        currentIndex = index;

        Photo photo = getPhotoAt(index);
        if (photo == null) {
            return;
        }

        view.showPhotoInfo(photo.getAlbumName(), photo.isSelected());
        view.showPosition(getPositionText(index));
    }

    public void refreshSelection() {
        view.showSelected(model.getSelectedCount());
    }


    public void toggleSelected(boolean selected) {

        Photo photo = getCurrentPhoto();
        if (photo == null) {
            return;
        }

        if (selected) {

            // Checks run in order: file validity, selection limit, then size. The first failure
            // shows its message and returns without touching the model or calling updateSelection.
            if (!AlbumLimitChecker.isValidImage(photo.getPath())) {
                view.showInvalidPhoto();
                return;
            }

            if (!AlbumLimitChecker.canSelectMore(albumType)) {
                view.showLimitReached();
                return;
            }

            if (mode == 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(photo.getPath(), options);

                int width = options.outWidth;
                int height = options.outHeight;
                // If the size cannot be read, the photo passes and is still added. Sizes from 200
                // to 8192 in both directions are accepted, so 8193x500 is too large.
                if (width > 0 && height > 0) {
                    if (width < 200 || height < 200) {
                        view.showTooSmall();
                        return;
                    } else if (width > 8192 || height > 8192) {
                        view.showTooLarge();
                        return;
                    }

                }
            }

            model.addPhoto(photo);

        } else {
            model.removePhoto(photo);
        }
        // The index is read after the add or remove, so it reflects the updated selection.
        view.updateSelection(selected, model.getPhotoIndex(photo));
    }

    public boolean deleteCurrent() {
        if (CollectionUtils.isEmpty(photos)
                || currentIndex >= photos.size()
                || currentIndex < 0
                ) {
            return false;
        }

        Photo photo = photos.get(currentIndex);

        // Example: with 3 photos and index 2, size becomes 2, so the index is clamped to 1. With
        // index 0 it stays 0 and now points to the former second photo. Deleting the last photo
        // leaves index 0 on an empty list.
        photos.remove(currentIndex);
        if (currentIndex == photos.size() && photos.size() > 0) {
            currentIndex = photos.size() - 1;
        }

        // The store and the event get a copy, while the view keeps the list this presenter goes on
        // mutating.
        List<Photo> newList = new ArrayList<Photo>();
        newList.addAll(photos);

        SelectedPhotoStore.getInstance().setPhotos(newList);
        SelectedPhotoStore.getInstance().setPosition(currentIndex);

        model.removePhoto(photo);
        view.showPhotos(photos, currentIndex);

        AlbumListEvent event = new AlbumListEvent(newList);
        EventBus.getDefault().post(event);
        return true;
    }

    private Photo getCurrentPhoto() {
        return getPhotoAt(currentIndex);
    }

    private Photo getPhotoAt(int index) {
        if (photos != null && index >= 0 && index < photos.size()) {
            return photos.get(index);
        } else {
            return null;
        }
    }

    private int mode;
    private AlbumManager.ChangeListener changeListener = new AlbumManager.ChangeListener() {
        @Override
        public void onCountChanged(int count) {
            // Posts to the looper of the thread that called onCountChanged, so the count refresh
            // runs after the callback.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    refreshSelection();
                }
            });
        }

    };

    /**
     * The position is 1-based: index 2 of 5 photos gives "3/5".
     */
    private String getPositionText(int index) {
        if (photos == null) {
            return "1/1";
        } else {
            return (index + 1) + "/" + photos.size();
        }
    }

    public List<Photo> getSelectedPhotos() {
        return (model).getSelectedPhotos();
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        model.removeListener(changeListener);
    }

    /**
     * Set before the task starts and cleared in onPostExecute on the main thread; calls made in
     * between are ignored.
     */
    private boolean saving = false;

    public void savePhoto(Bitmap bmp) {
        if (bmp == null) {
            return;
        }

        if (saving) {
            return;
        }

        saving = true;

        new AsyncTask<Bitmap, Void, SaveResult>() {
            @Override
            protected SaveResult doInBackground(Bitmap... params) {
                return save(params);
            }

            @Override
            protected void onPostExecute(SaveResult result) {
                onSaved(result);
            }

            protected SaveResult save(Bitmap... args) {
                // An exception from getSaveDir is swallowed, leaving dir null, which then returns
                // a failed result.
                String dir = null;
                SaveResult rst = new SaveResult();
                try {
                    dir = ImageUtils.getSaveDir(view.getContext());
                } catch (Exception e) {
                }

                if (TextUtils.isEmpty(dir)) {
                    rst.success = false;
                    return rst;
                }

                // For a directory such as /x/DCIM/Camera, the parent /x/DCIM is created if the
                // directory is missing, and the file goes to a fixed sibling folder under that
                // parent.
                if (dir.contains("Camera")) {
                    File file = new ExternalFile(dir);
                    File parent = file.getParentFile();
                    if (!file.exists()) {
                        parent.mkdirs();
                    }
                    dir = parent.getAbsolutePath() + File.separator + "kugou";
                }

                ExternalFile file = new ExternalFile(dir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The name is the formatted timestamp plus ".jpg", inside the directory created
                // just above.
                String saveFileName = file + File.separator + createFileName() + ".jpg";
                boolean result = ImageUtils.saveBitmap(view.getContext(), args[0], saveFileName);
                rst.path = saveFileName;
                rst.success = result;
                return rst;
            }

            protected void onSaved(SaveResult result) {
                // The toast shows the path on success or a storage hint on failure, and the flag
                // is reset whatever the result.
                ToastUtils.show(view.getContext(), result.success ? "保存图片成功 " + result.path : "保存图片失败，请检查您的储存卡容量");
                saving = false;
            }
        }.execute(bmp);
    }

    private String createFileName() {
        Date date = new Date();
        // The pattern joins date and time with an underscore and uses hyphens instead of colons.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        return df.format(date);
    }

    /**
     * Defaults to failure. path is set only when a write was attempted.
     */
    private class SaveResult {
        public boolean success = false;
        public String path = "";
        public String message = "";
    }

}
