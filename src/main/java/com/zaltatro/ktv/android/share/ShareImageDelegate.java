/*
 * Manages the images attached to a share: an add button, a grid of chosen images and an
 * empty-state view. Images are added through a two-entry picker dialog that opens one of two album
 * fragments after seeding AlbumModel with the current selection. The new selection comes back as a
 * ShareImagesEvent, which replaces selectedImages and redraws the grid. selectedImages holds only
 * real images, and refreshGrid builds the adapter's list from a copy, adding an add-tile
 * placeholder while fewer than nine are chosen.
 */
package com.zaltatro.ktv.android.share;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zaltatro.common.config.ConfigCenter;
import com.zaltatro.common.dialog8.list.ListChoiceDialog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.widget.LimitedGridView;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.album.activity.KSongMultiSelectAlbumFragment;
import com.zaltatro.ktv.android.album.activity.MobileAlbumFragment;
import com.zaltatro.ktv.android.album.activity.ShareImagesViewPagerFragment;
import com.zaltatro.ktv.android.album.adapter.AddablePhotoAdapter;
import com.zaltatro.ktv.android.album.entity.AlbumImage;
import com.zaltatro.ktv.android.album.media.AlbumManager2;
import com.zaltatro.ktv.android.album.media.AlbumModel;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.ConfigKeys;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.share.event.ShareImagesEvent;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;

public class ShareImageDelegate extends KtvBaseDelegate implements OnClickListener {

    private View addButton;
    private LimitedGridView gridView;
    private AddablePhotoAdapter imageAdapter;
    private View emptyView;
    private ArrayList<AlbumImage> selectedImages = new ArrayList<AlbumImage>();
    private ListChoiceDialog pickerDialog;
    private PickerCallback listener;

    public ShareImageDelegate(KtvBaseFragment fragment, View contentView) {
        super(fragment);
        // bindListeners uses addButton and imageAdapter created in initViews, so this order must
        // hold.
        initViews(contentView);
        bindListeners();
        updateEmptyView();
    }

    private void initViews(View rootView) {
        // The grid width is two thirds of the screen width; for example, 1080 px gives 720. It is
        // applied only when positive, and the grid stays hidden until refreshGrid has images.
        int emptyWidth = DensityUtils.getScreenWidth(activity) * 2 / 3;
        emptyView = rootView.findViewById(ResourceIds.ViewIds.shareImageEmpty);
        addButton = rootView.findViewById(ResourceIds.ViewIds.shareImageAdd);
        gridView = (LimitedGridView) (Object) rootView.findViewById(ResourceIds.ViewIds.shareImageGrid);
        if (emptyWidth > 0) {
            ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
            layoutParams.width = emptyWidth;
            gridView.setLayoutParams(layoutParams);
        }
        gridView.setVisibility(View.GONE);

        imageAdapter = new AddablePhotoAdapter(activity);
        gridView.setAdapter(imageAdapter);
    }

    private void bindListeners() {
        addButton.setOnClickListener(this);
        imageAdapter.setListener(new AddablePhotoAdapter.PhotoActionListener() {

            @Override
            public void onAddClick() {
                if (ClickFilter.isRepeatClick()) {
                    return;
                }

                // The grid's own add tile opens the picker with enter_mode true, while the
                // standalone add button passes false.
                showPicker(true);
            }

            @Override
            public void onItemClick(AlbumImage image, int position) {
                // Positions map straight into selectedImages because the placeholder, when
                // present, is always the last item.
                if (!CollectionUtils.isEmpty(selectedImages)) {
                    AlbumManager2.getInstance().setImages(selectedImages);
                    AlbumManager2.getInstance().setCurrentIndex(position);

                    Bundle bundle = new Bundle();
                    bundle.putInt("page_from", 2);
                    getFragment().startFragment(ShareImagesViewPagerFragment.class, bundle);
                }
            }

            @Override
            public void onDeleteClick(AlbumImage image, int position) {
                // The placeholder sits at index size(), so this check skips it. With three images,
                // position 3 fails 3 < 3 and nothing is removed.
                if (position < selectedImages.size()) {
                    selectedImages.remove(position);
                    refreshGrid();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == ResourceIds.ViewIds.shareImageAdd) {
            if (ClickFilter.isRepeatClick()) {
                return;
            }
            showPicker(false);
        }
    }

    public void showPicker(final boolean enter_mode) {

        // A new dialog is built on every call and replaces the one held in pickerDialog.
        pickerDialog = new ListChoiceDialog(getContext(), new CharSequence[]{
                "拍摄或手机相册",
                "K歌相册"
        }, new CharSequence[]{
                "0",
                "1"
        }, -1);
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.setTitleText("上传图片");
        pickerDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shared AlbumModel selection is cleared and refilled with selectedImages, so
                // either album screen starts from the current choice.
                AlbumModel.getInstance().clearSelected();
                if (CollectionUtils.isNotEmpty(selectedImages)) {
                    for (AlbumImage image : selectedImages) {
                        AlbumModel.getInstance().addSelected(image);
                    }
                }

                switch (position) {
                    case 0:
                        Bundle bundle = new Bundle();
                        // Passed as 1 when opened from the grid's add tile and 0 from the add
                        // button.
                        if (enter_mode) {
                            bundle.putInt("enter_mode", 1);
                        } else {
                            bundle.putInt("enter_mode", 0);
                        }
                        getFragment().startFragment(
                                MobileAlbumFragment.class, bundle);
                        break;
                    case 1:
                        Bundle b = new Bundle();
                        b.putInt("page_target", 1);
                        getFragment().startFragment(KSongMultiSelectAlbumFragment.class, b);
                        break;
                    default:
                        break;
                }
                pickerDialog.dismiss();
            }
        });

        if (pickerDialog != null && !pickerDialog.isShowing()) {
            // The callback runs just before the dialog is shown.
            if (listener != null) {
                listener.onPickerShow();
            }

            pickerDialog.show();
        }
    }

    public ArrayList<AlbumImage> getSelectedImages() {
        // Returns the live list, so changes made by the caller alter this delegate's selection.
        return selectedImages;
    }

    public int getSelectedCount() {
        return CollectionUtils.isEmpty(selectedImages) ? 0 : selectedImages.size();
    }

    public void onEventMainThread(ShareImagesEvent event) {
        if (event == null || !contentView) {
            return;
        }

        // The event's images replace the whole selection rather than being merged into it.
        if (selectedImages != null && !selectedImages.isEmpty()) {
            selectedImages.clear();
        }
        ArrayList<AlbumImage> images = (ArrayList<AlbumImage>) event.images;
        selectedImages.addAll(images);

        refreshGrid();
    }

    private void refreshGrid() {
        if (CollectionUtils.isEmpty(selectedImages)) {
            emptyView.setVisibility(View.VISIBLE);
            imageAdapter.clearItems();
            gridView.setVisibility(View.GONE);
        } else {
            // Working on a copy keeps the placeholder out of selectedImages, so getSelectedCount
            // counts only real images. For example, 4 chosen gives 5 grid items, and 9 chosen
            // gives 9 items and no add tile.
            ArrayList<AlbumImage> mImages = new ArrayList<AlbumImage>();
            mImages.addAll(selectedImages);
            // 不足9张时在末尾补一个添加按钮占位
            if (mImages.size() < 9) {
                AlbumImage placeHold = new AlbumImage();
                mImages.add(mImages.size(), placeHold);
            }
            emptyView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            imageAdapter.setList(mImages);
        }
    }

    public void setListener(PickerCallback listener) {
        this.listener = listener;
    }

    public interface PickerCallback {
        public void onPickerShow();
    }

    public void updateEmptyView() {
        // With SHARE_IMAGE_SWITCH at its default of 0 the empty view is shown; any other value
        // hides it. refreshGrid later sets this view again without reading the switch.
        if (ConfigCenter.getInstance().getInt(ConfigKeys.SHARE_IMAGE_SWITCH, 0) == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
