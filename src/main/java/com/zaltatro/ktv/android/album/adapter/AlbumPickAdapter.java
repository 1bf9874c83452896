/*
 * Backs a photo picker grid that always opens with an add tile, followed by photos whose selection
 * is shown with a numbered check. setList and addData keep one reused placeholder Photo at index
 * 0, and renderData draws position 0 as the add tile whatever it holds. Taps go to one
 * PickListener: the add tile calls onAddClick only while canSelect is true, photos call
 * onItemClick, and the select area calls onSelectChanged. The adapter never changes
 * Photo.isSelected, so the listener must update photos and refresh the adapter for checks and
 * numbers to change.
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
import com.zaltatro.android.app.msgchat.image.ImagePathUtils;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.album.util.AlbumLimitChecker;
import com.zaltatro.ktv.android.album.model.Photo;
import com.zaltatro.ktv.android.album.data.AlbumManager;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ColorUtils;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选图列表，第一项是添加入口
 */
public class AlbumPickAdapter extends BaseListAdapter2<Photo> {

    public interface PickListener {

        void onAddClick();

        void onItemClick(int position,Photo photo);

        void onSelectChanged(boolean checked, Photo photo);

        boolean canSelect();

    }


    private PickListener listener;
    /**
     * Holds the check_selected drawable, tinted with HIGHLIGHT only once in the constructor and
     * shared by every selected cell.
     */
    private Drawable addIcon;

    /**
     * Created on first use and reused, so each setList puts the same instance first.
     */
    private Photo addItem;
    /**
     * Limit passed to AlbumLimitChecker.canSelect when deciding whether to dim unselected photos;
     * defaults to 9.
     */
    private int maxCount = 9;


    public AlbumPickAdapter(Context context) {
        super(context);
        addIcon = mContext.getResources().getDrawable(ResourceIds.DrawableRes.check_selected);
        addIcon.setColorFilter(SkinManager.createColorFilter(SkinManager.getInstance().getColor(SkinColorKeys2.HIGHLIGHT)));
    }


    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public void setList(List<Photo> list) {
        checkRunInUiThread();
        // The input is copied, and a null or empty input still yields a list holding only the add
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
            // A placeholder goes in here only when mList is empty, since setList already supplied
            // one; a null or empty input causes no refresh.
            if (mList.size() == 0) {
                addPlaceholder();
            }
            mList.addAll(new ArrayList<Photo>(list));
            notifyDataSetChanged();
        }
    }

    private void addPlaceholder() {
        if (addItem == null) {
            addItem = new Photo();
        }

        mList.add(0, addItem);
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
        // Reset the check icon, number, count container and alpha on every bind so a reused view
        // starts without a previous photo's state.
        check.setImageResource(ResourceIds.DrawableRes.check_normal);
        TextView count = holder.getView(ResourceIds.ViewIds.select_count_text);
        count.setText("");
        View countContainer = holder.getView(ResourceIds.ViewIds.select_count_layout);
        countContainer.setVisibility(View.GONE);

        img.setAlpha(255);

        if (position == 0) {//第一个是占位的
            content.setVisibility(View.GONE);
            img.setScaleType(ImageView.ScaleType.CENTER);
            // The add tile's background is tinted with SECONDARY_TEXT passed through
            // ColorUtils.withAlpha with 0x3f, while the icon gets the plain SECONDARY_TEXT tint.
            final int addColor = SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT);
            final int alphaColor = ColorUtils.withAlpha(addColor, 0x3f);
            final ColorFilter alphaFilter = SkinManager.createColorFilter(alphaColor);
            final ColorFilter colorFilter = SkinManager.createColorFilter(addColor);
            try {
                img.setBackgroundDrawable(mContext.getResources().getDrawable(ResourceIds.DrawableRes.add_item_bg));
            } catch (Exception e) {
                LogUtils.e(e);
            }
            if (null != img.getBackground()) {
                img.getBackground().setColorFilter(alphaFilter);
            }

            // A missing resource is logged, and a null drawable skips the tint; the tinted add
            // drawable is handed to Glide as both placeholder and error image.
            try {
                Drawable addDrawable = mContext.getResources().getDrawable(ResourceIds.DrawableRes.pick_add_icon);
                if (null != addDrawable) {
                    addDrawable.setColorFilter(colorFilter);
                }
                Glide.with(mContext).load("").placeholder(addDrawable).error(addDrawable).into(img);
            } catch (Resources.NotFoundException e) {
                LogUtils.e(e);
            }

        } else { //图片
            // Unlike the mode switch in AlbumGridAdapter, the select area is always shown for
            // photos here.
            content.setVisibility(View.VISIBLE);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Clears the add tile's background in case this view last showed position 0.
            img.setBackgroundDrawable(null);

            try {
                Glide.with(mContext).load(ImagePathUtils.getLoadPath(photo.getPath()))
                        .placeholder(ResourceIds.DrawableRes.thumb_default)
                        .into(img);
            } catch (OutOfMemoryError e) {
                LogUtils.e(e);
                img.setImageResource(ResourceIds.DrawableRes.thumb_default);
            }


            // Selecting is reported only after listener.canSelect() agrees, while deselecting is
            // always reported; isSelected is read when the click happens.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {  //切换选中状态
                    if (listener != null) {
                        boolean checked = photo.isSelected();
                        if (!checked) {
                            if (listener.canSelect()) {
                                listener.onSelectChanged(true, photo);
                            }
                            return;
                        }
                        listener.onSelectChanged(false, photo);
                    }
                }
            });

            if (photo.isSelected()) {//图片已经选取
                // The check and number appear only for a positive getSelectIndex; a selected photo
                // with index 0 or below keeps the plain check but is still passed to
                // AlbumManager.updatePhoto.
                if (photo.getSelectIndex() > 0) {
                    check.setImageDrawable(addIcon);
                    count.setText(photo.getSelectIndex() + "");
                    countContainer.setVisibility(View.VISIBLE);
                }
                AlbumManager.getInstance().updatePhoto(photo);
            } else {//图片没选中
                if (!AlbumLimitChecker.canSelect(maxCount)) {
                    // Unselected photos are dimmed to 255 * 3 / 10, which is 76 in integer
                    // arithmetic and about 30% opacity, while
                    // AlbumLimitChecker.canSelect(maxCount) returns false.
                    img.setAlpha(255 * 3 / 10);
                }
            }
        }

        // Set in both branches: position 0 calls onAddClick only when canSelect is true, and other
        // positions call onItemClick with the position from bind time.
        img.setOnClickListener(new View.OnClickListener() { //点击占位或图片
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (position == 0) {
                        if (!listener.canSelect()) {
                            return;
                        }
                        listener.onAddClick();
                    } else {
                        listener.onItemClick(position, photo);
                    }
                }
            }
        });

    }

    /**
     * Only one listener is kept; later calls replace it, and null makes every tap do nothing.
     */
    public void setListener(PickListener listener) {
        this.listener = listener;
    }


}
