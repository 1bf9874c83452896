/*
 * Shows one album photo full screen, picked by the "index" argument from the AlbumDataManager
 * bound to "play_id". If the manager does not yet hold that index, it asks for more, and the load
 * is retried on each AlbumPhotoRegistry event; a ZoneItem event while no photo is set shows the
 * error state. A KtvEmptyView shows loading until the touch image view reports a change, and a
 * one-shot layout listener moves it up. saveImage writes the displayed bitmap to a timestamped
 * JPEG on a background task, and release, run from onDestroyView, detaches listeners and drops
 * view references.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ImageSaveUtil;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ExternalFile;
import com.zaltatro.dto.sing.player.AlbumInfo;
import com.zaltatro.fanxing.widget.ImageViewTouchBase;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.album.AlbumPhotoRegistry;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.zone.helper.AlbumDataManager;
import com.zaltatro.ktv.android.zone.entity.ZoneItem;
import com.zaltatro.ktv.android.zone.utils.ImageViewTouch;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 相册全屏显示
 *
 */
public class AlbumFullScreenFragment extends KtvBaseFragment {
    private static final String TAG= AlbumFullScreenFragment.class.getSimpleName();
    private int index;
    /**
     * Only a positive value gets an AlbumDataManager; zero or a negative value leaves albumHelper
     * null, so no photo is ever loaded.
     */
    private int playId;
    private Toast toast;
    /**
     * The photo being shown; staying null means not loaded yet, which both loadAlbumImage and the
     * ZoneItem handler test.
     */
    private AlbumInfo albumInfo;
    private View.OnLongClickListener longClickListener;
    private ImageViewTouch imageView;
    private KtvEmptyView emptyView;
    /**
     * Kept in a field so the same instance can be removed by updateTopMargin, release and the
     * detach listener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private ViewDetachListener detachListener;
    /**
     * Lets only one save task run at a time; set before the task starts and cleared in
     * onPostExecute on the UI thread.
     */
    private boolean saving = false;
    private AlbumDataManager albumHelper;

    /**
     * Names saved files by local time down to the second, using hyphens and an underscore instead
     * of colons; two saves within the same second get the same name.
     */
    private static String buildFileName() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
        return formatter.format(date);
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.kh, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getInt returns 0 for a missing key, so a missing play_id behaves like a non-positive
        // one; the arguments Bundle itself must be present.
        index = this.getArguments().getInt("index");
        playId = this.getArguments().getInt("play_id");
        if (playId > 0) {
            albumHelper = AlbumDataManager.getInstance(playId);
        }
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        release();
    }

    /**
     * Each step checks for null first, so a second call finds nothing left to clear.
     */
    public void release(){
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (longClickListener != null) {
            longClickListener = null;
        }
        if (imageView != null) {
            imageView.setOnLongClickListener(null);
            imageView.setViewChangeListener(null);
        }
        albumInfo = null;
        if (emptyView != null) {
            ViewTreeObserver viewTreeObserver = emptyView.getViewTreeObserver();
            // removeOnGlobalLayoutListener exists from API 16; older platforms only have the
            // deprecated removeGlobalOnLayoutListener with the same effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
            }else {
                viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
            }
            // Both listeners are removed before their fields are nulled, since removal needs the
            // same instances.
            emptyView.removeOnAttachStateChangeListener(detachListener);
            detachListener = null;
            layoutListener = null;
        }
        emptyView = null;
    }

    /**
     * 防止view泄漏,只持有弱应用
     */
    private static class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<AlbumFullScreenFragment> fragmentRef;

        LayoutListener(AlbumFullScreenFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            // If the fragment has already been collected, the callback does nothing.
            AlbumFullScreenFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.updateTopMargin();
            }
        }
    }

    /**
     * 防止view泄漏
     */
    private static class ViewDetachListener implements View.OnAttachStateChangeListener {
        private WeakReference<AlbumFullScreenFragment> fragmentRef;

        ViewDetachListener(AlbumFullScreenFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onViewAttachedToWindow(View view) {
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            // Covers the case where the empty view leaves the window before its first layout pass
            // ran, so the listener is still registered.
            AlbumFullScreenFragment fragment = fragmentRef.get();
            if (fragment != null) {
                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewTreeObserver.removeOnGlobalLayoutListener(fragment.layoutListener);
                }else {
                    viewTreeObserver.removeGlobalOnLayoutListener(fragment.layoutListener);
                }
            }
        }
    }

    private void initViews(View view) {
        emptyView= (KtvEmptyView) view.findViewById(R.id.ad);
        // The listener sets the margin on the first layout pass and then removes itself; release
        // or detach also remove it.
        layoutListener = new LayoutListener(this);
        // The listener is added before showLoading and before the image load, so the margin
        // adjustment happens on the first layout pass.
        emptyView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        detachListener = new ViewDetachListener(this);
        emptyView.addOnAttachStateChangeListener(detachListener);
        emptyView.showLoading();
        imageView = (ImageViewTouch) view.findViewById(R.id.axr);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageView.setOnLongClickListener(longClickListener);
        // Hides the loading state once the image view reports a change; emptyView may already be
        // null after release, hence the check.
        imageView.setViewChangeListener(new ImageViewTouch.ViewChangeListener() {
            @Override
            public void onViewChange() {
                if (emptyView != null) {
                    emptyView.hideAllView();
                }
            }
        });
        // Runs last because it needs imageView to exist as the Glide target.
        loadAlbumImage();
    }

    private  void loadAlbumImage(){
        // Only runs while no photo is set and a manager exists, so events after a successful load
        // do nothing.
        if(albumInfo == null && albumHelper != null){
            // Example: with 20 items loaded and index 20, the item is not there yet, so more are
            // requested and the load is tried again on the next AlbumPhotoRegistry event.
            if (index>= albumHelper.getCount()) {
                albumHelper.loadMore();
            }else {
                // If getItem returns null, albumInfo stays null and a later event tries again.
                albumInfo=albumHelper.getItem(index);
                if(albumInfo!=null){
                    Glide.with(this).load(ImageUrlUtils.buildUrl(albumInfo.getUrl())).asBitmap().into(imageView);
                    // 0 is a fully transparent color, so the background is cleared once an image
                    // is requested.
                    imageView.setBackgroundColor(0);
                    if (DebugLog.DEBUG) {
                        DebugLog.debug(TAG, "set image from KGImageLoader:" + albumInfo.getUrl());
                    }
                }
            }
        }
    }

    /**
     * Carries the outcome from the background thread to onPostExecute; starts as not saved with an
     * empty path.
     */
    private class SaveResult {
        public boolean saved;
        public String path;
        public String message;

        public SaveResult() {
            this.saved = false;
            this.path = "";
            this.message = "";
        }
    }

    /**
     * Called once from the first global layout. It removes its own listener first, so that the
     * layout change it causes does not call it again. New full-width, wrap-height params replace
     * the old ones, dropping any alignment rules, and the top margin is set to the current top
     * minus 43dp. Example: a top of 500px at density 3 gives 500 - 129 = 371px.
     */
    private void updateTopMargin() {
        ViewTreeObserver viewTreeObserver = emptyView.getViewTreeObserver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
        }else {
            viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = emptyView.getTop() - DisplayUtils.dip2px(mContext, 43.0f);
        emptyView.setLayoutParams(lp);
    }

    /**
     * 保存图片
     */
    public void saveImage() {
        // Only a BitmapDrawable can be saved; a null or other drawable returns without a message,
        // as does a call while a save is running.
        Drawable drawable = imageView.getDrawable();
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return;
        }
        final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null || saving)
            return;
        // Set on the UI thread before the task starts, so a quick second tap sees it.
        saving = true;
        new AsyncTask<Bitmap, Void, SaveResult>() {
            @Override
            protected SaveResult doInBackground(Bitmap... params) {
                SaveResult result = new SaveResult();
                String path = null;
                try {
                    // Any exception here leaves path null, which is reported as a failed save.
                    path = ImageSaveUtil.getSaveDir(getActivity());
                } catch (Exception e) {
                    DebugLog.error(TAG, e);
                }
                if (TextUtils.isEmpty(path)) {
                    result.saved = false;
                } else {
                    File dir = new ExternalFile(path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The file name is the timestamp from buildFileName plus .jpg.
                    String filePath = dir + File.separator + buildFileName() + ".jpg";
                    result.saved = ImageSaveUtil.saveBitmap(mContext, params[0], filePath);
                    // The path is recorded even when saving fails, but it is only shown and
                    // scanned on success.
                    result.path = filePath;
                }
                return result;
            }

            @Override
            protected void onPostExecute(SaveResult result) {
                // The toast is kept in a field so that release can cancel it if the view is
                // destroyed while it shows.
                toast = ToastUtils.showToast(mContext, result.saved ? ("保存图片成功 " + result.path) : "保存图片失败，请检查您的储存卡容量");
                // Runs only after a successful save while the activity is still attached.
                if (result.saved && getActivity() != null) {
                    MediaScannerConnection.scanFile(getActivity(), new String[]{result.path}, null, null);
                }
                // Cleared after both success and failure, so another save can start.
                saving = false;
            }
        }.execute(bitmap);
    }

    /**
     * 订阅事件
     */
    public void onEventMainThread(AlbumPhotoRegistry reg) {
        loadAlbumImage();
    }

    /**
     * Shows the error state only if no photo has been set, so an event after a successful load
     * leaves the image alone.
     */
    public void onEventMainThread(ZoneItem item) {
        if (albumInfo == null) {
            emptyView.showError();
        }
    }
}
