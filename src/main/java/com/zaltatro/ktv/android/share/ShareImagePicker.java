/*
 * Shows the images picked for sharing in a grid inside the host fragment's view, and lets the user
 * add, preview and remove them. The constructor finds the views, wires the click handlers and sets
 * the empty view from config. The add button and the grid's add cell both open a two-option
 * dialog. That dialog seeds AlbumManager with the current picks and starts either the phone album
 * fragment or the K-song album fragment. Results come back as an AlbumListEvent, replace
 * selectedImages and redraw the grid through refreshGrid. Deleting a cell posts a
 * PhotoRemovedEvent, and tapping a photo hands the list to SelectedPhotoStore before opening the
 * pager fragment.
 */
package com.zaltatro.ktv.android.share;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.dialog8.list.OptionListDialog;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.widget.LimitedGridView;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.album.adapter.AlbumPhotoAdapter;
import com.zaltatro.ktv.android.album.activity.KSongMultiSelectAlbumFragment;
import com.zaltatro.ktv.android.album.activity.MobileAlbumFragment;
import com.zaltatro.ktv.android.album.activity.ShareImagesViewPagerFragment;
import com.zaltatro.ktv.android.album.data.AlbumManager;
import com.zaltatro.ktv.android.album.data.SelectedPhotoStore;
import com.zaltatro.ktv.android.album.model.Photo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.share.model.AlbumListEvent;
import com.zaltatro.ktv.android.share.model.PhotoRemovedEvent;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ShareImagePicker extends BaseDelegate implements View.OnClickListener {

    /**
     * 默认最大选择图片张数
     */
    private int maxCount = 9;
    /**
     * Holds only real photos. The trailing add cell is appended to a copy in refreshGrid, so a
     * grid position below size() is also the index into this list.
     */
    private ArrayList<Photo> selectedImages = new ArrayList<Photo>();
    private View emptyView;
    private View addButton;
    private LimitedGridView imageGrid;
    private AlbumPhotoAdapter imageAdapter;
    private OptionListDialog pickerDialog;
    /**
     * When true, both album fragments receive max_pic_num 3, and the preview pager receives
     * page_from 4 instead of 2.
     */
    private boolean limitedMode = false;
    private PickerListener listener;
    private TextView countView;

    /**
     * Order matters: bindListeners and refreshEmptyView both use views that initViews looks up
     * first.
     */
    public ShareImagePicker(KtvBaseFragment host, View parentView) {
        super(host);
        initViews(parentView);
        bindListeners();
        refreshEmptyView();
    }

    private void initViews(View parentView) {
        // Caps the grid at two thirds of the screen width, e.g. 1080 px gives 720 px. If the width
        // comes back as 0, the layout's own width is kept.
        int maxWidth = DimenUtils.getScreenWidth(context) * 2 / 3;
        emptyView = parentView.findViewById(ResourceIds.ViewIds.share_image_empty);
        addButton = parentView.findViewById(ResourceIds.ViewIds.share_image_add);
        imageGrid = parentView.findViewById(ResourceIds.ViewIds.share_image_grid);
        countView = parentView.findViewById(ResourceIds.ViewIds.share_image_count);
        if (maxWidth > 0) {
            ViewGroup.LayoutParams layoutParams = imageGrid.getLayoutParams();
            layoutParams.width = maxWidth;
            imageGrid.setLayoutParams(layoutParams);
        }
        // The grid stays hidden until refreshGrid first finds a non-empty selection.
        imageGrid.setVisibility(View.GONE);
        imageAdapter = new AlbumPhotoAdapter(context);
        imageGrid.setAdapter(imageAdapter);
    }

    private void bindListeners() {
        addButton.setOnClickListener(this);
        imageAdapter.setListener(new AlbumPhotoAdapter.PhotoActionListener() {

            @Override
            public void onDeleteClick(Photo photo, int position) {
                // Ignores positions at or past the real photos, such as the add cell at index
                // selectedImages.size().
                if (position < selectedImages.size()) {
                    selectedImages.remove(position);
                    refreshGrid();
                    // The event carries the removed index so other holders of the list can drop
                    // the same entry.
                    EventBus.getDefault().post(new PhotoRemovedEvent(position));
                }
            }

            @Override
            public void onPhotoClick(Photo photo, int position) {
                if (CollectionUtils.isEmpty(selectedImages)) return;
                // The pager reads both the photo list and the start position from this singleton,
                // so both must be set before the fragment starts.
                SelectedPhotoStore.getInstance().setPhotos(selectedImages);
                SelectedPhotoStore.getInstance().setPosition(position);
                Bundle bundle = new Bundle();
                if(limitedMode) {
                    bundle.putInt("page_from", 4);
                }else{
                    bundle.putInt("page_from", 2);
                }
                getFragment().startFragment(ShareImagesViewPagerFragment.class, bundle);
            }

            @Override
            public void onAddClick() {
                // Drops rapid repeat taps so the dialog is not opened twice.
                if(ClickFilter.isFastClick()) return;
                // The grid's add cell passes true and the add button passes false; this later
                // becomes enter_mode 1 or 0 for MobileAlbumFragment.
                showPicker(true);
            }

        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.ViewIds.share_image_add) {
            if(ClickFilter.isFastClick()) return;
            showPicker(false);
        }
    }

    /**
     * Builds a fresh dialog on every call and replaces the previous reference.
     */
    public void showPicker(final boolean isAlbum) {
        final String[] optionLabels = {"拍摄或手机相册", "K歌相册"};
        String[] optionIntentStrings = {"0", "1"};
        pickerDialog = new OptionListDialog(getContext(), optionLabels, optionIntentStrings, -1);
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.setTitleText("上传图片");
        pickerDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Resets the album selection and re-adds the current photos, so either picker
                // starts from what is already chosen rather than from a leftover set.
                AlbumManager.getInstance().reset();
                if (CollectionUtils.isNotEmpty(selectedImages)) {
                    for (Photo p : selectedImages) {
                        AlbumManager.getInstance().addPhoto(p);
                    }
                }
                switch (position) {
                    case 0: {
                        Bundle bundle = new Bundle();
                        //手机相册 拍摄
                        if(isAlbum) {
                            bundle.putInt("enter_mode", 1);
                        }else{
                            bundle.putInt("enter_mode", 0);
                        }
                        if (limitedMode) {
                            bundle.putInt("max_pic_num", 3);
                        }
                        getFragment().startFragment(MobileAlbumFragment.class, bundle);
                        break;
                    }
                    case 1: {
                        Bundle bundle = new Bundle();
                        bundle.putInt("page_target", 1);
                        //添加最大数量
                        if (limitedMode) {
                            bundle.putInt("max_pic_num", 3);
                        }
                        getFragment().startFragment(KSongMultiSelectAlbumFragment.class, bundle);
                        break;
                    }
                    default:
                        break;
                }
                // Runs for every row, including unknown positions, so the dialog always closes
                // after a tap.
                pickerDialog.dismiss();
            }
        });
        // The listener is told before show(), and only when the dialog is not already on screen.
        if (pickerDialog != null && !pickerDialog.isShowing()) {
            if (listener != null) {
                listener.onPickerShow();
            }
            pickerDialog.show();
        }
    }

    public ArrayList<Photo> getSelectedImages() {
        return this.selectedImages;
    }

    public int getSelectedCount() {
        return CollectionUtils.isEmpty(selectedImages) ? 0 : selectedImages.size();
    }

    /**
     * Each delivered album result replaces the whole selection rather than appending to it. Events
     * that arrive while isAlive is false are dropped.
     */
    public void onEventMainThread(AlbumListEvent event) {
        if (event == null) return;
        if (isAlive) {
            if (selectedImages != null && !selectedImages.isEmpty()) {
                selectedImages.clear();
            }
            final ArrayList<Photo> photos = (ArrayList<Photo>) event.items;
            selectedImages.addAll(photos);
            refreshGrid();
        }
    }

    /**
     * Example: with 3 photos and maxCount 9, the adapter gets 4 items, and the last is a blank
     * Photo used as the add cell. With 9 photos no add cell is added.
     */
    private void refreshGrid() {
        if (CollectionUtils.isEmpty(selectedImages)) {
            emptyView.setVisibility(View.VISIBLE);
            imageAdapter.clear();
            imageGrid.setVisibility(View.GONE);
        } else {
            ArrayList<Photo> addList = new ArrayList<Photo>();
            addList.addAll(selectedImages);
            // 小于上传最大数量 插入个加号
            if (addList.size() < maxCount) {
                Photo entry = new Photo();
                int index = addList.size();
                addList.add(index, entry);
            }
            emptyView.setVisibility(View.GONE);
            imageGrid.setVisibility(View.VISIBLE);
            imageAdapter.setList(addList);
        }
    }

    public interface PickerListener {
        public void onPickerShow();
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    /**
     * A config value of 0, which is also the default when the key is missing, shows the empty
     * view. Any other value hides it. A later refreshGrid sets this view's visibility again.
     */
    public void refreshEmptyView() {
        if (ConfigManager.getInstance().getInt(KtvConfigKeys.songUploadImgSelectable, 0) == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
