/*
 * Renders an editable photo strip in which each item is either an empty slot or a photo with a
 * delete button. A Photo with neither a path nor a url shows the add view and reports onAddClick.
 * Any other Photo shows its image, loaded from url first and path second, and reports taps and
 * deletes with its position to a single PhotoActionListener. The adapter removes nothing itself;
 * deleting is left to the listener.
 */
package com.zaltatro.ktv.android.album.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.app.msgchat.image.ImagePathUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.album.model.Photo;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;

public class AlbumPhotoAdapter extends BaseListAdapter2<Photo> {

    public interface PhotoActionListener {
        void onAddClick();

        void onPhotoClick(Photo photo, int position);

        void onDeleteClick(Photo photo, int position);
    }

    private PhotoActionListener listener;

    public AlbumPhotoAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{ResourceIds.ViewIds.photo_add, ResourceIds.ViewIds.photo_thumb, ResourceIds.ViewIds.photo_delete};
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int position) {
        return layoutInflater.inflate(ResourceIds.LayoutIds.photo_edit_item, null);
    }

    @Override
    public void renderData(final int position, View view, ViewHolder viewHolder) {
        final Photo photo = getItemT(position);
        if (photo == null) {
            return;
        }
        View add = viewHolder.getView(ResourceIds.ViewIds.photo_add);
        // Hidden by default and shown again only for empty slots, so a reused view that once held
        // an empty slot loses the add button.
        add.setVisibility(View.GONE);
        ImageView img = viewHolder.getView(ResourceIds.ViewIds.photo_thumb);
        View delete = viewHolder.getView(ResourceIds.ViewIds.photo_delete);

        // An item counts as an empty slot only when both path and url are empty; TextUtils.isEmpty
        // treats null as empty.
        if (TextUtils.isEmpty(photo.getPath()) && TextUtils.isEmpty(photo.url)) {
            img.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                }
            });
        } else {
            delete.setVisibility(View.VISIBLE);
            img.setVisibility(View.VISIBLE);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // A remote url takes precedence, so a Photo with both a url and a path loads from the
            // url. Given the outer check, exactly one of these two branches runs.
            if (!TextUtils.isEmpty(photo.url)) {
                try {
                    Glide.with(mContext).load(ImageUrlUtils.getImageUrl(photo.url))
                            .placeholder(ResourceIds.DrawableRes.thumb_default)
                            .into(img);
                } catch (OutOfMemoryError e) {
                    LogUtils.e(e);
                    // An OutOfMemoryError during the request is logged and the default thumbnail
                    // is shown instead; other errors are not caught here.
                    img.setImageResource(ResourceIds.DrawableRes.thumb_default);
                }
            } else if (!TextUtils.isEmpty(photo.getPath())) {
                try {
                    Glide.with(mContext).load(ImagePathUtils.getLoadPath(photo.getPath()))
                            .placeholder(ResourceIds.DrawableRes.thumb_default)
                            .into(img);
                } catch (OutOfMemoryError e) {
                    LogUtils.e(e);
                    img.setImageResource(ResourceIds.DrawableRes.thumb_default);
                }
            }

            // The click handlers capture the position at bind time, so after an item is removed
            // the list must be re-rendered for later positions to match again.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPhotoClick(photo, position);
                    }
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(photo, position);
                    }
                }
            });
        }
    }

    public void setListener(PhotoActionListener listener) {
        this.listener = listener;
    }
}
