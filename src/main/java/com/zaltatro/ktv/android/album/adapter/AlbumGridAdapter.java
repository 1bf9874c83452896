/*
 * Backs a photo grid whose index 0 is always an add tile and whose other cells are photos that can
 * optionally be selected. setList and addData keep one reused placeholder Photo at the head of
 * mList, and renderData draws position 0 as that tile whatever item sits there. Clicks go to a
 * single GridActionListener: the add tile to onAddClick, a photo to onItemClick, and the select
 * area to onCheckChanged once canSelect allows it. The adapter never changes Photo.isSelected
 * itself, so the listener must update the photo and refresh the adapter before the checkmark
 * changes.
 */
package com.zaltatro.ktv.android.album.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.album.data.AlbumManager;
import com.zaltatro.ktv.android.album.util.AlbumLimitChecker;
import com.zaltatro.ktv.android.album.model.Photo;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册九宫格的adapter
 */
public class AlbumGridAdapter extends BaseListAdapter2<Photo> {

    /**
     * Callbacks for grid taps; canSelect is consulted only before a photo goes from unselected to
     * selected, never before deselecting.
     */
    public interface GridActionListener {

        void onAddClick();

        void onItemClick(int position,Photo photo);

        void onCheckChanged(boolean checked, Photo photo);

        boolean canSelect();
    }

    private GridActionListener listener;
    /**
     * Shared by every selected cell and tinted with the skin HIGHLIGHT color only once, in the
     * constructor.
     */
    private Drawable checkIcon;

    /**
     * Values other than 0 or 1 leave the select area's visibility as the reused view last had it.
     */
    private int mode;//相册是否可选 0：不可选，1：可选

    /**
     * Created on first use and then reused, so repeated setList calls insert the same instance at
     * index 0.
     */
    private Photo placeholderItem;

    /**
     * Passed to AlbumLimitChecker.canSelect when rendering unselected photos in mode 1; defaults
     * to 9.
     */
    private int maxCount = 9;

    public AlbumGridAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;

        checkIcon = mContext.getResources().getDrawable(ResourceIds.DrawableRes.check_selected);
        checkIcon.setColorFilter(SkinManager.createColorFilter(SkinManager.getInstance().getColor(SkinColorKeys2.HIGHLIGHT)));
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public void setList(List<Photo> list) {
        checkRunInUiThread();
        // The input is copied into a new ArrayList, so later changes to the caller's list do not
        // reach the adapter; a null or empty input still yields a list holding just the
        // placeholder.
        if (CollectionUtils.isEmpty(list)) {
            mList = new ArrayList<Photo>();
        } else {
            mList = new ArrayList<Photo>(list);
        }
        addPlaceholder();
        notifyDataSetChanged();
    }

    @Override
    public void addData(List<Photo> list) {
        checkRunInUiThread();
        if (list != null && list.size() > 0) {
            // The placeholder is inserted here only when mList is empty, since setList already put
            // one at index 0, and a null or empty input causes no refresh. Example: setList with 3
            // photos gives 4 items, then addData with 2 more gives 6.
            if (mList.size() == 0) {
                addPlaceholder();
            }
            mList.addAll(new ArrayList<Photo>(list));
            notifyDataSetChanged();
        }
    }

    private void addPlaceholder() {
        if (placeholderItem == null) {
            placeholderItem = new Photo();
        }

        mList.add(0, placeholderItem);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{ResourceIds.ViewIds.photo_image, ResourceIds.ViewIds.select_count_layout, ResourceIds.ViewIds.select_area, ResourceIds.ViewIds.select_icon, ResourceIds.ViewIds.select_count_text};
    }

    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        return inflater.inflate(ResourceIds.LayoutIds.photo_grid_item, null);
    }

    @Override
    public void renderData(final int position, View view, ViewHolder holder) {
        final Photo photo = getItemT(position);
        if (photo == null) {
            return;
        }

        ImageView img = holder.getView(ResourceIds.ViewIds.photo_image);
        View content = holder.getView(ResourceIds.ViewIds.select_area);

        ImageView check = holder.getView(ResourceIds.ViewIds.select_icon);
        // Reset the check icon, number, count container and alpha on every bind, so a reused view
        // does not keep a previous photo's checkmark, number or dimming.
        check.setImageResource(ResourceIds.DrawableRes.check_normal);
        TextView count = holder.getView(ResourceIds.ViewIds.select_count_text);
        count.setText("");
        View countContainer = holder.getView(ResourceIds.ViewIds.select_count_layout);
        countContainer.setVisibility(View.GONE);

        img.setAlpha(255);

        // Position 0 is drawn as the add tile no matter which Photo is stored there, relying on
        // addPlaceholder having put the placeholder first.
        if (position == 0) {//第一个是占位的
            content.setVisibility(View.GONE);

            final int swColor = SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT);
            final int alphaColor = SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT);
            final ColorFilter swFilter = SkinManager.createColorFilter(swColor);
            final ColorFilter alphaFilter = SkinManager.createColorFilter(alphaColor);

            // Background and icon loads are wrapped and logged on failure, and each tint is
            // applied only if a drawable actually ended up set; the background takes PRIMARY_TEXT
            // and the icon SECONDARY_TEXT.
            try {
                img.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceIds.DrawableRes.add_item_bg));
            } catch (Exception e) {
                LogUtils.e(e);
            }
            if (null != img.getBackground()) {
                img.getBackground().setColorFilter(swFilter);
            }
            img.setScaleType(ImageView.ScaleType.CENTER);
            try {
                img.setImageDrawable(mContext.getResources().getDrawable(ResourceIds.DrawableRes.grid_add_icon));
            } catch (Resources.NotFoundException e) {
                LogUtils.e(e);
            }
            if (null != img.getDrawable()) {
                img.getDrawable().setColorFilter(alphaFilter);
            }
            img.setClickable(true);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {  //点击占位
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
        } else { //图片
            if (mode == 0) {
                content.setVisibility(View.GONE);
            } else if (mode == 1) {
                content.setVisibility(View.VISIBLE);
            }
            // Clears the add tile's background in case this view was last used for position 0.
            img.setBackgroundDrawable(null);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);

            try {
                Glide.with(mContext).load(ImageUrlUtils.getGridImageUrl(photo.getPath()))
                        .placeholder(ResourceIds.DrawableRes.image_default)
                        .into(img);
            } catch (Exception e) {
                LogUtils.e(e);
            }


            img.setClickable(true);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position,photo);
                    }
                }
            });

            // Deselecting is always reported, but selecting is reported only when
            // listener.canSelect() returns true; photo.isSelected is read when the click happens,
            // not when the cell was bound.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {  //切换选中状态
                    if (listener != null) {
                        boolean checked = photo.isSelected();
                        if (!checked) {
                            if (listener.canSelect()) {
                                listener.onCheckChanged(true, photo);
                            }
                        } else {
                            listener.onCheckChanged(false, photo);
                        }
                    }
                }
            });

            // Selection visuals appear only in mode 1. A selected photo shows the tinted check and
            // its getSelectIndex number and is passed to AlbumManager.updatePhoto on each bind,
            // while an unselected photo is dimmed once the limit check fails.
            if (mode == 1) {
                if (photo.isSelected()) {
                    check.setImageDrawable(checkIcon);
                    count.setText(photo.getSelectIndex() + "");
                    countContainer.setVisibility(View.VISIBLE);
                    AlbumManager.getInstance().updatePhoto(photo);
                } else if (!AlbumLimitChecker.canSelect(maxCount)) {//图片没选中
                    // 255 * 3 / 10 is 76 in integer arithmetic, roughly 30% opacity.
                    img.setAlpha(255 * 3 / 10);
                }
            }
        }

    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null makes every click
     * do nothing.
     */
    public void setListener(GridActionListener listener) {
        this.listener = listener;
    }


}
