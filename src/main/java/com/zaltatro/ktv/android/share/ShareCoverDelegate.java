/*
 * Drives the cover picker on the share page: it shows the cover image, loads a blurred and cropped
 * copy of it as the page background, and records where the cover came from. The constructor finds
 * the views and reads the config flags that decide whether tapping the cover opens a menu. A cover
 * can come from updateCover (the original song cover), from an album event, from the menu, or from
 * uploadCover. Each of these ends in loadCover, which sets coverSource and coverUrl for the
 * getters. Background blurring runs once the background view has a size, using a shared layout
 * observer that onDestroy tears down.
 */
package com.zaltatro.ktv.android.share;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.common.base.ImageBlurUtil;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.type.SkinColorKeys2;
import com.zaltatro.common.utils.BitmapBlurUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.PhotoPicker;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.ViewTreeObserverRegister;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.album.activity.KSongMultiSelectAlbumFragment;
import com.zaltatro.ktv.android.album.event.AlbumEvent;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.ListChoiceDialog;
import com.zaltatro.ktv.android.common.log.CloudUploader;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.util.click.ClickFilter;

public class ShareCoverDelegate extends BaseDelegate implements View.OnClickListener {
    private ImageViewCompat coverImage;
    private TextView coverHint;
    private View coverPlaceholder;
    private View backgroundView;
    private ListChoiceDialog coverMenu;
    private String currentCoverUrl;
    private Dialog progressDialog;
    /**
     * Shared by every deferred blur; onDestroy destroys it and sets it to null.
     */
    private ViewTreeObserverRegister layoutObserver = new ViewTreeObserverRegister();
    /**
     * Last cover loaded through loadCover; set to "" when that cover equals currentCoverUrl, so
     * getCoverUrl returns empty for the original song cover.
     */
    private String coverUrl;
    // 0: original song cover, 1: uploaded from phone album, 2: picked from K-song album
    private int coverSource = 0;
    /**
     * Read from commonSwitchUploadCoverUseDefault (default 1); 0 lets updateCover load the
     * original cover straight away.
     */
    private int coverConfig;
    /**
     * Read from songUploadImgSelectable (default 0); 0 makes the cover tappable with a visible
     * placeholder, any other value makes it static.
     */
    private int coverMode;

    public ShareCoverDelegate(KtvBaseFragment fragment, View rootView) {
        super(fragment);
        initViews(rootView);
        bindListeners();
        // Must run after bindListeners, because for a non-zero coverMode it removes the click
        // listener that bindListeners just set.
        loadConfig();
    }

    private void initViews(View root) {
        backgroundView = root.findViewById(R.id.ktv_share_cover_bg);
        coverImage = (ImageViewCompat) root.findViewById(R.id.ktv_share_cover_img);
        coverHint = (TextView) root.findViewById(R.id.ktv_share_cover_hint);
        coverPlaceholder = root.findViewById(R.id.ktv_share_cover_placeholder);
        backgroundView.setBackgroundColor(SkinManager.getInstance().getColor(SkinColorKeys2.BACKGROUND));
    }

    public void loadConfig() {
        coverConfig = ConfigManager.getInstance().getInt(KtvConfigKeys.commonSwitchUploadCoverUseDefault, 1);
        coverMode = ConfigManager.getInstance().getInt(KtvConfigKeys.songUploadImgSelectable, 0);
        if (coverMode == 0) {
            this.coverImage.setOnClickListener(this);
            this.coverPlaceholder.setVisibility(View.VISIBLE);
            coverHint.setVisibility(View.GONE);
        } else {
            this.coverImage.setOnClickListener(null);
            coverHint.setVisibility(View.GONE);
            this.coverPlaceholder.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        coverImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ktv_share_cover_img && !ClickFilter.isFastClick()) {
            showCoverMenu();
        }
    }

    /**
     * Always records the path as the original cover, but only displays it when the cover is static
     * (coverMode 1) or the default-cover switch is off (coverConfig 0); otherwise the placeholder
     * stays until the user chooses a cover.
     */
    public void updateCover(String coverPath) {
        currentCoverUrl = coverPath;
        if (coverMode == 1 || coverConfig == 0) {
            loadCover(coverPath);
        }
    }

    private void loadCover(String url) {
        coverUrl = url;
        if (this.coverImage != null) {
            // Clears any background drawable and hides the placeholder, so isCoverShown returns
            // false from here on.
            this.coverImage.setBackgroundDrawable(null);
        }
        if (this.coverMode == 0 && coverHint != null) {
            this.coverHint.setVisibility(View.VISIBLE);
        }
        if (this.coverPlaceholder != null) {
            this.coverPlaceholder.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(url)) {
            if (url.equals(currentCoverUrl)) {
                coverUrl = "";
            }
            // The same URL is loaded twice: once into the ImageView for display, and once as a
            // Bitmap into CoverImageTarget so the background blur has pixels to work with.
            Glide.with(getFragment()).load(ImageUrlUtils.getImageUrl(url))
                    .placeholder(R.drawable.ktv_share_cover_loading)
                    .error(R.drawable.ktv_share_cover_default)
                    .into(this.coverImage);
            Glide.with(getFragment()).load(ImageUrlUtils.getImageUrl(url))
                    .asBitmap()
                    .placeholder(R.drawable.ktv_share_cover_loading)
                    .error(R.drawable.ktv_share_cover_default)
                    .into(new CoverImageTarget());
        } else {
            // A null or empty URL falls back to the bundled default image, which is also decoded
            // and blurred as the background after the next layout pass.
            this.coverImage.setImageResource(R.drawable.ktv_share_cover_default);
            blurOnLayout(BitmapBlurUtils.decodeResource(context.getResources(), R.drawable.ktv_share_cover_default));
        }
    }

    /**
     * Album picks arrive as events; they are ignored while the delegate is detached or when the
     * event has no image URL, and accepted ones are marked as source 2.
     */
    public void onEventMainThread(AlbumEvent event) {
        if (event != null && !TextUtils.isEmpty(event.imageUrl) && this.isAttached) {
            coverSource = 2;
            loadCover(event.imageUrl);
        }
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * True while the placeholder is visible, which means no cover has gone through loadCover yet
     * and coverMode is 0.
     */
    public boolean isCoverShown() {
        return this.coverPlaceholder != null && this.coverPlaceholder.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the original song cover only while coverSource is 0; after an upload or an album
     * pick it returns null.
     */
    public String getOriginalCoverUrl() {
        if (coverSource == 0) {
            return currentCoverUrl;
        }
        return null;
    }

    public int getCoverSource() {
        return coverSource;
    }

    private void resetBackground() {
        backgroundView.setBackgroundColor(0xFF666666);
    }

    /**
     * The background keeps the view's aspect ratio by cropping the top of the (blurred) bitmap to
     * the full bitmap width and a height of bitmapHeight * viewHeight / viewWidth. For example, a
     * 200x200 bitmap on a 1080x540 view gives 200 * 540 / 1080 = 100, so the top 200x100 strip is
     * used.
     */
    private void applyBlur(Bitmap source) {
        try {
            int height = backgroundView.getHeight();
            int width = backgroundView.getWidth();
            // A zero width would divide by zero below, so an unmeasured view or a missing bitmap
            // falls back to the flat grey background.
            if (source == null || width == 0) {
                resetBackground();
                return;
            }

            // Blur radius 18; if blurring returns null, the unblurred source is cropped the same
            // way instead.
            Bitmap blurred = ImageBlurUtil.blur(context, source, 18);
            if (blurred != null) {
                int scaledHeight = blurred.getHeight() * height / width;
                Bitmap scaled = Bitmap.createBitmap(blurred, 0, 0, blurred.getWidth(), scaledHeight, null, false);
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), scaled);
                backgroundView.setBackgroundDrawable(drawable);
            } else {
                int scaledHeight = source.getHeight() * height / width;
                Bitmap scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), scaledHeight, null, false);
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), scaled);
                backgroundView.setBackgroundDrawable(drawable);
            }
        } catch (Exception | OutOfMemoryError e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Defers applyBlur until the next global layout pass, when the view has real dimensions; the
     * observer is destroyed first so the blur runs once per registration.
     */
    private void blurOnLayout(final Bitmap source) {
        layoutObserver.observe(backgroundView, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutObserver.destroy();
                applyBlur(source);
            }
        });
    }

    /**
     * Receives the Bitmap copy of the cover and turns it into the page background.
     */
    private class CoverImageTarget extends SimpleTarget<Bitmap> {
        private CoverImageTarget() {
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
            // Blurs at once if the background has already been measured; otherwise it waits for
            // layout.
            if (backgroundView != null && backgroundView.getHeight() > 0) {
                applyBlur(resource);
            } else {
                blurOnLayout(resource);
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // On a failed load the cover shows the default image and the background uses the same
            // grey as resetBackground.
            coverImage.setImageResource(R.drawable.ktv_share_cover_default);
            backgroundView.setBackgroundColor(0xFF666666);
        }
    }

    /**
     * The menu is built on first use and reused. Item 0 opens the system photo picker, item 1
     * opens the K-song album fragment (whose choice returns through onEventMainThread), and item 2
     * restores the original cover as source 0. Every choice closes the menu.
     */
    public void showCoverMenu() {
        if (coverMenu == null) {
            coverMenu = new ListChoiceDialog(getActivity(),
                    new CharSequence[]{"手机相册", "K歌相册", "使用原曲封面"},
                    new CharSequence[]{"0", "1", "2"},
                    -1) {
                @Override
                protected View createContentView() {
                    // Replaces the dialog's default layout with the cover-menu layout, and rebinds
                    // titleView so that setTitle writes into it.
                    contentView = getLayoutInflater().inflate(R.layout.ktv_dialog_cover_menu, null);
                    titleView = (TextView) contentView.findViewById(R.id.ktv_dialog_title);
                    return contentView;
                }
            };
            coverMenu.setCanceledOnTouchOutside(true);
            coverMenu.setTitle("添加封面");
            coverMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            PhotoPicker.openSystemAlbum(getFragment());
                            break;
                        case 1:
                            Bundle args = new Bundle();
                            args.putInt("page_target", 0);
                            getFragment().startFragment(KSongMultiSelectAlbumFragment.class, args);
                            break;
                        case 2:
                            coverSource = 0;
                            loadCover(currentCoverUrl);
                            break;
                    }
                    coverMenu.dismiss();
                }
            });
        }
        if (coverMenu != null && !coverMenu.isShowing()) {
            coverMenu.show();
        }
    }

    /**
     * Without a network it only shows a tip. Otherwise it shows a cancelable progress dialog,
     * uploads the bitmap, and on success loads the returned URL as the cover with source 1; a
     * failure toasts the server message.
     */
    public void uploadCover(Bitmap bitmap) {
        if (!DisplayUtils.isNetworkAvailable(context)) {
            ToastUtils.showTip(context, R.string.ktv_network_unavailable);
            return;
        }

        progressDialog = ProgressDialog.show(context, "", "请稍候");
        progressDialog.setCancelable(true);
        progressDialog.show();

        CloudUploader uploader = new CloudUploader(context, "sing_img");
        uploader.upload(bitmap, false, new CloudUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (LogUtils.DEBUG) {
                    LogUtils.debug("UploadFileProtocol fileUrl: " + url);
                }
                try {
                    coverSource = 1;
                    loadCover(url);
                } catch (Exception | OutOfMemoryError oom) {
                    LogUtils.logException(oom);
                }
            }

            @Override
            public void onFail(String msg, ProtocolError error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                LogUtils.debug("UploadFileProtocol fail: " + msg);
                ToastUtils.showTip(context, msg);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
        if (layoutObserver != null) {
            layoutObserver.destroy();
            layoutObserver = null;
        }
    }
}
