/*
 * Runs the upload screen, combining a paged list of uploaded items from the PhotoPageLoader
 * singleton with the local photo selection held by the AlbumModel singleton. The constructor
 * registers for selection changes and sets up the loader. refreshUploads then pushes each newly
 * loaded page to the view and to AlbumManager2. Selection edits go through the model and are
 * echoed to the view. addSongToAlbum sends an AddSongProtocol request and prepends a new item on
 * success. unsubscribe must be called to detach from the model, which outlives the presenter.
 */
package com.zaltatro.ktv.android.album.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.toast.ToastMaker;
import com.zaltatro.dto.sing.player.SAddPlayerALum;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.album.entity.AlbumImage;
import com.zaltatro.ktv.android.album.util.AlbumNavigator;
import com.zaltatro.ktv.android.album.view.UploadView;
import com.zaltatro.ktv.android.album.media.AlbumManager2;
import com.zaltatro.ktv.android.album.media.AlbumModel;
import com.zaltatro.ktv.android.album.media.PhotoPageLoader;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.social.AddSongProtocol;

import java.util.List;

public class UploadPresenter extends BasePresenter<UploadView, AlbumModel> {

    private Context context;
    private int uploadType;
    private PhotoPageLoader uploadManager;
    /**
     * Never set to true in this class, so the reset inside refreshUploads has no effect here.
     */
    private boolean pendingRefresh = false;
    private boolean hasMore = true;
    /**
     * Highest page number already pushed to the view, used to skip repeated refreshes for the same
     * page.
     */
    private int lastCount;

    private AlbumModel.AlbumChangeListener changeListener = new AlbumModel.AlbumChangeListener() {
        @Override
        public void onChanged(int position) {
            // The change callback may arrive off the UI thread, so the reload is posted to a
            // Handler of the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    reloadPhotos();
                }
            });
        }
    };

    public UploadPresenter(UploadView view, Context context) {
        this.context = context;
        this.view = view;
        // A shared model instance means selection changes made elsewhere also reach this presenter
        // through changeListener.
        model = AlbumModel.getInstance();
        model.addChangeListener(changeListener);
        uploadManager = PhotoPageLoader.getInstance();
        // The current user's entry is prepended before reset is called on the loader.
        uploadManager.prependItem(UserInfoHelper.getCurrentUser());
        uploadManager.reset();
    }

    public void setUploadType(int type) {
        this.uploadType = type;
    }

    public void loadNextPage() {
        uploadManager.loadMore();
    }

    public void refreshUploads() {
        // The empty check comes first, so an empty loader shows the empty state whatever page it
        // reports.
        if (uploadManager.isEmpty()) {
            view.showEmpty();
        } else if (uploadManager.getPage() > lastCount) {
            lastCount = uploadManager.getPage();
            if (pendingRefresh) {
                pendingRefresh = false;
            }
            if (uploadManager.getItemCount() < uploadManager.getTotal()) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            AlbumManager2.getInstance().setSelectedPhotos(uploadManager.getItems());
            view.showPhotos(uploadManager.getItems(), hasMore);
        }
    }

    public void onUploadClick() {
        // A null loader still opens the picker; once 200 or more items are loaded, a long toast is
        // shown instead.
        if (uploadManager == null || uploadManager.getLoadedCount() < 200) {
            view.openPicker();
        } else {
            ToastMaker.makeText(context, "已达空间上限，不能继续上传", Toast.LENGTH_LONG).show();
        }
    }

    public void addSelectedPhoto(AlbumImage image) {
        // Same type gate as the photo picker: a disallowed upload type shows an error and leaves
        // the model unchanged.
        if (!AlbumNavigator.isAllowed(uploadType)) {
            view.showTypeError();
            return;
        }
        model.addImage(image);
        view.showPhotos(model.getSelectedImages());
    }

    public void removePhoto(AlbumImage image) {
        model.removeImage(image);
        view.showPhotos(model.getSelectedImages());
    }

    public void saveSelection(List<AlbumImage> photos, int index) {
        AlbumManager2.getInstance().setSelectedPhotos(photos);
        AlbumManager2.getInstance().setSelectedIndex(index);
        // The view is cleared with null after the selection is saved to AlbumManager2.
        view.showPhotos(null);
    }

    public List<AlbumImage> getUploadPhotos() {
        return uploadManager.getItems();
    }

    public List<AlbumImage> getSelectedPhotos() {
        // Reads getPhotos from the model, not getSelectedImages, which the other methods here use.
        return model.getPhotos();
    }

    public void addSongToAlbum(int songId, final String title) {
        final AddSongProtocol protocol = new AddSongProtocol(context);
        protocol.request(songId, title, new AddSongProtocol.AddSongListener() {
            @Override
            public void success(Object object) {
                // The success payload is cast to SAddPlayerALum, so any other type throws a
                // ClassCastException here.
                onSongAdded((SAddPlayerALum) object);
            }

            @Override
            public void fail(int code, String message, ProtocolError error) {
                // On failure, the message from the protocol is shown as a toast.
                ToastUtils.showToast(context, message);
            }

            public void onSongAdded(SAddPlayerALum result) {
                // A null result adds nothing and shows no toast.
                if (result != null) {
                    AlbumImage image = new AlbumImage();
                    image.setName(title);
                    image.name = title;
                    // The new item goes at the front and is shown with the current hasMore value.
                    uploadManager.prependItem(image);
                    view.showPhotos(uploadManager.getItems(), hasMore);
                    ToastUtils.showToast(context, context.getString(ResourceIds.StringIds.album_add_success));
                }
            }
        });
    }

    public void reloadPhotos() {
        // Clears first so the view rebuilds from the model's current selection.
        view.clearPhotos();
        view.showPhotos(model.getSelectedImages());
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        // Without this, the singleton model would keep a reference to this presenter and post
        // reloads to a view that has gone.
        model.removeChangeListener(changeListener);
    }
}
