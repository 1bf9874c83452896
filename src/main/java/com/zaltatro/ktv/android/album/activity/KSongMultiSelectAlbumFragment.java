/*
 * Shows the user's album photos in a paged grid, lets the user pick images, and uploads photos
 * returned from a picker dialog. onViewCreated reads the page_target and max_pic_num arguments,
 * builds the views and listeners, then creates an AlbumPresenter that loads photos and reports
 * back through the AlbumView callbacks here, such as showImages, showEmptyView and
 * updateSelectedCount. pageTarget picks the tap behaviour: with 0, a tap picks one image, posts
 * events and closes; with 1, a tap opens a preview. An image from the picker is decoded,
 * compressed to JPEG of at most 400 KB, and uploaded. The uploading flag blocks a second upload
 * until the first upload's callback runs.
 */
package com.zaltatro.ktv.android.album.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.album.adapter.PhotoGridAdapter;
import com.zaltatro.ktv.android.album.event.AlbumImagePickedEvent;
import com.zaltatro.ktv.android.album.manager.AlbumSelectManager;
import com.zaltatro.ktv.android.album.model.AlbumImage;
import com.zaltatro.ktv.android.album.presenter.AlbumPresenter;
import com.zaltatro.ktv.android.album.limit.ImageLimit;
import com.zaltatro.ktv.android.album.view.AlbumView;
import com.zaltatro.ktv.android.event.album.AlbumChangedEvent;
import com.zaltatro.ktv.android.common.activity.BaseSelectPicFragment;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.dialog.PhotoPickerDialog;
import com.zaltatro.ktv.android.common.upload.ImageUploader;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.common.widget.GridViewWithHeaderAndFooter;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPTRGridViewWithHeaderFooter;
import com.zaltatro.ktv.android.nearby.event.NearbyImageEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.share.event.ShareSelectedEvent;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.util.click.ClickThrottle;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.List;

public class KSongMultiSelectAlbumFragment extends BaseSelectPicFragment implements AlbumView {
    /**
     * Read from the "page_target" argument; only 0 and 1 have behaviour in initView and
     * onItemClick.
     */
    private int pageTarget = 0;
    private KtvPTRGridViewWithHeaderFooter gridView;
    private PhotoGridAdapter photoAdapter;
    private Button actionButton;
    private TextView tipText;
    private KtvEmptyView emptyView;
    private View bottomBar;
    private AlbumPresenter presenter;
    /**
     * Comes from "max_pic_num" with a default of 9, and is given to the presenter, the adapter and
     * ImageLimit.check.
     */
    private int maxPicNum;
    /**
     * Set when uploadBitmap starts. It is cleared on compression failure and in both upload
     * callbacks.
     */
    private boolean uploading = false;
    /**
     * Created in onIntentSelected just before uploadBitmap runs. uploadBitmap and its callbacks
     * dismiss it, so they rely on it being set first.
     */
    private Dialog loadingDialog;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_multi_select_album_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null here, because the getInt calls are made on it directly.
        this.pageTarget = getArguments().getInt("page_target", 0);
        this.maxPicNum = getArguments().getInt("max_pic_num", 9);
        initView(view);
        initListeners();
        // The listeners from initListeners read this.presenter only when they fire, so it can be
        // created afterwards. The max count is set before the first load.
        this.presenter = new AlbumPresenter(this, this.hostActivity);
        this.presenter.setMaxCount(this.maxPicNum);
        this.presenter.loadPhotos();
    }

    private void initView(View view) {
        enableTitleDelegate();
        getTitleBar().setTitle("K歌相册");
        getTitleBar().setRightText("完成");
        // Both known targets show the back button; any other value leaves it as the title bar's
        // default.
        if (this.pageTarget == 0) {
            getTitleBar().showBackButton();
        } else if (this.pageTarget == 1) {
            getTitleBar().showBackButton();
        }
        this.gridView = (KtvPTRGridViewWithHeaderFooter) view.findViewById(AppResources.id.album_grid);
        // Pull-down is off. Pull-up calls loadPhotos through the listener in initListeners, and
        // showImages tells the grid whether more loads are possible.
        this.gridView.setMode(PullToRefreshBase.Mode.DISABLED);
        this.gridView.setLoadMoreEnable(true);
        this.emptyView = (KtvEmptyView) view.findViewById(AppResources.id.empty_view);
        this.bottomBar = view.findViewById(AppResources.id.bottom_bar);
        this.bottomBar.setVisibility(View.GONE);
        this.tipText = (TextView) this.bottomBar.findViewById(AppResources.id.tip_text);
        this.actionButton = (Button) this.bottomBar.findViewById(AppResources.id.action_button);
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        this.photoAdapter = new PhotoGridAdapter(this.hostActivity, this.pageTarget);
        this.photoAdapter.setMaxCount(this.maxPicNum);
        this.gridView.setAdapter(this.photoAdapter);
        this.gridView.setSelection(0);
        this.emptyView.hideAllView();
        // The loading state stays up until the presenter calls showImages or showEmptyView.
        this.emptyView.showLoading();
    }

    private void initListeners() {
        getTitleBar().getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KSongMultiSelectAlbumFragment.this.submitSelection();
            }
        });
        this.photoAdapter.setListener(new PhotoGridAdapter.OnItemActionListener() {
            @Override
            public void onSelectChanged(boolean isSelected, AlbumImage image) {
                if (isSelected) {
                    KSongMultiSelectAlbumFragment.this.presenter.select(image);
                } else {
                    // The image's place in the selection order is read and written onto the image
                    // before the presenter deselects it.
                    int orderIndex = AlbumSelectManager.getInstance().getOrderIndex(image);
                    image.setSelectIndex(orderIndex);
                    KSongMultiSelectAlbumFragment.this.presenter.deselect(image);
                }
            }

            @Override
            public void onItemClick(int position, AlbumImage image) {
                // Single-pick mode: an image with a non-empty path is posted in two events and the
                // fragment closes. A null image or an empty path is ignored.
                if (KSongMultiSelectAlbumFragment.this.pageTarget == 0) {
                    if (image != null && !TextUtils.isEmpty(image.getPath())) {
                        EventBus.getDefault().post(new AlbumImagePickedEvent(image.getPath()));
                        EventBus.getDefault().post(new NearbyImageEvent(291, image.getPath()));
                        KSongMultiSelectAlbumFragment.this.finish();
                    }
                } else if (KSongMultiSelectAlbumFragment.this.pageTarget == 1) {
                    // The adapter position is one ahead of the presenter's image index, so a tap
                    // at position 1 previews image 0.
                    KSongMultiSelectAlbumFragment.this.presenter.preview(KSongMultiSelectAlbumFragment.this.presenter.getImages(), position - 1);
                }
            }

            @Override
            public void onCameraClick() {
                if (KSongMultiSelectAlbumFragment.this.presenter != null) {
                    KSongMultiSelectAlbumFragment.this.presenter.takePhoto();
                }
            }

            @Override
            public boolean canAddMore() {
                // If ImageLimit.check returns false for maxPicNum, the user sees the limit toast
                // and the adapter is told no more images can be added.
                boolean cameraCount = ImageLimit.check(KSongMultiSelectAlbumFragment.this.maxPicNum);
                if (!cameraCount) {
                    KSongMultiSelectAlbumFragment.this.showMaxTip();
                }
                return cameraCount;
            }
        });
        this.gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>() {
            public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                KSongMultiSelectAlbumFragment.this.presenter.loadPhotos();
            }
        });
        this.emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Posts the current selection and closes. Nothing happens when the selection is empty or when
     * ClickThrottle reports a fast repeat click.
     */
    private void submitSelection() {
        List<AlbumImage> selectedList = this.presenter.getSelectedImages();
        if (!CollectionUtils.isEmpty((Collection<?>) selectedList) && !ClickThrottle.isFastClick()) {
            EventBus.getDefault().post(new ShareSelectedEvent(selectedList));
            finish();
        }
    }

    @Override
    public AbsListView getListView() {
        return (AbsListView) this.gridView.getRefreshableView();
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
        // The presenter is null when the view is torn down before onViewCreated created it.
        if (this.presenter != null) {
            this.presenter.destroy();
        }
        super.onDestroyView();
    }

    @Override
    public void showEmptyView() {
        this.emptyView.setEmptyMessage("还没有上传过照片哦");
        this.emptyView.showEmpty();
    }

    @Override
    public void showImages(List<AlbumImage> albumImageList, boolean hasMore) {
        this.emptyView.hideAllView();
        // loadFinish(hasMore) tells the grid whether pull-up should offer more pages. The adapter
        // is then given the presenter's list.
        this.gridView.loadFinish(hasMore);
        this.photoAdapter.setList(albumImageList);
    }

    @Override
    public void refreshImages() {
        this.photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateSelectedCount(int selectedCount) {
        // For example, a count of 3 makes the title read "完成(3)"; 0 or a negative count shows the
        // plain label.
        if (selectedCount > 0) {
            getTitleBar().setRightText("完成(" + selectedCount + ")");
        } else {
            getTitleBar().setRightText("完成");
        }
    }

    @Override
    public void showMaxTip() {
        // A maxPicNum of 0 or below falls back to a message that names 9 images.
        if (this.maxPicNum > 0) {
            ToastUtils.show(this.hostActivity, "最多选择" + this.maxPicNum + "张图片");
        } else {
            ToastUtils.show(this.hostActivity, "最多选择9张图片");
        }
    }

    @Override
    public void openPreview(Context activity) {
        Bundle bundle = new Bundle();
        // The preview fragment is opened with page_from set to 1.
        bundle.putInt("page_from", 1);
        startFragment(ShareImagesViewPagerFragment.class, bundle);
    }

    @Override
    public void showUploadDialog() {
        // Enables camera and gallery sources without cropping. The chosen image comes back through
        // onIntentSelected.
        setCameraEnabled(true);
        setGalleryEnabled(true);
        setCropMode(false);
        new PhotoPickerDialog(this, "上传照片").show();
    }

    public void onEventMainThread(AlbumChangedEvent event) {
        // Ends any pending pull-up state before reloading, so the grid does not stay in its
        // loading state.
        this.gridView.onRefreshComplete();
        this.presenter.reload();
    }

    @Override
    protected void onIntentSelected(Intent intent) {
        super.onIntentSelected(intent);
        if (intent != null) {
            String action = intent.getAction();
            // A non-empty action other than "inline-data" is parsed as a content Uri and decoded
            // through MediaStore. Otherwise the image is read from the "data" extra.
            if (!TextUtils.isEmpty(action) && !"inline-data".equals(action)) {
                Uri uri = Uri.parse(action);
                try {
                    // The loading dialog is shown before decoding, and uploadBitmap or the catch
                    // block dismisses it.
                    this.loadingDialog = DialogHelper.createLoadingDialog(this.hostActivity, AppResources.string.loading);
                    this.loadingDialog.show();
                    Bitmap bmp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                    uploadBitmap(bmp);
                } catch (Exception e) {
                    // On a failed decode the dialog is closed, the user is told, and the error is
                    // logged in debug builds.
                    this.loadingDialog.dismiss();
                    ToastUtils.showError(this.hostActivity, "上传失败!");
                    if (CacheUtils.isDebug) {
                        CacheUtils.log(e.getMessage());
                    }
                }
            } else {
                String extra = intent.getStringExtra("data");
                // An empty "data" extra does nothing; no dialog and no message are shown.
                if (!TextUtils.isEmpty(extra)) {
                    try {
                        this.loadingDialog = DialogHelper.createLoadingDialog(this.hostActivity, AppResources.string.loading);
                        this.loadingDialog.show();
                        Bitmap photo = BitmapUtils.fromString(extra);
                        uploadBitmap(photo);
                    } catch (Exception e) {
                        this.loadingDialog.dismiss();
                        ToastUtils.showError(this.hostActivity, "上传失败!");
                        if (CacheUtils.isDebug) {
                            CacheUtils.log(e.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds one compressed JPEG and the byte range to send. offset stays 0 and size equals the
     * buffer length, so upload sends the whole buffer.
     */
    private class PhotoUploader {
        private byte[] data;
        private long offset;
        private long size;

        private PhotoUploader() {
            this.offset = 0;
            this.size = 0;
        }

        /**
         * Returns false only for a null bitmap, leaving data unset. The qualities tried are 100,
         * then 100, 90, 80 and so on. Because the check uses integer division, 410,623 bytes (400
         * × 1024 + 1023) already ends the loop, while 410,624 bytes gives 401 and compresses
         * again.
         */
        public boolean compressBitmap(Bitmap bmp) {
            if (bmp == null) {
                return false;
            }
            int quality = 100;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            // Lower the JPEG quality until the result is at most 400 KB
            while (baos.toByteArray().length / 1024 > 400) {
                baos.reset();
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                quality -= 10;
            }
            this.data = baos.toByteArray();
            this.size = (long) baos.size();
            return true;
        }

        private void upload(ImageUploader.Callback callback) {
            // Sends bytes from offset through size - 1 inclusive, under the "sing_album" upload
            // tag.
            new ImageUploader(KSongMultiSelectAlbumFragment.this.hostActivity, "sing_album").upload(copyRange(this.data, this.offset, this.size - 1), callback);
        }

        /**
         * Both ends are inclusive: from 0 to 4 copies 5 bytes. The long indexes are cast to int,
         * so the range must fit in an int.
         */
        byte[] copyRange(byte[] source, long from, long to) {
            byte[] newData = new byte[((int) ((to - from) + 1))];
            long i = from;
            while (i <= to) {
                newData[(int) (i - from)] = source[(int) i];
                i++;
            }
            return newData;
        }
    }

    private void uploadBitmap(Bitmap data) {
        // While an upload is in progress, a further call is dropped.
        if (!this.uploading) {
            this.uploading = true;
            PhotoUploader uploader = new PhotoUploader();
            // With a null bitmap no data is set, so nothing is uploaded.
            if (!uploader.compressBitmap(data)) {
                this.loadingDialog.dismiss();
                ToastUtils.showError(this.hostActivity, "上传失败!");
                this.uploading = false;
                return;
            }
            uploader.upload(new ImageUploader.Callback() {
                public void onSuccess(String serviceUrl) {
                    // The presenter is given the current user id and the returned URL. The dialog
                    // is dismissed only while the host activity is still alive.
                    KSongMultiSelectAlbumFragment.this.presenter.onPhotoUploaded(KtvUserState.getUserId(), serviceUrl);
                    if (!(KSongMultiSelectAlbumFragment.this.hostActivity == null || KSongMultiSelectAlbumFragment.this.hostActivity.isFinishing())) {
                        KSongMultiSelectAlbumFragment.this.loadingDialog.dismiss();
                    }
                    KSongMultiSelectAlbumFragment.this.uploading = false;
                }

                public void onFailure(String errorUrl, ProtocolError error) {
                    String errorMsg;
                    // The failure text passed in is shown when it is non-empty; otherwise the
                    // generic upload-failed message is shown.
                    if (StringUtils.isEmpty(errorUrl)) {
                        errorMsg = "上传失败!";
                    } else {
                        errorMsg = errorUrl;
                    }
                    ToastUtils.showError(KSongMultiSelectAlbumFragment.this.hostActivity, errorMsg);
                    if (!(KSongMultiSelectAlbumFragment.this.hostActivity == null || KSongMultiSelectAlbumFragment.this.hostActivity.isFinishing())) {
                        KSongMultiSelectAlbumFragment.this.loadingDialog.dismiss();
                    }
                    // The flag is cleared whether or not the dialog could be dismissed, so a later
                    // upload can start.
                    KSongMultiSelectAlbumFragment.this.uploading = false;
                }
            });
        }
    }
}
