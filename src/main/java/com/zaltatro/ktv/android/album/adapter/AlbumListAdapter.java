/*
 * Renders a list of albums in which each row shows a cover, a name and a photo count, with a check
 * on the row at selectedPosition. A tap stores the row's position and passes the Album to one
 * OnItemSelectListener. setListener, setOnItemSelectListener and setOnItemClickListener all fill
 * that same field, so the last call wins. OnItemClickListener turns the Album callback into an
 * AlbumItem callback by casting.
 */
package com.zaltatro.ktv.android.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.app.msgchat.image.ImagePathUtils;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinCommonImageView;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.album.entity.AlbumItem;
import com.zaltatro.ktv.android.album.model.Album;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;

public class AlbumListAdapter extends BaseListAdapter2<Album> {

    public interface OnItemSelectListener {
        void onItemSelect(int position, Album album);
    }

    /**
     * Starts at 0, so the first row shows the check before any tap.
     */
    private int selectedPosition = 0;

    private OnItemSelectListener listener;

    public AlbumListAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        return new int[]{ResourceIds.ViewIds.photo_image, ResourceIds.ViewIds.album_name, ResourceIds.ViewIds.album_photo_count, ResourceIds.ViewIds.album_selected};
    }

    @Override
    public View getLayout(LayoutInflater layoutInflater, int position) {
        return layoutInflater.inflate(ResourceIds.LayoutIds.album_list_item, null);
    }

    @Override
    public void renderData(final int position, View view, ViewHolder viewHolder) {
        ImageView cover = viewHolder.getView(ResourceIds.ViewIds.photo_image);
        TextView name = viewHolder.getView(ResourceIds.ViewIds.album_name);
        TextView count = viewHolder.getView(ResourceIds.ViewIds.album_photo_count);
        SkinCommonImageView check = viewHolder.getView(ResourceIds.ViewIds.album_selected);
        final Album album = getItemT(position);
        if (album == null) {
            return;
        }
        // Hidden first so a reused row never keeps a stale check; the branch at the end sets the
        // final state.
        check.setVisibility(View.GONE);
        Glide.with(inflater.getContext()).load(ImagePathUtils.getLoadPath(album.getCoverPath()))
                .placeholder(ResourceIds.DrawableRes.thumb_default)
                .into(cover);
        name.setText(album.getName());
        name.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.PRIMARY_TEXT));
        // The count gets a fixed suffix, e.g. 12 is shown as "12张".
        count.setText(album.getCount() + "张");
        count.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys2.SECONDARY_TEXT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the stored position changes here, and this click does not itself re-render,
                // so the checks on other rows move on the next render.
                selectedPosition = position;
                if (listener != null) {
                    listener.onItemSelect(position, album);
                }
            }
        });

        if (selectedPosition == position) {
            check.setVisibility(View.VISIBLE);
            check.updateSkin();
        } else {
            check.setVisibility(View.GONE);
        }

    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        setListener(listener);
    }

    /** The album dialog's form: its rows are AlbumItems. */
    public interface OnItemClickListener extends OnItemSelectListener {
        /**
         * Receives the same position and album that onItemSelect was given.
         */
        void onItemClick(int index, AlbumItem item);

        @Override
        default void onItemSelect(int position, Album album) {
            onItemClick(position, (AlbumItem) album);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setListener(listener);
    }

}
