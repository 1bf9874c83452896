/*
 * Drives the header of a song's cover middle page: it fills in song, singer and size texts, album
 * art with a blurred background, an opus count, live-room avatars, and a bottom bar that offers to
 * download, install or open another app. The constructor finds the views and registers click
 * handling. bindSong stores the song data and starts three independent asynchronous loads (bar
 * config, opus count, room list), whose callbacks update the views in whatever order they finish.
 * The fields barConfig, installStatus, isDownloading and hasRooms are shared by those callbacks,
 * onClick and the two onEventMainThread handlers, and they decide which action a sing or back tap
 * takes.
 */
package com.zaltatro.ktv.android.song.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.base.ImageBlurUtil;
import com.zaltatro.common.base.MainFragmentContainer;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.songs.CoverBarConfig;
import com.zaltatro.dto.sing.song.songs.CoverOpusList;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.action.DefaultErrorAction;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.dialog.DialogHelper;
import com.zaltatro.ktv.android.common.icon.tag.drawable.SongTagDrawable;
import com.zaltatro.ktv.android.common.log.H5Launcher;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.log.RingtoneShareHelper;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.widget.MarqueeTextView;
import com.zaltatro.ktv.android.kroom.enitity.MiddlePageRoomInfo;
import com.zaltatro.ktv.android.kroom.enitity.MiddlePageRoomList;
import com.zaltatro.ktv.android.kroom.request.MiddlePageRoomRequest;
import com.zaltatro.ktv.android.match.helper.JudgeUtils;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.CoverBarProtocol;
import com.zaltatro.ktv.android.protocol.song2.SongCoverOpusProtocol;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.android.song.DownloadStateEvent;
import com.zaltatro.ktv.android.song.activity.ChorusSongFragment;
import com.zaltatro.ktv.android.song.activity.CoverKroomListFragment;
import com.zaltatro.ktv.android.song.event.OpenKtvAppEvent;
import com.zaltatro.ktv.android.song.view.CoverKtvAppDialog;
import com.zaltatro.ktv.android.video.launcher.VideoLauncher;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.common.util.FileSizeUtils;
import com.zaltatro.ktv.framework.common.util.NetworkChecker;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * One onClick serves every view that initViews and bindOpusViews register, dispatching on the view
 * id.
 */
public class CoverMidPageDelegate extends BaseDelegate implements View.OnClickListener {
    /**
     * Preference key that counts how often the user has pressed cancel in the download dialog;
     * downloadOrInstall compares it with cancelTime.
     */
    private static final String KEY_MIDPAGE_DIALOG_CAN_CANCEL_TIME = "KEY_MIDPAGE_DIALOG_CAN_CANCEL_TIME";
    private ImageView coverImage;
    /** The page's view the cover header sits in (rootView is the header itself). */
    private View contentView;
    private View sideButton;
    private View contentMask;
    private MarqueeTextView titleText;
    private ImageView albumImage;
    private TextView songNameText;
    private TextView singerNameText;
    private TextView fileSizeText;
    private TextView opusCountText;
    private View opusCountLayout;
    private TextView barContentText;
    private View bottomBarView;
    private View songListEntry;
    private TextView songListCountText;
    /**
     * Three avatar slots, filled in order by showRoomAvatars; the array is allocated in the
     * constructor before initViews looks them up.
     */
    private ImageView[] avatarImages;
    private View rootView;
    private View kroomEntry;
    /**
     * Stays null until the bar config request succeeds with a non-null config, and while it is
     * null every sing button goes straight to goSing.
     */
    private CoverBarConfig barConfig;
    private String songName;
    private String singerName;
    private KtvSwipeFragmentContainer fragmentContainer;
    /**
     * Set when a download or install is started from this page and updated by DownloadStateEvent;
     * with status 1 it turns a repeat tap into a toast instead of a second download.
     */
    private boolean isDownloading;
    /**
     * Starts at 0, is first set from apkDownloader.resolveState() once the config arrives, and
     * afterwards is overwritten by each DownloadStateEvent; 2 installs the cached apk, 3 opens the
     * app, and other values start a download.
     */
    private int installStatus;
    private SongInfo songInfo;
    private String hash;
    private Animation slideInAnimation;
    private AppDownloadDelegate apkDownloader;
    /**
     * Keeps at most one bar config request in flight; it is cleared on both success and failure.
     */
    private boolean isConfigLoading;
    private CoverKtvAppDialog ktvAppDialog;
    /**
     * Blurred background given to rootView; blurredDrawableCopy is a separate mutated drawable
     * built from its constant state for coverImage.
     */
    private BitmapDrawable blurredDrawable = null;
    private Drawable blurredDrawableCopy = null;
    private CoverDataCallback callback;
    private String sourcePath;
    private long mixId;
    private String language;
    /**
     * Records whether the room list returned rooms; it lets whichever of the room list and the bar
     * config arrives second reveal the song list entry.
     */
    private boolean hasRooms;
    /**
     * Number of cancels allowed before cancelling the dialog starts singing; it is 0 until the bar
     * config supplies a value.
     */
    private int cancelTime = 0;
    private boolean bannerVisible = true;

    /**
     * contentView is the whole page and rootView is the header inside it, so both must be set
     * before initViews, which reads from each of them.
     */
    public CoverMidPageDelegate(KtvSwipeFragmentContainer activity, View contentView) {
        super(activity);
        hasRooms = false;
        avatarImages = new ImageView[3];
        fragmentContainer = activity;
        rootView = contentView.findViewById(R.id.cover_header);
        this.contentView = contentView;
        // The animation is created before initViews, but its listener only reads bottomBarView
        // when the animation actually starts.
        initSlideAnimation();
        initViews();
    }

    public void clearCallback() {
        callback = null;
    }

    private void initSlideAnimation() {
        // When the slide-in starts, the listener makes the bar visible, so the bar appears only
        // through this animation.
        slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.ktv_app_bar_slide_in);
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomBarView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Stores everything that the goSing and record paths need later, then starts the config and
     * opus-count requests; updateSongViews starts the room request. songInfo must be non-null
     * here, because getSongId() is called on it directly.
     */
    public void bindSong(SongInfo songInfo, String songName, String singerName, String hash, String sourcePath, long mixId, String language, CoverDataCallback callback) {
        this.callback = callback;
        this.songInfo = songInfo;
        this.songName = songName;
        this.singerName = singerName;
        this.hash = hash;
        this.sourcePath = sourcePath;
        this.mixId = mixId;
        this.language = language;
        // Does nothing if a config is already loaded or a request is pending, so binding another
        // song does not fetch the bar config again.
        loadBarConfig();
        loadOpusCount(songInfo.getSongId());
        updateSongViews();
    }

    /**
     * Reads texts from the stored SongInfo; if it is null, the name, singer and size strings stay
     * empty and no tag icon is set.
     */
    private void updateSongViews() {
        // The room request runs first and on its own; its result arrives asynchronously and does
        // not depend on the views filled in below.
        requestRoomList();
        String songNameStr = "";
        String singerNameStr = "";
        String albumUrl = "";
        String fileSizeStr = "";
        SongInfo songInfo = this.songInfo;
        if (songInfo != null) {
            songNameStr = songInfo.getSongNameWithTag();
            singerNameStr = this.songInfo.getSingerName();
            albumUrl = this.songInfo.getAlbumURL();
            fileSizeStr = FileSizeUtils.formatSize(this.songInfo.getFileSize());
            int qualityLevel = ConfigManager.getInstance().getInt(ConstantKeys.KEY_SONG_QUALITY_BITRATE);
            // A missing or non-positive quality setting falls back to 192 before it is passed to
            // the tag drawable.
            if (qualityLevel <= 0) {
                qualityLevel = 192;
            }

            // The view tag caches a single SongTagDrawable, so later calls rebind the same
            // drawable instead of creating a new one each time.
            if (this.songNameText.getTag() == null) {
                SongTagDrawable newTagIcon = new SongTagDrawable();
                this.songNameText.setTag(newTagIcon);
            }

            SongTagDrawable tagIcon = (SongTagDrawable) this.songNameText.getTag();
            tagIcon.bind(this.getContext(), this.songInfo, qualityLevel, true, true);
            // The tag icon is drawn to the right of the song name; the other three drawable slots
            // are cleared.
            this.songNameText.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, tagIcon, (Drawable) null);
        }
        if (songNameText != null) {
            songNameText.setText(songNameStr);
        }
        if (singerNameText != null) {
            singerNameText.setText(singerNameStr);
        }
        if (fileSizeText != null) {
            fileSizeText.setText(fileSizeStr);
        }
        if (StringUtils.isEmpty(albumUrl)) {
            albumImage.setImageResource(R.drawable.cover_default_album);
        } else {
            // Loads the album art as a Bitmap into CoverBitmapTarget, which sets both the album
            // image and the blurred header background from that single bitmap.
            Glide.with(this.fragmentContainer).load(ImageUrlUtils.formatAlbumUrl(albumUrl)).asBitmap().into(new CoverMidPageDelegate.CoverBitmapTarget());
        }
    }

    /**
     * Views that belong to the header (album, names, size, opus count) are searched under
     * rootView; the title, mask, cover, room and bar views are searched under the page
     * contentView.
     */
    private void initViews() {
        titleText = (MarqueeTextView) contentView.findViewById(R.id.cover_title_text);
        contentMask = contentView.findViewById(R.id.cover_content_mask);
        sideButton = contentView.findViewById(R.id.cover_side_button);
        coverImage = (ImageView) contentView.findViewById(R.id.cover_image);
        songListEntry = contentView.findViewById(R.id.kroom_song_list_entry);
        songListCountText = (TextView) contentView.findViewById(R.id.kroom_song_list_count);
        avatarImages[0] = (ImageView) contentView.findViewById(R.id.kroom_avatar1);
        avatarImages[1] = (ImageView) contentView.findViewById(R.id.kroom_avatar2);
        avatarImages[2] = (ImageView) contentView.findViewById(R.id.kroom_avatar3);
        albumImage = (ImageView) rootView.findViewById(R.id.cover_album_image);
        songNameText = (TextView) rootView.findViewById(R.id.cover_song_name);
        singerNameText = (TextView) rootView.findViewById(R.id.cover_singer_name);
        bottomBarView = contentView.findViewById(R.id.ktv_app_bar);
        barContentText = (TextView) bottomBarView.findViewById(R.id.ktv_app_bar_content);
        fileSizeText = (TextView) rootView.findViewById(R.id.cover_file_size);
        opusCountText = (TextView) rootView.findViewById(R.id.cover_opus_count);
        opusCountLayout = rootView.findViewById(R.id.cover_opus_count_layout);
        // The opus count stays hidden until loadOpusCount receives a total above zero.
        opusCountText.setVisibility(View.GONE);
        opusCountLayout.setVisibility(View.GONE);
        sideButton.setOnClickListener(this);
        // The downloader is tied to the bar view, and loadBarConfig later gives it the download
        // URL from the config.
        apkDownloader = new AppDownloadDelegate(this.fragmentContainer, "com.zaltatro.android.ktvapp");
        apkDownloader.bindView(bottomBarView);
        // When there is no network, or in lite mode, the bar is hidden here, and playBarAnimation
        // checks the same two conditions before it shows the bar again.
        if (!NetworkChecker.isAvailable() || DimenUtils.isLiteMode()) {
            bottomBarView.setVisibility(View.GONE);
        }
        songListEntry.setOnClickListener(this);
        bindOpusViews(contentView);
    }

    /**
     * Public so that another layout can be wired to the same handlers; each call also reassigns
     * kroomEntry, which loadBarConfig shows or hides later.
     */
    public void bindOpusViews(View parentView) {
        TextView goSingText = (TextView) parentView.findViewById(R.id.cover_go_sing);
        TextView jionChorusText = (TextView) parentView.findViewById(R.id.cover_join_chorus);
        kroomEntry = (TextView) parentView.findViewById(R.id.cover_kroom_entry);
        TextView videoButton = (TextView) parentView.findViewById(R.id.cover_video);
        jionChorusText.setOnClickListener(this);
        goSingText.setOnClickListener(this);
        kroomEntry.setOnClickListener(this);
        videoButton.setOnClickListener(this);
    }

    private void setDefaultBackground() {
        rootView.setBackgroundColor(Color.parseColor("#666666"));
    }

    /**
     * Blurs the bitmap, crops its top part to the header's aspect ratio and uses the result as the
     * rootView background. Any Exception or OutOfMemoryError from reading the size, blurring or
     * cropping is logged, and the background stays as it was.
     */
    private void applyBlurredCover(Bitmap bitmap) {
        try {
            int viewHeight = rootView.getHeight();
            int viewWidth = rootView.getWidth();
            if (bitmap != null) {
                Bitmap blurred = ImageBlurUtil.blur(activity, bitmap, 18);
                Bitmap drawBitmap;
                if (blurred != null) {
                    // Crop height is bitmap height × view height / view width. For a 300×300
                    // blurred bitmap and a 1080×540 header that gives 300 × 540 / 1080 = 150, so
                    // the top 300×150 is kept and matches the header's 2:1 shape.
                    drawBitmap = Bitmap.createBitmap(blurred, 0, 0, blurred.getWidth(), blurred.getHeight() * viewHeight / viewWidth, null, false);
                } else {
                    // If blur returns null, the unblurred bitmap is cropped with the same formula.
                    drawBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() * viewHeight / viewWidth, null, false);
                }

                if (drawBitmap != null) {
                    blurredDrawable = new BitmapDrawable(activity.getResources(), drawBitmap);
                    if (blurredDrawable.getConstantState() != null) {
                        // mutate() gives the copy its own drawable state, so alpha changes on
                        // coverImage in applyScrollAlpha do not change the rootView background.
                        blurredDrawableCopy = blurredDrawable.getConstantState().newDrawable().mutate();
                    }
                    rootView.setBackgroundDrawable(blurredDrawable);
                    // The album image is only replaced on this success path; on the grey fallbacks
                    // the album view keeps whatever it showed before.
                    albumImage.setImageDrawable(new GlideBitmapDrawable(albumImage.getResources(), bitmap));
                } else {
                    setDefaultBackground();
                }
            } else {
                setDefaultBackground();
            }

        } catch (Exception | OutOfMemoryError e) {
            LogUtils.e(e);
        }
    }

    /**
     * Retries once, one second later, for a header that had not been laid out yet. The height is
     * not checked again, and if there is no handler the bitmap is never applied.
     */
    private void postApplyCover(final Bitmap bitmap) {
        if (this.getHandler() != null) {
            this.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyBlurredCover(bitmap);
                }
            }, 1000L);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Ignore repeated clicks
        if (ClickFilter.isFastClick()) {
            return;
        }
        // Sing-type taps follow a decision tree. With a config and downloader loaded, status 3
        // either launches playback sing or calls goSing, depending on installGoType. Other
        // statuses open the download/install dialog when uninstallToastType is 1, and otherwise
        // call goSing. Without a config the tap always calls goSing.
        if (vid == R.id.cover_sing_button || vid == R.id.cover_side_button || vid == R.id.cover_go_sing) {
            if (barConfig != null && apkDownloader != null) {
                if (installStatus == 3) {
                    if (barConfig.getInstallGoType() == 1) {
                        // songInfo is dereferenced here with no null check, so this branch expects
                        // bindSong to have run.
                        startPlaybackSing(activity, songInfo.getSongId(), 0L, 0L);
                    } else {
                        goSing();
                    }
                } else if (barConfig.getUninstallToastType() == 1) {
                    // true asks for the confirm dialog, unlike handleBackAction, which acts
                    // without asking.
                    downloadOrInstall(installStatus, true);
                } else {
                    goSing();
                }
            } else {
                goSing();
            }
        } else if (vid == R.id.cover_ringtone) {
            RingtoneShareHelper.shareToRingtone(activity, "", songName, singerName, RingtoneShareHelper.PAGE_MIDPAGE);
        } else if (vid == R.id.cover_kroom_entry) {
            // The room feature is loaded as a separate module asynchronously; load errors go to
            // DefaultErrorAction, and the room only starts if the fragment still exists when the
            // module arrives.
            KtvSecondModuleLoader.loadModuleAsyncWithContext("CoverOpusHeaderFootDelegate", this.activity).subscribe(new Action1<KtvTargetHolder>() {
                @Override
                public void call(KtvTargetHolder holder) {
                    openKroomRoom(holder);
                }

                public void openKroomRoom(KtvTargetHolder holder) {
                    if (CoverMidPageDelegate.this.getFragment() != null) {
                        Bundle roomArgs = new Bundle();
                        if (CoverMidPageDelegate.this.songInfo != null) {
                            roomArgs.putParcelable(KtvIntent.KEY_SONG_INFO, CoverMidPageDelegate.this.songInfo);
                        }
                        // Tags the room start with a source value of "15"; the song is added only
                        // when one is bound.
                        roomArgs.putString("room_source", "15");
                        holder.getKtvTarget().quickStartKroom(activity,
                                1, CoverMidPageDelegate.this.getFragment(), roomArgs);
                    }
                }
            }, new DefaultErrorAction());
        } else if (vid == R.id.kroom_song_list_entry) {
            Bundle args = new Bundle();
            if (songInfo != null) {
                // Without a bound song the list fragment is opened with empty arguments.
                args.putString("songName", songInfo.getSongName());
                args.putInt("songId", songInfo.getSongId());
            }
            KtvStatistics.onEvent(activity, "ktv_midpage_kroom_sing_list_click");
            FragmentLauncher.startFragment(CoverKroomListFragment.class, args);
        } else if (vid == R.id.cover_join_chorus) {
            KtvStatistics.onEvent(activity, "ktv_midpage_singchorus");
            Bundle bundle = new Bundle();
            if (songInfo != null) {
                // The chorus page gets a minimal Song built from the id, tagged name and hash key;
                // without a song it opens with an empty bundle.
                Song song = new Song();
                song.setSongId(songInfo.getSongId());
                song.setSongNameWithTag(songInfo.getSongNameWithTag());
                song.setHashKey(songInfo.getHashKey());
                bundle.putParcelable("SONG_FLAG", song);
            }
            FragmentLauncher.startFragment(ChorusSongFragment.class, bundle);
        } else if (vid == R.id.cover_video) {
            KtvStatistics.onEvent(activity, "ktv_midpage_video");
            VideoLauncher.openVideoPage(activity);
        }
    }

    /**
     * Prefers the full SongInfo; otherwise it uses the loose name fields given to bindSong. If
     * neither is present, only the statistics event is sent.
     */
    public void goSing() {
        KtvStatistics.onEventWithValue(activity, "ktv_midpage_tosing", "1");
        if (songInfo != null) {
            startRecordWithInfo(activity, songInfo, false);
        } else if (!StringUtils.isEmpty(songName)) {
            // startRecordWithSong also needs a non-empty singer name, so a name-only song sends
            // the event but opens nothing.
            startRecordWithSong(activity, songName, singerName, hash, sourcePath, mixId, language, false);
        }
    }

    /**
     * Tears down what this delegate owns: it stops the bar animation, releases the downloader and
     * closes the app dialog if it is showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (slideInAnimation != null) {
            slideInAnimation.cancel();
        }
        if (apkDownloader != null) {
            apkDownloader.onDestroy();
        }
        if (ktvAppDialog != null && ktvAppDialog.isShowing()) {
            ktvAppDialog.dismiss();
        }
    }

    /**
     * Only a SongInfo with a non-zero id opens the prepare page. The context is cast to Activity,
     * so callers must pass an Activity.
     */
    private static void startRecordWithInfo(Context context, SongInfo songInfo, boolean isPractice) {
        if (songInfo != null) {
            if (songInfo.getSongId() != 0) {
                // Global opus playback is paused before the record page opens so the two do not
                // play at once.
                KtvOpusGlobalPlayDelegate.getInstance((Activity) context).pause();
                Bundle kwargs = new Bundle();
                kwargs.putParcelable(KtvIntent.KEY_SONG_INFO, songInfo);
                kwargs.putBoolean("fromTing", true);
                if (isPractice) {
                    kwargs.putInt("recordPracticeFrom", AccompanyNavigator.RECORD_FROM_PRACTICE);
                    kwargs.putInt("go_other_fragment", 1);
                }
                AccompanyNavigator.openPrepareAtPage(kwargs, AccompanyNavigator.PAGE_1);
            }
        }
    }

    /**
     * Both songName and singerName must be non-empty, otherwise nothing happens; hash, sourcePath,
     * mixId and language are passed through as given, even when empty.
     */
    private static void startRecordWithSong(Context context, String songName, String singerName, String hash, String sourcePath, long mixId, String language, boolean isPractice) {
        if (!TextUtils.isEmpty(songName) && !TextUtils.isEmpty(singerName)) {
            KtvOpusGlobalPlayDelegate.getInstance((Activity) context).pause();
            Bundle params = new Bundle();
            params.putString("songName", songName);
            params.putString("singerName", singerName);
            params.putString("hash", hash);
            params.putBoolean("fromTing", true);
            params.putString("sourcePath", sourcePath);
            params.putLong("mixId", mixId);
            params.putString("language", language);
            if (isPractice) {
                params.putInt("recordPracticeFrom", AccompanyNavigator.RECORD_FROM_PRACTICE);
                params.putInt("go_other_fragment", 1);
            }
            AccompanyNavigator.openPrepareAtPage(params, AccompanyNavigator.PAGE_1);
        }
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    public void loadBarConfig() {
        if (!isConfigLoading && barConfig == null) {
            isConfigLoading = true;
            CoverBarProtocol protocol = new CoverBarProtocol(activity);
            protocol.request(new CoverBarProtocol.CoverBarCallback() {
                @Override
                public void onSuccess(CoverBarConfig config) {
                    isConfigLoading = false;
                    if (apkDownloader != null && config != null) {
                        barConfig = config;
                        cancelTime = barConfig.getCancelTime();
                        apkDownloader.setDownloadUrl(config.getApkUrl());
                        // installStatus has to be resolved after the URL is set, because the
                        // checks below and updateBarText depend on it.
                        installStatus = apkDownloader.resolveState();
                        String cpuName = DimenUtils.getDeviceModel();
                        // Disable the bar actions on filtered devices or when there is nothing to download
                        if ((barConfig.getIsR11Filter() != 1 || cpuName != null && !cpuName.toUpperCase().contains("OPPO R11"))
                                && (!TextUtils.isEmpty(barConfig.getApkUrl()) || installStatus != 1)) {
                            // The bar slides in half a second later; playBarAnimation checks again
                            // that the delegate is alive and online.
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playBarAnimation();
                                }
                            }, 500L);
                        } else {
                            barConfig.setIsNewUser(0);
                            barConfig.setIsGoChangChang(0);
                            barConfig.setUninstallToastType(0);
                            barConfig.setInstallGoType(0);
                        }
                        // A non-zero layout type shows the room entry. The song list entry is
                        // shown only if the room list already found rooms; if the rooms arrive
                        // later, showRoomAvatars shows it. hasRooms is then forced to true
                        // whatever the room result was.
                        if (barConfig.getKroomLayoutType() != 0) {
                            if (songListEntry != null && hasRooms) {
                                songListEntry.setVisibility(View.VISIBLE);
                            }
                            hasRooms = true;
                            kroomEntry.setVisibility(View.VISIBLE);
                        } else {
                            hasRooms = false;
                            songListEntry.setVisibility(View.GONE);
                            kroomEntry.setVisibility(View.GONE);
                        }
                        updateBarText();
                        // The promo dialog is shown once per config version for each user. For
                        // example, with 0 stored and currentVer 5 it shows and stores 5, and the
                        // next load with version 5 skips it. It is also skipped for status 3, for
                        // an empty image list, or for a version of 0.
                        if (CollectionUtils.isNotEmpty(barConfig.getImgs()) && barConfig.getCurrentVer() != 0 && barConfig.getCurrentVer() != ConfigPrefs.getInt("KEY_GO_KTVAPP_DIALOG_VERSION" + UserManager.getUserId(), 0) && installStatus != 3) {
                            if (ktvAppDialog == null) {
                                ktvAppDialog = new CoverKtvAppDialog(activity, barConfig.getImgs(), installStatus);
                            }
                            ktvAppDialog.show();
                            ConfigPrefs.putInt("KEY_GO_KTVAPP_DIALOG_VERSION" + UserManager.getUserId(), barConfig.getCurrentVer());
                        }

                        // Runs after setDownloadUrl, so the lookup uses this config's URL.
                        syncDownloadState();
                    }
                }

                public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                    isConfigLoading = false;
                    KtvStatistics.onEvent(activity, "ktv_midpage_bar_get_config_fail");
                }
            });
        }
    }

    /**
     * Status 3 uses content2 and the other statuses use content; each falls back to a string
     * resource when the config or its text is missing.
     */
    private void updateBarText() {
        if (barContentText != null) {
            if (installStatus == 3) {
                if (barConfig != null && !TextUtils.isEmpty(barConfig.getContent2())) {
                    barContentText.setText(barConfig.getContent2());
                } else {
                    barContentText.setText(R.string.ktv_app_bar_installed_text);
                }
            } else if (barConfig != null && !TextUtils.isEmpty(barConfig.getContent())) {
                barContentText.setText(barConfig.getContent());
            } else {
                barContentText.setText(R.string.ktv_app_bar_default_text);
            }
        }
    }


    /**
     * Picks up a download of the same URL that was started earlier. With no record nothing
     * changes; a download still in progress is resumed and its progress drawn, and any other state
     * only redraws progress with the other flag.
     */
    private void syncDownloadState() {
        KGDownloadingInfo info = AppDownloadDelegate.queryDownloadInfo(apkDownloader.downloadUrl);
        if (info == null) {
            return;
        }
        if (info.getDownloadState() == DownloadState.DOWNLOADING) {
            apkDownloader.checkAndDownload();
            apkDownloader.updateProgress(apkDownloader.getDownloadPercent(), false);
        } else {
            apkDownloader.updateProgress(apkDownloader.getDownloadPercent(), true);
        }
    }

    /**
     * Only animates while the bar is GONE, so repeated calls do not restart an animation that has
     * already run; the animation's start callback makes the bar visible.
     */
    private void playBarAnimation() {
        if (NetworkChecker.isAvailable() && !DimenUtils.isLiteMode() && isAlive) {
            if (bottomBarView != null && bottomBarView.getVisibility() == View.GONE) {
                // Cancelling and clearing first means the animation always starts fresh on the
                // bar.
                slideInAnimation.cancel();
                bottomBarView.clearAnimation();
                bottomBarView.startAnimation(slideInAnimation);
            }
        }
    }


    /**
     * Alpha below 0.1 hides the cover, side button and title and leaves their alpha unchanged; at
     * 0.1 or above they are shown at that alpha. The cover background is reapplied on every call,
     * using the blurred copy or grey if there is none.
     */
    public void applyScrollAlpha(float alpha) {
        if (coverImage != null && sideButton != null && titleText != null && contentMask != null) {
            if (alpha < 0.1D) {
                coverImage.setVisibility(View.GONE);
                sideButton.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
            } else {
                coverImage.setVisibility(View.VISIBLE);
                sideButton.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);

                sideButton.setAlpha(alpha);
                titleText.setAlpha(alpha);
                coverImage.setAlpha(alpha);
            }
            if (blurredDrawableCopy != null) {
                coverImage.setBackgroundDrawable(blurredDrawableCopy);
            } else {
                coverImage.setBackgroundColor(Color.parseColor("#666666"));
            }
            // The mask background is cleared on every scroll update, whatever the alpha.
            contentMask.setBackgroundDrawable((Drawable) null);
        }
    }

    /**
     * Called through OpenKtvAppEvent. With a config it installs (status 2), opens the app (status
     * 3) or downloads without a dialog. Without a config it switches the main container to tab 3
     * and goes back to it, and does nothing if the fragment is gone.
     */
    private void handleBackAction() {
        if (barConfig != null && apkDownloader != null) {
            if (installStatus == 2) {
                apkDownloader.install(AppDownloadDelegate.getCachedApk());
            } else if (installStatus == 3) {
                apkDownloader.openApp(activity);
            } else {
                downloadOrInstall(installStatus, false);
            }
        } else {
            if (getFragment() == null) {
                return;
            }
            getFragment().getMainFragmentContainer().switchTab(3);
            FragmentLauncher.backToFragment(MainFragmentContainer.class, null);
        }
    }

    /**
     * finalStatus is final because the dialog listeners read it later. Status 2 installs the
     * cached apk and every other status starts the download. Both the dialog and the direct path
     * set isDownloading, but only when the downloader still exists.
     */
    private void downloadOrInstall(final int finalStatus, boolean showDialog) {
        // A tap during an active download with status 1 only shows a "downloading" toast; status 2
        // or 3 goes on and acts.
        if (isDownloading && finalStatus == 1) {
            ToastUtils.show(activity, "正在下载...");
        } else {
            if (showDialog) {
                KtvStatistics.onEventWithValue(activity, "ktv_midpage_tosing", "2");
                // The title and confirm button switch between install wording for status 2 and
                // download wording for any other status.
                String title = finalStatus == 2 ? "安装乐享K歌APP" : "下载乐享K歌APP";
                String msg = finalStatus == 2 ? "现在安装" : "现在下载";
                DialogHelper.showConfirmDialog(activity, title, activity.getString(R.string.ktv_app_download_message), msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        KtvStatistics.onEvent(activity, "ktv_midpage_newusers_popup_download");
                        if (apkDownloader != null) {
                            if (finalStatus == 2) {
                                apkDownloader.install(AppDownloadDelegate.getCachedApk());
                            } else {
                                apkDownloader.checkAndDownload();
                                // The download is started and the bar button is hidden through
                                // updateButtonVisibility(false).
                                apkDownloader.updateButtonVisibility(false);
                            }

                            isDownloading = true;
                        }

                        dialog.dismiss();
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        isDownloading = false;
                        dialog.dismiss();
                        // Cancels are counted across visits. With cancelTime 2, the first two
                        // cancels raise the stored count to 1 and then 2, and the third finds 2,
                        // which is not less than 2, so it starts singing. With cancelTime 0 the
                        // first cancel already starts singing.
                        int time = ConfigPrefs.getInt(KEY_MIDPAGE_DIALOG_CAN_CANCEL_TIME, 0);
                        if (time < cancelTime) {
                            time++;
                            ConfigPrefs.putInt(KEY_MIDPAGE_DIALOG_CAN_CANCEL_TIME, time);
                        } else {
                            goSing();
                        }
                    }
                });
            } else if (apkDownloader != null) {
                if (finalStatus == 2) {
                    apkDownloader.install(AppDownloadDelegate.getCachedApk());
                } else {
                    apkDownloader.checkAndDownload();
                    apkDownloader.updateButtonVisibility(false);
                }

                isDownloading = true;
            }

        }
    }

    /**
     * installStatus is always replaced by the event's value. downloadState 0 and 1 clear
     * isDownloading, and only 0 refreshes the bar text; 2 sets isDownloading, and any other value
     * leaves it as it was.
     */
    public void onEventMainThread(DownloadStateEvent event) {
        if (event != null) {
            installStatus = event.installStatus;
            if (event.downloadState == 0) {
                isDownloading = false;
                updateBarText();
            } else if (event.downloadState == 1) {
                isDownloading = false;
            } else if (event.downloadState == 2) {
                isDownloading = true;
            }

        }
    }

    public void onEventMainThread(OpenKtvAppEvent event) {
        if (event != null) {
            handleBackAction();
        }
    }

    /**
     * ownerId and quality are passed as 0 by the only caller. Nothing is paused or launched unless
     * H5Launcher reports that it can open; when it can, both service playback and global opus
     * playback are paused first.
     */
    private void startPlaybackSing(Context context, long songId, long ownerId, long quality) {
        KtvStatistics.onEventWithValue(activity, "ktv_midpage_tosing", "3");
        if (H5Launcher.getInstance().canOpen(context)) {
            if (PlaybackServiceUtil.isPlaying()) {
                PlaybackServiceUtil.pause();
            }

            KtvOpusGlobalPlayDelegate.getInstance(activity).pause();
            H5Launcher.getInstance().launch(activity, songId, ownerId, quality, "");
        }
    }

    /**
     * Needs a bound song. A failed request or an empty list hides the song list entry and clears
     * hasRooms; a non-empty list fills in the avatars and sets hasRooms.
     */
    private void requestRoomList() {
        if (songInfo != null) {
            MiddlePageRoomRequest request = new MiddlePageRoomRequest(activity, 0);
            request.loadMiddlePageRooms(new MiddlePageRoomRequest.MiddlePageCallback() {
                @Override
                public void onSuccess(MiddlePageRoomList result) {
                    if (result != null && !CollectionUtils.isEmpty(result.getRoom_list())) {
                        // The list entry becomes visible here only if the bar config has already
                        // arrived with a room layout.
                        showRoomAvatars(result.getRoom_list());
                        hasRooms = true;
                    } else {
                        hasRooms = false;
                        if (songListEntry != null) {
                            songListEntry.setVisibility(View.GONE);
                        }

                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage, ProtocolError error) {
                    if (songListEntry != null) {
                        songListEntry.setVisibility(View.GONE);
                    }
                    hasRooms = false;
                }
            }, songInfo.getSongId());
        }
    }

    /**
     * The count text uses the full list size, while at most three avatars are loaded. For example,
     * with 5 rooms the text shows 5 and avatars 0 to 2 are filled; with 2 rooms only slots 0 and 1
     * are filled and the third slot is left as it was.
     */
    private void showRoomAvatars(ArrayList<MiddlePageRoomInfo> rooms) {
        if (songListEntry != null && barConfig != null && barConfig.getKroomLayoutType() != 0) {
            songListEntry.setVisibility(View.VISIBLE);
        }
        if (songListCountText != null) {
            songListCountText.setText(activity.getResources().getString(R.string.kroom_singing_count, new Object[]{rooms.size()}));
        }
        int i = 0;

        for (int length = rooms.size(); i < length && i < 3; ++i) {
            Glide.with(activity).load(ImageUrlUtils.formatImageUrl((rooms.get(i)).getImage())).placeholder(R.drawable.kroom_default_avatar).into(avatarImages[i]);
            avatarImages[i].setVisibility(View.VISIBLE);
        }

    }

    /**
     * A total of zero or less, or a failed request, leaves the count hidden as initViews set it;
     * otherwise the formatted total and its layout are shown.
     */
    public void loadOpusCount(int songId) {
        SongCoverOpusProtocol protocol = new SongCoverOpusProtocol(activity);
        protocol.loadSongCoverOpus(songId, new SongCoverOpusProtocol.SongCoverOpusCallback() {
            @Override
            public void onSuccess(CoverOpusList result) {
                if (result != null && result.getTotalOpusNum() > 0 && CoverMidPageDelegate.this.opusCountText != null) {
                    opusCountText.setText("" + JudgeUtils.formatCount(result.getTotalOpusNum()));
                    opusCountText.setVisibility(View.VISIBLE);
                    if (opusCountLayout != null) {
                        opusCountLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage, ProtocolError error) {
            }
        });
    }

    /**
     * Declares no methods; the delegate only stores the instance passed to bindSong and drops it
     * in clearCallback.
     */
    public interface CoverDataCallback {
    }

    /**
     * Receives the album bitmap. If the header already has a height, the blur is applied at once;
     * otherwise one delayed retry is posted.
     */
    private class CoverBitmapTarget extends SimpleTarget<Bitmap> {
        private CoverBitmapTarget() {
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
            if (rootView != null && rootView.getHeight() > 0) {
                applyBlurredCover(resource);
            } else {
                postApplyCover(resource);
            }

        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            // On failure the album shows an error image and the header falls back to the same grey
            // as setDefaultBackground.
            albumImage.setImageResource(R.drawable.cover_album_error);
            rootView.setBackgroundColor(Color.parseColor("#666666"));
        }

    }
}
