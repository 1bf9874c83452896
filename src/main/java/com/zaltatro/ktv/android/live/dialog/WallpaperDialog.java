/*
 * Lets the user pick a live-room wallpaper from a horizontal list and previews the pick as the
 * dialog's blurred background. The first show fetches the list with WallpaperListRequest, and
 * later shows only re-mark the selection. A null or empty response shows the empty view, and a
 * failure shows an error view that retries when tapped. The marked wallpaper's image is loaded
 * with Glide into WallpaperTarget and applied as the background. Each pick posts event 337 and
 * each dismissal posts event 336, both with sourceType in the room id.
 */
package com.zaltatro.ktv.android.live.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.base.BitmapBlurUtil;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.adapter.recycler.BaseRecyclerAdapter;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.live.adapter.WallpaperAdapter;
import com.zaltatro.ktv.android.live.enitity.WallPaper;
import com.zaltatro.ktv.android.live.enitity.WallpaperList;
import com.zaltatro.ktv.android.live.event.LiveEventMessage;
import com.zaltatro.ktv.android.live.protocol.WallpaperListRequest;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WallpaperDialog extends BaseDialog
        implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private WallpaperAdapter adapter;
    private LinearLayoutManager layoutManager;
    private KtvEmptyView emptyView;

    /**
     * The same list instance is given to the adapter, so it is cleared and refilled in place and
     * followed by notifyDataSetChanged.
     */
    private List<WallPaper> wallpapers;
    /**
     * Set by setSelectedWallpaper or by a click; while it is null the wallpaper with id 1 is
     * highlighted, but this field stays null and dismissal posts null.
     */
    private WallPaper selected;

    /**
     * Sent as the room id of every posted event; 0 unless setSourceType is called.
     */
    private int sourceType = 0;
    private boolean ready;
    /**
     * Blocks a second request while one is pending, e.g. when the error view is tapped twice.
     */
    private boolean loading;

    public WallpaperDialog(Context context) {
        super(context, false);
        // initData must run first because setupRecycler uses the adapter and layout manager it
        // builds.
        initData();
        initViews();
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.wallpaperDialog, null);
    }

    private void initData() {
        wallpapers = new ArrayList<>();
        loading = false;
        ready = true;
        adapter = new WallpaperAdapter(mContext,
                ResourceIds.LayoutIds.wallpaperItem, wallpapers);
        adapter.setOnItemClickListener(this);
        layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(
                ResourceIds.ViewIds.wallpaperList);
        emptyView = (KtvEmptyView) findViewById(
                ResourceIds.ViewIds.emptyView);

        emptyView.setErrorDrawable(ResourceIds.DrawableIds.wallpaperLoadError);

        findViewById(ResourceIds.ViewIds.wallpaperClose).setOnClickListener(this);
        emptyView.setErrorViewClickListener(this);

        setupRecycler();
        // Gives the dialog a background before any wallpaper image has loaded.
        setDefaultBackground();
    }

    private void setupRecycler() {
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.ViewIds.wallpaperClose) {
            dismiss();
        } else if (view.getId() == ResourceIds.ViewIds.emptyErrorView) {
            loadWallpapers();
        }
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSelectedWallpaper(WallPaper paper) {
        selected = paper;
    }

    private void loadWallpapers() {
        // Once the list is loaded, later shows do not refetch; they only reapply the selection, so
        // a new setSelectedWallpaper still takes effect.
        if (!CollectionUtils.isEmpty(wallpapers)) {
            refreshSelection();
            adapter.notifyDataSetChanged();
        } else {
            if (loading) {
                return;
            }
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showLoading();
            loading = true;
            WallpaperListRequest request = new WallpaperListRequest(mContext);
            request.request(new WallpaperListRequest.Callback() {
                @Override
                public void success(Object result) {
                    handleResult((WallpaperList) result);
                }

                public void handleResult(WallpaperList result) {
                    loading = false;
                    ensureWallpapers();
                    if (result == null || CollectionUtils.isEmpty(result.getPaperList())) {
                        // The empty and error states both force the empty view to 200dp high.
                        emptyView.getLayoutParams().height = ScreenUtils.dip2px(mContext, 200.0F);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.showEmpty();
                    } else {
                        emptyView.setVisibility(View.GONE);
                        // The list is sorted by WallpaperList before being copied into the
                        // adapter's list.
                        result.sortList();
                        wallpapers.clear();
                        wallpapers.addAll(result.getPaperList());
                        refreshSelection();
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void fail(int code, String message, ProtocolError error) {
                    loading = false;
                    emptyView.getLayoutParams().height = ScreenUtils.dip2px(mContext, 200.0F);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.showError();
                }
            });
        }
    }

    private void ensureWallpapers() {
        if (wallpapers == null) {
            wallpapers = new ArrayList<>();
        }
    }

    // Marks the current wallpaper (or the one with id 1 when none is chosen) and loads its image.
    private void refreshSelection() {
        // Only a match for an explicit selection scrolls the list; the id 1 default does not. With
        // no match nothing is marked and the background keeps its current image.
        int position;
        for (WallPaper paper : wallpapers) {
            paper.setSelect(false);
        }
        for (position = 0; position < wallpapers.size(); position++) {
            WallPaper paper = wallpapers.get(position);
            if (selected == null) {
                if (paper.getId() == 1) {
                    paper.setSelect(true);
                    com.bumptech.glide.Glide.with(mContext).load(ImageUrlUtils.getFullUrl(paper.getPaperUrl()))
                            .asBitmap().into(new WallpaperTarget());
                    break;
                }
            } else {
                if (paper.getId() == selected.getId()) {
                    paper.setSelect(true);
                    com.bumptech.glide.Glide.with(mContext).load(ImageUrlUtils.getFullUrl(paper.getPaperUrl()))
                            .asBitmap().into(new WallpaperTarget());
                    scrollToSelected(position);
                    break;
                }
            }
        }
    }

    private void scrollToSelected(int position) {
        // Clamps position into [0, size - 1]; with an empty list it ends at 0.
        if (position >= wallpapers.size()) {
            position = wallpapers.size() - 1;
        }
        if (position < 0) {
            position = 0;
        }
        // Places the item 45dp left of the screen centre; e.g. a 1080px-wide screen at density 3
        // gives 540 - 135 = 405px.
        int offset = mScreenWidth / 2 - ScreenUtils.dip2px(mContext, 45.0F);
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Every show runs loadWallpapers, so the selection is re-marked even when the list is
        // cached.
        loadWallpapers();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // Posted on every dismissal, whether or not the selection changed.
        postEvent(336, selected);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
        // Out-of-range positions are ignored and the selection stays as it was.
        if (wallpapers == null || pos >= wallpapers.size()) {
            return;
        }
        for (WallPaper paper : wallpapers) {
            paper.setSelect(false);
        }
        selected = wallpapers.get(pos);
        selected.setSelect(true);
        // The background updates at once, and event 337 below reports the new pick while the
        // dialog is still open.
        com.bumptech.glide.Glide.with(mContext).load(ImageUrlUtils.getFullUrl(selected.getPaperUrl()))
                .asBitmap().into(new WallpaperTarget());
        adapter.notifyDataSetChanged();
        postEvent(337, selected);
    }

    /**
     * Returning false leaves long clicks unconsumed.
     */
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
        return false;
    }

    private void postEvent(int code, WallPaper paper) {
        LiveEventMessage event = new LiveEventMessage(code);
        event.setObj(paper);
        // The room id slot carries sourceType, not a room id.
        event.setRoomId(sourceType);
        EventBus.getDefault().post(event);
    }

    // Uses a blurred, downscaled copy of the wallpaper as the dialog background.
    private void applyBackground(Bitmap bitmap) {
        try {
            // Target size is 247dp and the screen height, passed in (height, width) order to the
            // scaling helpers below.
            int width = ScreenUtils.dip2px(mContext, 247.0F);
            int height = ScreenUtils.getScreenHeight(mContext);
            if (bitmap != null) {
                // Blurring a 1/12-size copy keeps the work small, e.g. a 1920x741 target becomes a
                // 160x61 bitmap before blurring.
                Bitmap tmp = Bitmap.createScaledBitmap(bitmap, height / 12, width / 12, true);
                Bitmap blurred = BitmapBlurUtil.blur(mContext, tmp, 50);
                if (blurred != null) {
                    bitmap = BitmapUtils.scaleBitmap(blurred, height, width);
                    Drawable backDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
                    mContentView.setBackgroundDrawable(backDrawable);
                } else {
                    // If the blur returns null, the original is cropped from the top to its full
                    // width and width * h / height rows; e.g. a 1000x2000 image with width 741 and
                    // height 1920 keeps 771 rows.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            width * bitmap.getHeight() / height, null, false);
                    Drawable backDrawable = new BitmapDrawable(mContext.getResources(),
                            bitmap);
                    mContentView.setBackgroundDrawable(backDrawable);
                }
            } else {
                setDefaultBackground();
            }
        } catch (Exception | OutOfMemoryError e) {
            // Any exception or out-of-memory error is only logged, and the previous background
            // stays in place.
            DebugLog.e(e);
        }
    }

    private void setDefaultBackground() {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, halving the memory of the decoded default
        // image.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        int width = ScreenUtils.dip2px(mContext, 247.0F);
        int height = ScreenUtils.getScreenHeight(mContext);
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                ResourceIds.DrawableIds.wallpaperDefaultBackground, opts);
        // Cropped to the same target size as the wallpaper backgrounds.
        bitmap = BitmapUtils.cropBitmap(bitmap, height, width);
        Drawable backDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
        mContentView.setBackgroundDrawable(backDrawable);
    }

    /**
     * An inner class, so it can call the dialog's background methods; a new instance is created
     * for every image load.
     */
    private class WallpaperTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {

        @Override
        public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> animation) {
            applyBackground(bitmap);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            // A failed image load falls back to the bundled default background.
            setDefaultBackground();
        }
    }
}
