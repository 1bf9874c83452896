/*
 * Drives the header and promo bar of a song detail page shown inside a karaoke fragment. The
 * constructor finds views in two trees, the header's own view and the page root, wires click
 * handling and a slide-in animation, and creates a download helper bound to the promo bar.
 * loadSong stores the song identity and requests the bar config. It then either binds a given
 * SongInfo at once or resolves one through a callback, fills the labels, and loads album art
 * through Glide, which is blurred into the page background. The fields installState, downloading
 * and barConfig are shared by click handling, the config callback and the event-bus handlers, and
 * together they choose between starting a sing flow, starting playback, or prompting an install or
 * download.
 */
package com.zaltatro.ktv.android.song.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.base.BitmapBlurUtil;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.base.MainFragmentContainer;
import com.zaltatro.common.config.ConfigCenter;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.ColorUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.songs.CoverBarConfig;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.app.KtvRecordEntrance;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.ConfigFlags;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.helper.ConfigManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.helper.RingtoneLauncher;
import com.zaltatro.ktv.android.common.icon.tag.drawable.SongTagDrawable;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.widget.MarqueeTextView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.CoverBarRequest;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.android.song.SongEvent;
import com.zaltatro.ktv.android.song.event.CoverBarClickEvent;
import com.zaltatro.ktv.android.song.view.CoverKtvAppDialog;
import com.zaltatro.ktv.delegate.KroomStartCallback;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.ktv.framework.common.KtvTargetLoader;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.DebugSwitch;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import rx.functions.Action1;

/**
 * Serves as the OnClickListener for the views registered in initViews and dispatches on the
 * clicked view's ID.
 */
public class CoverOpusHeaderDelegate extends KtvBaseDelegate implements android.view.View.OnClickListener {
    private MarqueeTextView songTitleView;
    private View closeButton;
    private ImageView coverImage;
    private String songName;
    private String singerName;
    private String songHash;
    private String sourcePath;
    /**
     * Passed unchanged to the accompaniment lookup in loadSong.
     */
    private boolean autoPlay = true;
    private long mixId;
    private String language;
    private SongLoadListener listener;
    private SongInfo songInfo;
    private View shadeView;
    private KtvBaseFragment fragment;
    private ImageView albumImage;
    private TextView songNameView;
    private TextView singerNameView;
    private View rootView;
    private View playView;
    private View barView;
    private Animation slideInAnimation;
    /**
     * A separate mutable copy of the blurred page background, which setCoverAlpha uses as the
     * header cover's background so the two match. It stays null until a blur succeeds, and
     * setCoverAlpha then falls back to grey.
     */
    private Drawable blurredBackground = null;
    private TextView hintTextView;
    /**
     * Server config for the promo bar, null until loadCoverConfig stores one. While it is null,
     * play and header clicks always go to startSing, and a bar click opens a main tab instead.
     */
    private CoverBarConfig barConfig;
    private View kroomEntryOne;
    private View kroomEntryTwo;
    private BitmapDrawable blurredDrawable = null;
    private CoverKtvAppDialog appDialog;
    /**
     * Blocks overlapping config requests: it is set before sending and cleared in both the success
     * and fail callbacks.
     */
    private boolean configLoading;
    private KtvAppDownloadDelegate downloadHelper;
    /**
     * Status code from downloadHelper.computeStatus or from a SongEvent. With 3, clicks lead to
     * playback or singing and the installed hint is shown; with 2, the cached APK is installed;
     * other values lead to a download request.
     */
    private int installState;
    /**
     * Set once an install or download is started from this page or a SongEvent with action 2
     * arrives; cleared by actions 0 and 1 or by cancelling the confirm dialog. handleInstall reads
     * it with status 1 to show a toast instead of starting another download.
     */
    private boolean downloading;

    /** The header's own view (the page's view is rootView). */
    private View contentView;
    
    /**
     * initViews needs both view trees, so they are stored first. The animation listener reads
     * barView only when the animation starts, and by then initViews has set it.
     */
    public CoverOpusHeaderDelegate(KtvBaseFragment fragment, View contentView, View rootView) {
        super(fragment);
        this.fragment = fragment;
        this.rootView = rootView;
        this.contentView = contentView;
        initAnimation();
        initViews();
    }
    
    /**
     * After this, a pending song-lookup callback no longer reports to a listener, but it still
     * binds the song it receives.
     */
    public void clearListener() {
        listener = null;
    }
    
    /**
     * Only the start callback acts: the bar is GONE until shown, so it must become visible as the
     * slide begins for the animation to be seen.
     */
    private void initAnimation() {
        slideInAnimation = AnimationUtils.loadAnimation(activity, ResourceIds.AnimIds.cover_bar_slide_in);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                barView.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            
            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    /**
     * The config request starts first and runs independently of the song lookup. With a given
     * songInfo, the listener hears of success synchronously before binding. Otherwise an APM
     * marker of -2 is recorded and the result arrives through the callback, which reads the
     * listener field at that later time, so clearListener also silences it.
     */
    public void loadSong(SongInfo songInfo, String songName, String singerName, String songHash, String sourcePath,
            long mixId, String language, SongLoadListener listener) {
        this.listener = listener;
        this.songInfo = songInfo;
        this.songName = songName;
        this.singerName = singerName;
        this.songHash = songHash;
        this.sourcePath = sourcePath;
        this.mixId = mixId;
        this.language = language;
        loadCoverConfig();

        if (songInfo != null) {
            if (listener != null) {
                listener.onSuccess2(songInfo);
            }
            bindSongInfo();
            return;
        }

        ApmManager.getInstance().record(ApmDataEnum.KTV_COVER_SONG_LOAD, -2L);
        KtvRecordEntrance.getSingAccompany(activity, singerName, songName, songHash, sourcePath, autoPlay, mixId,
                language, new KtvRecordEntrance.SingAccompanyCallback() {

                    @Override
                    public void onSuccess(SongInfo songInfo) {
                        if (CoverOpusHeaderDelegate.this.listener != null) {
                            CoverOpusHeaderDelegate.this.listener.onSuccess2(songInfo);
                        }

                        // The listener is told of success even when the song is null; in that case
                        // an APM error is reported and nothing is bound.
                        if (songInfo == null) {
                            ApmReporter.reportError(ApmDataEnum.KTV_COVER_SONG_LOAD, "02", 5, true);
                        } else {
                            CoverOpusHeaderDelegate.this.songInfo = songInfo;
                            bindSongInfo();
                        }
                    }

                    @Override
                    public void onFail(ProtocolError error) {
                        if (CoverOpusHeaderDelegate.this.listener != null) {
                            CoverOpusHeaderDelegate.this.listener.onFail2(error);
                        }
                    }
                });
    }

    /**
     * The locals shadow the fields and start empty, so a null songInfo clears both labels and
     * shows the placeholder album image. The tag drawable is created once, cached in the song-name
     * view's tag, and rebound on each call.
     */
    private void bindSongInfo() {
        String songName = "";
        String singerName = "";
        String headUrl = "";
        if (null != songInfo) {
            songName = songInfo.getSongNameWithTag();
            singerName = songInfo.getSingerName();
            headUrl = songInfo.getAlbumURL();
            int coverSize = ConfigCenter.getInstance().getInt(ConfigFlags.COVER_SIZE);
            // A configured size of zero or less falls back to 192. For example, -1 becomes 192,
            // while 256 is kept.
            coverSize = coverSize <= 0 ? 192 : coverSize;
            if (songNameView.getTag() == null) {
                SongTagDrawable commentDrawable = new SongTagDrawable();
                songNameView.setTag(commentDrawable);
            }
            SongTagDrawable commentDrawable = (SongTagDrawable) songNameView.getTag();
            commentDrawable.bind(getContext(), songInfo, coverSize, true);
            songNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, commentDrawable, null);
        }
        if (songNameView != null) {
            songNameView.setText(songName);
        }
        if (singerNameView != null) {
            singerNameView.setText(singerName);
        }
        // With an album URL, the bitmap goes to BlurredBackgroundTarget, which sets both the page
        // background and albumImage. Without one, only the placeholder is set and the background
        // is left unchanged.
        if (StringUtils.isEmpty(headUrl)) {
            albumImage.setImageResource(ResourceIds.DrawableIds.album_placeholder);
        } else {
            Glide.with(fragment).load(ImageUrlUtils.getImageUrl(headUrl)).asBitmap().into(new BlurredBackgroundTarget());
        }
    }

    /**
     * The header title, shade, close button, cover and promo bar come from contentView; the album
     * image, labels, play button and room entries come from rootView. The hint text is searched
     * inside barView only. Room entry visibility stays as laid out until loadCoverConfig picks
     * one.
     */
    private void initViews() {
        songTitleView = (MarqueeTextView) contentView.findViewById(ResourceIds.ViewIds.header_song_title);
        shadeView = contentView.findViewById(ResourceIds.ViewIds.header_shade);
        closeButton = contentView.findViewById(ResourceIds.ViewIds.header_button);
        coverImage = (ImageView) contentView.findViewById(ResourceIds.ViewIds.header_cover_image);
        albumImage = (ImageView) rootView.findViewById(ResourceIds.ViewIds.album_image);
        songNameView = (TextView) rootView.findViewById(ResourceIds.ViewIds.song_name);
        singerNameView = (TextView) rootView.findViewById(ResourceIds.ViewIds.singer_name);
        playView = rootView.findViewById(ResourceIds.ViewIds.play_button);

        barView = contentView.findViewById(ResourceIds.ViewIds.cover_bar);
        hintTextView = (TextView) barView.findViewById(ResourceIds.ViewIds.cover_bar_hint);

        kroomEntryOne = rootView.findViewById(ResourceIds.ViewIds.kroom_entry_one);
        kroomEntryTwo = rootView.findViewById(ResourceIds.ViewIds.kroom_entry_two);

        GradientDrawable drawable = new GradientDrawable();
        int bgColor = SkinManager.getInstance().getColor(SkinColorKeys.BACKGROUND);
        drawable.setColor(ColorUtils.withAlpha(bgColor, 0.6F));
        float cornerRadius = DensityUtils.dip2px(activity, 15.0F);
        // Radii are x/y pairs in the order top-left, top-right, bottom-right, bottom-left, so only
        // the two left corners get the 15dp rounding.
        drawable.setCornerRadii(new float[] { cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius });

        kroomEntryTwo.setBackgroundDrawable(drawable);

        kroomEntryOne.setOnClickListener(this);
        kroomEntryTwo.setOnClickListener(this);
        playView.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The helper puts its views inside barView, so it is created only after barView is found.
        downloadHelper = new KtvAppDownloadDelegate(fragment, "com.zaltatro.android.ktvapp");
        downloadHelper.bindViews(barView);

        // The same condition is checked in showCoverBarAnimation, so on a hidden bar here the
        // slide-in never runs either.
        if (!DebugSwitch.isOn() || DensityUtils.isRestrictedDevice()) {
            barView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Grey background used when there is no bitmap to show; onLoadFailed and setCoverAlpha use the
     * same colour directly.
     */
    private void setFallbackBackground() {
        rootView.setBackgroundColor(Color.parseColor("#666666"));
    }
    
    /**
     * Blurs the album art with radius 18, then crops it from the top to the root view's aspect
     * ratio, never beyond the bitmap's own height. For example, a 200×200 bitmap on a 1920×1080
     * root keeps rows 0 to 112, and on a 1080×1920 root it keeps all 200 rows. A root width
     * of 0 divides by zero, and the ArithmeticException is caught and logged. OutOfMemoryError is
     * also swallowed, so a failure leaves the background as it was.
     */
    private void applyBlurredBackground(Bitmap albumBitmap) {
        try {
            int height = rootView.getHeight();
            int width = rootView.getWidth();
            if (albumBitmap != null) {
                Bitmap tmpBitmap = BitmapBlurUtil.blur(activity, albumBitmap,
                        18);
                if (tmpBitmap != null) {
                    // The crop height must not exceed the bitmap height, so it is capped there
                    // when the root is taller than it is wide.
                    tmpBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0,
                            tmpBitmap.getWidth(),
                            Math.min(tmpBitmap.getHeight(), height * tmpBitmap.getHeight() / width), null, false);
                } else {
                    // When blurring returns null, the unblurred album bitmap is cropped by the
                    // same rule, so the page still shows the art.
                    tmpBitmap = Bitmap.createBitmap(albumBitmap, 0, 0,
                            albumBitmap.getWidth(),
                            Math.min(albumBitmap.getHeight(), albumBitmap.getHeight() * height / width), null, false);
                }

                if (tmpBitmap != null) {
                    blurredDrawable = new BitmapDrawable(
                            activity.getResources(), tmpBitmap);
                    // The constant state yields a separate drawable for the header cover; mutate
                    // keeps changes to that copy from reaching the page background that shares the
                    // state.
                    if (blurredDrawable.getConstantState() != null) {
                        blurredBackground = blurredDrawable.getConstantState().newDrawable().mutate();
                    }
                    rootView.setBackgroundDrawable(blurredDrawable);
                    // albumImage receives the original, unblurred bitmap, not the cropped one.
                    albumImage.setImageDrawable(new GlideBitmapDrawable(
                            albumImage.getResources(), albumBitmap));
                } else {
                    setFallbackBackground();
                }
            } else {
                setFallbackBackground();
            }
        } catch (final Exception | OutOfMemoryError e) {
            DebugLog.e(e);
        }
    }

    /**
     * Used when the root has no height yet. It retries once after one second without checking the
     * height again, and when there is no handler the bitmap is simply dropped.
     */
    private void retryApplyBackground(final Bitmap albumBitmap) {
        if (getHandler() != null) {
            // 加个延迟尝试（底层未布局完）
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyBlurredBackground(albumBitmap);
                }
            }, 1000L);
        }
    }
    
    /**
     * Fast repeat clicks are ignored. For the play and header buttons: with no config or helper,
     * go straight to singing. With state 3, installGoType 1 starts playback when songInfo is
     * known, otherwise it sings. With any other state, uninstallToastType 1 opens the confirm
     * dialog, otherwise it sings. For example, state 2 with toast type 1 shows the install dialog.
     */
    @Override
    public void onClick(View v) {
        final int viewId = v.getId();

        if (!ClickFilter.isFastClick()) {
            if (viewId == ResourceIds.ViewIds.play_button || viewId == ResourceIds.ViewIds.header_button) {
                if (barConfig != null && downloadHelper != null) {
                    if (installState == 3) {
                        if (barConfig.getInstallGoType() == 1 && songInfo != null) {
                            startPlayback(activity, songInfo.getSongId(), 0L, 0L);
                        } else {
                            startSing();
                        }
                    } else {
                        if (barConfig.getUninstallToastType() == 1) {
                            handleInstall(installState, true);
                        } else {
                            startSing();
                        }
                    }
                } else {
                    startSing();
                }
            } else if (viewId == ResourceIds.ViewIds.ringtone_button) {
                RingtoneLauncher.launchRingtone(activity, "", songName, singerName, RingtoneLauncher.TYPE_MIDPAGE);
            } else if (viewId == ResourceIds.ViewIds.kroom_entry_one || viewId == ResourceIds.ViewIds.kroom_entry_two) {
                // The room target loads asynchronously, so the host fragment is checked again in
                // the callback. Entry two sends room source 14 and entry one sends 15, and the
                // song is attached only when it is known.
                KtvTargetLoader.load("CoverOpusHeaderFootDelegate",
                        activity).subscribe(new Action1<KtvTargetHolder>() {
                    @Override
                    public void call(KtvTargetHolder target) {
                        if (getHostFragment() != null) {
                            Bundle bundle = new Bundle();
                            if (songInfo != null) {
                                bundle.putParcelable(KtvIntent.KEY_SONG_INFO, songInfo);
                            }
                            if (viewId == ResourceIds.ViewIds.kroom_entry_two) {
                                bundle.putString("room_source", "14");
                            } else {
                                bundle.putString("room_source", "15");
                            }
                            target.getKtvTarget().quickStartKroom(activity, 1,
                                    getHostFragment(), bundle);
                        }
                    }
                }, new KroomStartCallback());
            }
        }
    }

    /**
     * Logs the sing event with value 1; the confirm dialog path logs 2 and playback logs 3. A
     * resolved SongInfo is used first. Otherwise the stored fields are used, and nothing happens
     * when the song name is empty.
     */
    public void startSing() {
        KtvStatistics.onEventWithValue(activity, "ktv_midpage_tosing", "1");
        if (songInfo != null) {
            startSingWithSong(activity, songInfo);
        } else {
            if (!StringUtils.isEmpty(songName)) {
                startSingWithInfo(activity, songName, singerName, songHash, sourcePath, mixId,
                        language);
            }
        }
    }

    /**
     * Stops the slide-in, releases the download helper, and dismisses the promo dialog if it is
     * still showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (slideInAnimation != null) {
            slideInAnimation.cancel();
        }
        if (downloadHelper != null) {
            downloadHelper.onDestroy();
        }
        if (appDialog != null && appDialog.isShowing()) {
            appDialog.dismiss();
        }
    }

    /**
     * Glide target for the album bitmap. It applies the blur at once when the root has been
     * measured, otherwise it defers through retryApplyBackground; on failure it shows the error
     * image on a grey background.
     */
    private class BlurredBackgroundTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap resource,
                GlideAnimation<? super Bitmap> glideAnimation) {
            if (rootView != null && rootView.getHeight() > 0) {
                applyBlurredBackground(resource);
            } else {
                retryApplyBackground(resource);
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable placeholder) {
            super.onLoadFailed(e, placeholder);
            // 加载失败时显示默认封面
            albumImage.setImageResource(ResourceIds.DrawableIds.album_error);
            rootView.setBackgroundColor(Color.parseColor("#666666"));
        }
    }

    /**
     * A song ID of 0 is treated as unresolved and does nothing. Global opus playback is paused
     * before the accompaniment prepare page opens, and the cast requires the context to be an
     * Activity.
     */
    private static void startSingWithSong(Context context, SongInfo song) {
        if (song != null && song.getSongId() != 0) {
            KtvOpusGlobalPlayDelegate.getInstance((Activity) context).pause();
            Bundle bundle = new Bundle();
            bundle.putParcelable(KtvIntent.KEY_SONG_INFO, song);
            bundle.putBoolean("fromTing", true);
            AccompanyNavigator.openPrepareAtPage(bundle, AccompanyNavigator.PAGE_1);
        }
    }

    /**
     * Needs both a song name and a singer name. The hash, source path, mix ID and language are
     * passed through as given, even when empty.
     */
    private static void startSingWithInfo(Context context, String songName, String singerName,
            String hash, String sourcePath, long mixId, String language) {
        if (!TextUtils.isEmpty(songName) && !TextUtils.isEmpty(singerName)) {
            KtvOpusGlobalPlayDelegate.getInstance((Activity) context).pause();
            Bundle bundle = new Bundle();
            bundle.putString("songName", songName);
            bundle.putString("singerName", singerName);
            bundle.putString("hash", hash);
            bundle.putBoolean("fromTing", true);
            bundle.putString("sourcePath", sourcePath);
            bundle.putLong("mixId", mixId);
            bundle.putString("language", language);
            AccompanyNavigator.openPrepareAtPage(bundle, AccompanyNavigator.PAGE_1);
        }
    }

    /**
     * Receives the outcome of loadSong; onSuccess2 can receive null from the asynchronous lookup.
     */
    public interface SongLoadListener {
        void onFail2(ProtocolError error);

        void onSuccess2(SongInfo songInfo);
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    /**
     * Sends the request only when none is in flight and no config is stored yet. A failure or a
     * null result leaves barConfig null, so the next loadSong call asks again.
     */
    public void loadCoverConfig() {
        if (!configLoading && barConfig == null) {
            configLoading = true;
            CoverBarRequest request = new CoverBarRequest(activity);
            request.send(new CoverBarRequest.Callback() {
                @Override
                public void success(CoverBarConfig config) {
                    configLoading = false;
                    if (downloadHelper == null) {
                        return;
                    }

                    if (config != null) {
                        barConfig = config;
                        downloadHelper.setDownloadUrl(config.getApkUrl());
                        // The APK URL must be set before the status is computed, because every
                        // branch below depends on that status.
                        installState = downloadHelper.computeStatus();

                        String model = DensityUtils.getDeviceModel();
                        // A model filter match (a null model also counts as a match), or an empty
                        // APK URL together with state 1, zeroes the four flags and skips the
                        // slide-in. Otherwise the bar animates in after 500 ms.
                        if ((barConfig.getIsR11Filter() == 1 && (model == null || model.toUpperCase()
                                .contains("OPPO R11")))
                                || (TextUtils.isEmpty(barConfig.getApkUrl()) && installState == 1)) {
                            barConfig.setIsNewUser(0);
                            barConfig.setIsGoChangChang(0);
                            barConfig.setUninstallToastType(0);
                            barConfig.setInstallGoType(0);
                        } else {
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showCoverBarAnimation();
                                }
                            }, 500L);
                        }
                        // Layout type 1 shows entry two, type 2 shows entry one, and any other
                        // value hides both.
                        if (barConfig.getKroomLayoutType() == 1) {
                            kroomEntryOne.setVisibility(View.GONE);
                            kroomEntryTwo.setVisibility(View.VISIBLE);
                        } else if (barConfig.getKroomLayoutType() == 2) {
                            kroomEntryOne.setVisibility(View.VISIBLE);
                            kroomEntryTwo.setVisibility(View.GONE);
                        } else {
                            kroomEntryOne.setVisibility(View.GONE);
                            kroomEntryTwo.setVisibility(View.GONE);
                        }
                        updateHintText();
                        // The promo dialog appears once per config version per user. It needs
                        // images, a nonzero version that differs from the one stored under the
                        // user-keyed preference, a state other than 3, and a live page. For
                        // example, with 4 stored and version 5 in the config, it shows and stores
                        // 5; the next load with version 5 skips it.
                        if (CollectionUtils.isNotEmpty(barConfig.getImgs())
                                && barConfig.getCurrentVer() != 0
                                && barConfig.getCurrentVer() != KtvPreferences.getInt(
                                        "KEY_GO_KTVAPP_DIALOG_VERSION"
                                                + UserInfoHelper.getUserId(), 0)
                                && installState != 3 && isAlive()) {
                            // The dialog is built once and keeps the images and state it was
                            // created with, even if a later config differs.
                            if (appDialog == null) {
                                appDialog = new CoverKtvAppDialog(activity, barConfig.getImgs(),
                                        installState);
                            }
                            appDialog.show();
                            // 设置为已经显示过
                            KtvPreferences.putInt(
                                    "KEY_GO_KTVAPP_DIALOG_VERSION"
                                            + UserInfoHelper.getUserId(), barConfig.getCurrentVer());
                        }
                        updateDownloadState();
                    }
                }

                @Override
                public void fail(int errCode, String errMsg, ProtocolError pe) {
                    configLoading = false;
                    KtvStatistics.onEvent(activity, "ktv_midpage_bar_get_config_fail");
                }
            });
        }
    }

    /**
     * State 3 prefers content2, and other states prefer content; either falls back to a string
     * resource when the config is missing or the text is empty.
     */
    private void updateHintText() {
        if (hintTextView != null) {
            if (installState == 3) {
                if (barConfig != null && !TextUtils.isEmpty(barConfig.getContent2())) {
                    hintTextView.setText(barConfig.getContent2());
                } else {
                    hintTextView.setText(ResourceIds.StringIds.cover_bar_hint_installed);
                }
            } else {
                if (barConfig != null && !TextUtils.isEmpty(barConfig.getContent())) {
                    hintTextView.setText(barConfig.getContent());
                } else {
                    hintTextView.setText(ResourceIds.StringIds.cover_bar_hint_default);
                }
            }
        }
    }

    /**
     * 根据已有的下载任务恢复下载界面
     */
    private void updateDownloadState() {
        // Acts only when a task exists for the helper's URL. A stopped task is requested again and
        // its progress shown with the flag false; any other state just shows progress with the
        // flag true.
        KGDownloadingInfo info = KtvAppDownloadDelegate.getDownloadingInfo(downloadHelper.downloadUrl);
        if (info != null) {
            if (info.getState() == DownloadState.STOPPED) {
                downloadHelper.requestDownload();
                downloadHelper.updateProgress(downloadHelper.getProgressPercent(), false);
            } else {
                downloadHelper.updateProgress(downloadHelper.getProgressPercent(), true);
            }
        }
    }

    /**
     * The GONE check keeps the slide-in from replaying once the bar is visible. The outer
     * condition is the same one that hid the bar in initViews.
     */
    private void showCoverBarAnimation() {
        if (DebugSwitch.isOn() && !DensityUtils.isRestrictedDevice()) {
            if (isAlive() && barView != null && barView.getVisibility() == View.GONE) {
                slideInAnimation.cancel();
                barView.clearAnimation();
                barView.startAnimation(slideInAnimation);
            }
        }
    }

    /**
     * Below 0.1, the cover, close button and title are hidden rather than faded; from 0.1 up they
     * are shown at that alpha. For example, 0.05 hides them, and 0.5 shows them half transparent.
     * The cover background is reapplied and the shade background cleared on every call.
     */
    public void setCoverAlpha(float alpha) {
        if (coverImage == null || closeButton == null || songTitleView == null || shadeView == null) {
            return;
        }
        if (alpha < 0.1) {
            coverImage.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            songTitleView.setVisibility(View.GONE);
        } else {
            coverImage.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            songTitleView.setVisibility(View.VISIBLE);
            closeButton.setAlpha(alpha);
            songTitleView.setAlpha(alpha);
            coverImage.setAlpha(alpha);
        }
        if (blurredBackground != null) {
            coverImage.setBackgroundDrawable(blurredBackground);
        } else {
            coverImage.setBackgroundColor(Color.parseColor("#666666"));
        }
        shadeView.setBackgroundDrawable(null);
    }

    /**
     * With a config, state 2 installs the cached APK, state 3 calls the helper's pausePlayback,
     * and other states go to handleInstall without a dialog. Without a config, it switches the
     * main container to tab 3 and opens MainFragmentContainer.
     */
    private void onCoverBarClick() {
        if (barConfig != null && downloadHelper != null) {
            if (installState == 2) {
                // 点击安装
                downloadHelper.installApk(KtvAppDownloadDelegate
                        .getCachedApkFile());
            } else if (installState == 3) {
                downloadHelper.pausePlayback(activity);
            } else {
                handleInstall(installState, false);
            }
        } else {
            if (getHostFragment() != null) {
                getHostFragment().getMainFragmentContainer().switchTab(3);
                FragmentLauncher.startFragment(MainFragmentContainer.class, null);
            }
        }
    }

    /**
     * With status 1 while downloading is set, only a toast appears. Otherwise status 2 installs
     * the cached APK, and any other status requests a download and hides the helper's buttons,
     * either at once or after confirmation. The dialog uses its install wording only for status 2.
     * Both paths set downloading, and cancelling clears it.
     */
    private void handleInstall(final int status, boolean showConfirm) {
        if (downloading && status == 1) {
            ToastUtils.show(activity, "正在下载...");
        } else {
            if (showConfirm) {
                KtvStatistics.onEventWithValue(activity, "ktv_midpage_tosing", "2");
                KtvDialogs.showConfirmDialog(activity,
                        status == 2 ? "安装K歌助手APP" : "下载K歌助手APP",
                        activity.getString(ResourceIds.StringIds.ktvapp_dialog_message),
                        status == 2 ? "现在安装" : "现在下载",
                        new DialogInterface.OnClickListener() {
                    @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                        KtvStatistics.onEvent(activity,
                                "ktv_midpage_newusers_popup_download");
                        if (downloadHelper != null) {
                            if (status == 2) {
                                downloadHelper.installApk(KtvAppDownloadDelegate
                                        .getCachedApkFile());
                            } else {
                                downloadHelper.requestDownload();
                                downloadHelper.setButtonsVisible(false);
                            }
                            downloading = true;
                        }
                        arg0.dismiss();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                        downloading = false;
                        arg0.dismiss();
                    }
                });
            } else {
                if (downloadHelper != null) {
                    if (status == 2) {
                        downloadHelper.installApk(KtvAppDownloadDelegate.getCachedApkFile());
                    } else {
                        downloadHelper.requestDownload();
                        downloadHelper.setButtonsVisible(false);
                    }
                    downloading = true;
                }
            }
        }
    }

    /**
     * Event-bus handler that always takes the new state from the event. Action 0 clears
     * downloading and refreshes the hint, 1 clears it, 2 sets it, and other actions only update
     * the state.
     */
    public void onEventMainThread(SongEvent event) {
        if (event != null) {
            installState = event.state;
            if (event.action == 0) {
                downloading = false;
                updateHintText();
            } else if (event.action == 1) {
                downloading = false;
            } else if (event.action == 2) {
                downloading = true;
            }
        }
    }

    /**
     * Routes promo bar clicks posted on the event bus to onCoverBarClick.
     */
    public void onEventMainThread(CoverBarClickEvent event) {
        if (event != null) {
            onCoverBarClick();
        }
    }

    /**
     * Does nothing unless ConfigManager reports availability. The playback service and the global
     * opus player are both paused before the song starts; onClick passes 0 for albumId and
     * trackId.
     */
    private void startPlayback(Context context, long songId, long albumId, long trackId) {
        KtvStatistics.onEventWithValue(activity, "ktv_midpage_tosing", "3");
        if (ConfigManager.getInstance().isAvailable(context)) {
            if (PlaybackServiceUtil.isPlaying()) {
                PlaybackServiceUtil.pause();
            }
            KtvOpusGlobalPlayDelegate.getInstance(activity).pause();
            ConfigManager.getInstance().startSong(activity, songId, albumId, trackId, true);
        }
    }
    
}
