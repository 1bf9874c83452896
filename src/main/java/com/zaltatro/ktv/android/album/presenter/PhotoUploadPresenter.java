/*
 * Manages the uploaded-photo screen on top of the UnifiedAlbumPager singleton and the shared
 * AlbumManager selection. The constructor registers a change listener, loads the pager for the
 * current user and resets it. refreshUploadState pushes the pager's items to the view and to
 * SelectedPhotoStore only when the pager has grown since the last push. AlbumManager changes are
 * reposted through a Handler and end in reloadPhotos. addToPlayerAlbum calls the add-album
 * protocol and, on success, puts a placeholder entry at the front of the list.
 */
package com.zaltatro.ktv.android.album.presenter;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.toast.ToastMaker;
import com.zaltatro.dto.sing.player.SAddPlayerALum;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.album.data.AlbumManager;
import com.zaltatro.ktv.android.album.data.SelectedPhotoStore;
import com.zaltatro.ktv.android.album.data.UnifiedAlbumPager;
import com.zaltatro.ktv.android.album.model.Photo;
import com.zaltatro.ktv.android.album.util.AlbumLimitChecker;
import com.zaltatro.ktv.android.album.view.AlbumUploadView;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.player.AddPlayerAlbum;

import java.util.List;

public class PhotoUploadPresenter extends BasePresenter<AlbumUploadView, AlbumManager> {

    private int position;
    private boolean pendingRefresh = false;
    /**
     * The pager size last shown; clearUploads resets it to 0 so the next refresh displays the list
     * again.
     */
    private int lastCount;
    private UnifiedAlbumPager uploadManager;
    /**
     * True once the pager's count reaches its total; passed to showPhotos.
     */
    private boolean uploadComplete = true;
    private Context context;

    public PhotoUploadPresenter(AlbumUploadView view, Context context) {
        this.context = context;
        this.view = view;
        model = AlbumManager.getInstance();
        // Registered on a singleton in the constructor, so unsubscribe must run to remove it.
        model.addListener(uploadListener);
        uploadManager = UnifiedAlbumPager.getInstance();
        uploadManager.onPageLoaded(UserManager.getCurrentUser());
        uploadManager.reset();
    }

    public void setPosition(int pos) {
        position = pos;
    }

    public void clearUploads() {
        uploadManager.clear();
        lastCount = 0;
    }

    public void refreshUploadState() {

        // An empty pager shows the empty state and returns before lastCount changes.
        if (uploadManager.isEmpty()) {
            view.showEmpty();
            return;
        }

        // Only growth triggers an update. With lastCount 20, a size of 20 does nothing, while a
        // size of 40 sets lastCount to 40 and refreshes. A list that shrinks is not redrawn until
        // clearUploads runs.
        if (uploadManager.getSize() <= lastCount) {
            return;
        }
        lastCount = uploadManager.getSize();


        if (pendingRefresh) {
            pendingRefresh = false;
        }

        //上传列表是否加载完毕了
        if ((uploadManager.getCount() < uploadManager.getTotal())) {
            // A count below the total means more pages remain; for example, 30 of 45 gives false.
            uploadComplete = false;
        } else {
            uploadComplete = true;
        }

        // The store gets the pager's items so a preview screen can page through them.
        SelectedPhotoStore.getInstance().setPhotos(uploadManager.getItems());
        view.showPhotos(uploadManager.getItems(), uploadComplete);

    }

    public void onAddClick() {
        // Uploading is refused once the pager reports 200 or more uploads.
        if (uploadManager != null && uploadManager.getUploadCount() >= 200) {
            ToastMaker.makeText(context, "已达空间上限，不能继续上传", Toast.LENGTH_LONG).show();
            return;
        }
        view.openPicker();
    }

    // 添加到选择列表
    public void addPhoto(Photo photo) {
        // position, from setPosition and 0 by default, is used as the album type for the limit
        // check.
        if (!AlbumLimitChecker.canSelectMore(position)) {
            view.showLimitReached();
            return;
        }

        model.addPhoto(photo);
        view.showSelected(model.getSelectedCount());
    }

    // 从选择列表移除
    public void removePhoto(Photo photo) {
        model.removePhoto(photo);
        view.showSelected(model.getSelectedCount());
    }


    public void savePhotos(List<Photo> photos, int position) {
        SelectedPhotoStore.getInstance().setPhotos(photos);
        SelectedPhotoStore.getInstance().setPosition(position);
        // After storing the list and position, the view is told with null instead of a count.
        view.showSelected(null);
    }


    public List<Photo> getSelectedPhotos() {
        return uploadManager.getItems();
    }

    public List<Photo> getAllPhotos() {
        // Returns AlbumManager's selection, while getSelectedPhotos returns the pager's items.
        return ((AlbumManager) model).getSelectedPhotos();
    }

    public void addToPlayerAlbum(long albumId, final String name) {
        new AddPlayerAlbum(context).addPlayerAlbum(albumId, name, new AddPlayerAlbum.AddPlayerAlbumCallback() {

            @Override
            public void onSuccess(SAddPlayerALum sAddPlayerALum) {
                // A null response ends the callback with no message.
                if (sAddPlayerALum == null)
                    return;
                // The placeholder carries only the album name, set both through the setter and
                // directly on the field, and is put at the front of the pager's list.
                Photo photo = new Photo();
                photo.setAlbumName(name);
                photo.albumName = name;
                uploadManager.prependItem(photo);
                view.showPhotos(uploadManager.getItems(), uploadComplete); // refresh
                ToastUtils.show(context, context.getString(ResourceIds.KtvStringResource.add_player_album_success));
            }

            @Override
            public void onError(int i, String s, ProtocolError protocolError) {
                ToastUtils.show(context, s);
            }
        });

    }

    public void reloadPhotos() {

        view.clearPhotos();
        view.showSelected(model.getSelectedCount());

    }

    private AlbumManager.ChangeListener uploadListener = new AlbumManager.ChangeListener() {
        @Override
        public void onCountChanged(int count) {
            // Posts to the callback thread's looper, so reloadPhotos runs after onCountChanged
            // returns.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    reloadPhotos();
                }
            });
        }
    };

    @Override
    public void unsubscribe() {
        // The AlbumManager listener is removed after the base class cancels its subscriptions.
        super.unsubscribe();
        model.removeListener(uploadListener);
    }
}
