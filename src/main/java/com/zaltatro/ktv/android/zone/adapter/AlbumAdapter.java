/*
 * Binds AlbumInfo items to cells whose single ImageView shows either an album photo loaded through
 * Glide or, in HOST mode, a tinted add button at position 0. The album type set through
 * setAlbumType decides whether setList and addData insert the shared placeholder item at the
 * front. bindItem uses the same type check on position 0, so the type must be set before data
 * arrives for the two to agree. Clicking the add button calls the OnAddClickListener. Clicking a
 * photo opens AlbumViewPagerFragment through the hosting fragment with the player id, the clicked
 * position and the album type.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.skinpro.constant.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.AlbumType;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.zone.activity.AlbumViewPagerFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册条目的适配器
 */
public class AlbumAdapter extends BaseListAdapter2<AlbumInfo> {

    private OnAddClickListener addClickListener;

    private AlbumType albumType;

    protected KtvBaseFragment fragment = null;

    /**
     * Created once and reused, so every HOST list holds the same instance at index 0; its fields
     * keep AlbumInfo defaults, and the add-button branch of bindItem never reads them.
     */
    private AlbumInfo placeholderInfo; // 用于代码中添加的Placeholder

    /**
     * The fragment supplies the Context for the base adapter and is the owner of Glide requests
     * and startFragment calls, so getActivity() must be non-null when the adapter is built.
     */
    public AlbumAdapter(KtvBaseFragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Lists the only view id that bindItem fetches from the holder.
        return new int[] {
                R.id.ak};
    }

    @Override
    public View getLayout(LayoutInflater mInflater, int position) {
        return mInflater.inflate(R.layout.k, null);
    }

    @Override
    public void renderData(int position, View convertView, ViewHolder holder) {
        // A null item is skipped, and the recycled cell keeps whatever it showed when it was last
        // bound.
        AlbumInfo info = getItemT(position);
        if (info != null) {
            bindItem(position, holder, info);
        }
    }

    /**
     * Copies the incoming list so later changes to the caller's list do not reach mList; a null or
     * empty list yields an empty list, which in HOST mode then holds just the placeholder.
     */
    @Override
    public void setList(List<AlbumInfo> list) {
        checkRunInUiThread();
        if (CollectionUtils.isEmpty(list)) {
            this.mList = new ArrayList<AlbumInfo>();
        } else {
            this.mList = new ArrayList<AlbumInfo>(list);
        }

        if (albumType == AlbumType.HOST) {
            addPlaceholder(); // added placeholder
        }

        this.notifyDataSetChanged();
    }

    /**
     * A null or empty batch returns without notifying; otherwise the placeholder goes in only when
     * mList was empty beforehand, so a batch appended after setList never adds a second one.
     */
    @Override
    public void addData(List<AlbumInfo> data) {
        checkRunInUiThread();
        if (data == null || data.size() <= 0) {
            // do nothing
        } else {
            if (mList.size() == 0) {
                if (albumType == AlbumType.HOST) {
                    addPlaceholder(); // added placeholder
                }
            }
            this.mList.addAll(new ArrayList<AlbumInfo>(data));
            this.notifyDataSetChanged();
        }
    }

    /**
     * Inserting at index 0 shifts every album one position later, which is why bindItem treats
     * position 0 as the add button in HOST mode.
     */
    private void addPlaceholder() {
        if (placeholderInfo == null) {
            placeholderInfo = new AlbumInfo();
        }
        mList.add(0, placeholderInfo);
    }

    private void bindItem(final int position, ViewHolder holder, final AlbumInfo info) {

        final ImageView albumImage = (ImageView) holder.getView(R.id.ak);

        if (albumImage != null) {
            // The add button tints its background with the skin BACKGROUND colour and its centred
            // icon with the ICON colour, both read from SkinManager on every bind.
            if (position == 0 && albumType == AlbumType.HOST) {
                int skinColor = SkinManager.getInstance().getColor(SkinColorKeys.BACKGROUND);
                int skinColor1 = SkinManager.getInstance().getColor(SkinColorKeys.ICON);
                ColorFilter colorFilter = SkinManager.getInstance().getColorFilter(skinColor);
                ColorFilter colorFilter1 = SkinManager.getInstance().getColorFilter(skinColor1);
                // 设置Background
                try {
                    albumImage.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.gf));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Drawable drawable = albumImage.getBackground();
                if (drawable != null) {
                    drawable.setColorFilter(colorFilter);
                }
                // 设置Image
                albumImage.setScaleType(ImageView.ScaleType.CENTER);
                try {
                    albumImage.setImageDrawable(mContext.getResources()
                            .getDrawable(R.drawable.a8v));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                drawable = albumImage.getDrawable();
                if (drawable != null) {
                    drawable.setColorFilter(colorFilter1);
                }

                albumImage.setClickable(true);
                albumImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (addClickListener != null) {
                            addClickListener.onAddClick();
                        }
                    }
                });
            } else {
                // Cells are recycled, so the photo branch clears the background and restores
                // FIT_CENTER, which the add-button branch may have left on this view.
                albumImage.setBackgroundDrawable(null);
                albumImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(fragment)
                    .load(ImageUrlUtils.getPhotoUrl(info.getUrl()))
                    .placeholder(R.drawable.pd)
                    .into(albumImage);

                albumImage.setClickable(true);
                // The index passed on is the adapter position, so in HOST mode it counts the
                // placeholder at 0 and the first photo arrives as index 1.
                albumImage.setOnClickListener(new AlbumClickListener(info, position));
            }
        }

    }

    private void openAlbumPager(AlbumInfo info, int index) {

        Bundle data = new Bundle();
        // The player id is narrowed to int by the cast before being stored.
        data.putInt("play_id", (int) info.getPlayerId());
        data.putInt("album_index", index);
        data.putSerializable("album_type", albumType);

        if (albumType == AlbumType.GUEST) {
            // 访客模式
            KtvStatistics.onEvent(mContext,
                    "ktv_userhomepage_photoclick");
        }

        fragment.startFragment(AlbumViewPagerFragment.class, data);

    }

    public void onPlaceholderClick(){
    }

    /**
     * 设置添加按钮的点击监听器
     */
    public void setAddClickListener(OnAddClickListener listener) {
        this.addClickListener = listener;
    }

    /**
     * 设置相册的来源
     */
    public void setAlbumType(com.zaltatro.ktv.android.common.constant.UserType type) {
        // Maps by constant name, so a UserType whose name has no matching AlbumType makes valueOf
        // throw IllegalArgumentException; null clears the type and turns off the placeholder.
        setAlbumType(type == null ? null : AlbumType.valueOf(type.name()));
    }

    public void setAlbumType(AlbumType type) {
        this.albumType = type;
    }

    public interface OnAddClickListener {

        /**
         * 添加按钮的点击方法
         */
        void onAddClick();
    }

    public class AlbumClickListener implements View.OnClickListener {
        AlbumInfo info;
        int index;

        public AlbumClickListener(AlbumInfo info, int index) {
            this.info = info;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            openAlbumPager(info, index);
        }
    }

}
