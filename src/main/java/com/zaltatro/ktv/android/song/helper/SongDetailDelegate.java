/*
 * Fills the song detail header with the name, singer, file size, pitch icon and cover, and wires
 * its buttons; it also fills the "my rank" footer. setSong must run before bindSongViews, which
 * returns early when no song is set. When the song has no album URL and its id is not 0,
 * bindSongInfo requests full song data from SongSpecifyProtocol and may replace the song with the
 * response. Cover bitmaps load through Glide into BlurTarget, which blurs them and crops them to
 * the size of the background view. Sing and practice clicks go through fetchSongAndEnter, then
 * openSingPage, which copies hashes from local data and may hand off to the AppGuideHelper instead
 * of navigating.
 */
package com.zaltatro.ktv.android.song.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.zaltatro.android.app.process.EnvManager;
import com.zaltatro.common.R;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.base.ImageBlurUtil;
import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.settings.SkinSettings;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.glide.CircleCropTransformation;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.action.DefaultErrorAction;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.icon.IconManager;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyProtocol;
import com.zaltatro.ktv.android.record.helper.AccompanyNavigator;
import com.zaltatro.ktv.android.song.SongDetailAware;
import com.zaltatro.ktv.android.song.SongFetcher;
import com.zaltatro.ktv.android.song.activity.ChorusHelperProvider;
import com.zaltatro.ktv.android.song.activity.ChorusSongFragment;
import com.zaltatro.ktv.android.video.launcher.VideoLauncher;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.LocalDataHelper;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 歌曲详情的头布局和尾布局相关代理
 */
public class SongDetailDelegate extends BaseDelegate implements View.OnClickListener {

    /**
     * 歌曲id
     */
    private int songId;

    /**
     * 歌曲信息
     */
    private Song song = null;
    /**
     * 歌名
     */
    private TextView nameView;
    /**
     * 歌手名
     */
    private TextView singerView;
    /**
     * 音高标识
     */
    private ImageView pitchIcon;
    /**
     * 文件大小
     */
    private TextView sizeView;

    /**
     * 点歌台id
     */
    private int themeId;

    /**
     * hashKey 是否有效
     */
    private boolean hasHashKey = true;


    /**
     * Taken from the container in the constructor and checked for null before each use; it decides
     * in openSingPage whether singing navigates, pauses playback or shows a guide dialog.
     */
    private final AppGuideHelper callback;
    /**
     * coverView and backgroundView are set in bindSongViews and later written by asynchronous
     * callbacks (protocol response, Glide target, delayed blur).
     */
    private ImageView coverView;
    private View backgroundView;
    private KtvSwipeFragmentContainer container;


    /**
     * Used only in initMyInfoView to colour the rank text.
     */
    private SkinManager skinManager;

    /**
     * 构造方法
     */
    public SongDetailDelegate(KtvSwipeFragmentContainer activity) {
        super(activity);
        this.container = activity;
        // The container must also implement ChorusHelperProvider, otherwise this cast throws
        // ClassCastException.
        this.callback = ((ChorusHelperProvider) activity).getAppGuideHelper();

        skinManager = SkinManager.getInstance();
    }

    /**
     * Only a value above 0 makes reportSongClick send the theme event.
     */
    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }


    /**
     * Without a song, no views are looked up and no listeners are set, so coverView and
     * backgroundView stay null.
     */
    public void bindSongViews(View root) {
        if (song == null) {
            return;
        }

        backgroundView = root.findViewById(ResourceIds.ViewIds.song_info_layout);
        coverView = (ImageView) root.findViewById(ResourceIds.ViewIds.song_cover);
        TextView playBtn = (TextView) root.findViewById(ResourceIds.ViewIds.sing_button);
        TextView practiceBtn = (TextView) root.findViewById(ResourceIds.ViewIds.practice_button);
        TextView singChorusBtn = (TextView) root.findViewById(ResourceIds.ViewIds.chorus_button);
        TextView favoriteBtn = (TextView) root.findViewById(ResourceIds.ViewIds.favorite_button);
        TextView downloadBtn = (TextView) root.findViewById(ResourceIds.ViewIds.download_button);
        TextView ktvRoomBtn = (TextView) root.findViewById(ResourceIds.ViewIds.kroom_button);
        TextView vjBtn = (TextView) root.findViewById(ResourceIds.ViewIds.video_button);
        TextView highTideBtn = (TextView) root.findViewById(ResourceIds.ViewIds.highlight_button);

        //填充歌曲信息
        bindSongInfo(backgroundView);


        // Songs with id -1 skip the shared onClick: the sing button calls openSingPage directly,
        // with no SongFetcher lookup, and practice and chorus get no listener, so tapping them
        // does nothing.
        if (song.getSongId() == -1) {
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!hasHashKey) {
                        return;
                    }
                    reportSongClick();

                    if (callback != null) {
                        // "12" marks an entry from the header sing button; the rank footer's
                        // button uses "13".
                        callback.setEntrySource("12");
                    }
                    openSingPage(false);
                }
            });

            practiceBtn.setClickable(false);
            singChorusBtn.setClickable(false);

        } else {

            playBtn.setOnClickListener(this);
            practiceBtn.setOnClickListener(this);
            singChorusBtn.setOnClickListener(this);
        }

        // These listeners reach onClick, which has an empty branch for favorite and download, so
        // tapping them only passes the hash-key guard.
        favoriteBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);

        //KTV房
        ktvRoomBtn.setOnClickListener(this);
        vjBtn.setOnClickListener(this);
        highTideBtn.setOnClickListener(this);

    }

    /**
     * 填充歌曲信息，包含歌名，文件大小，音高标识，歌手名和封面
     *
     * @param songInfoLayout 信息所在view
     */
    private void bindSongInfo(View songInfoLayout) {
        // Kept in fields so the SongSpecifyProtocol callback below can overwrite the text after
        // the response arrives.
        nameView = (TextView) songInfoLayout.findViewById(ResourceIds.ViewIds.song_name);
        singerView = (TextView) songInfoLayout.findViewById(ResourceIds.ViewIds.singer_name);
        sizeView = (TextView) songInfoLayout.findViewById(ResourceIds.ViewIds.song_size);

        pitchIcon = (ImageView) songInfoLayout.findViewById(ResourceIds.ViewIds.pitch_icon);
        pitchIcon.setImageDrawable(IconManager.getInstance().getIcon(activity, 196626));


        // Songs with id -1 show no singer line, but the protocol response can still set its text.
        if (    song.getSongId()==-1) {
            singerView.setVisibility(View.GONE);
        }else{
            singerView.setVisibility(View.VISIBLE);
        }

        //音高
        if (song.getHasPitch() == 1) {
            pitchIcon.setVisibility(View.VISIBLE);
        } else {
            pitchIcon.setVisibility(View.GONE);
        }

        // These values come from the song passed to setSong; a later server response overwrites
        // only the fields it fills.
        nameView.setText(song.getSongNameWithTag());
        singerView.setText(song.getSingerName());
        sizeView.setText(StringUtils.formatFileSize(song.getFileSize()));

        // With no album URL, id 0 gets the no-cover image and no request; any other id, including
        // -1, asks the server for the song so the cover and details can be filled in.
        if (StringUtils.isEmpty(song.getAlbumURL())) {

            if (song.getSongId() == 0) {
                coverView.setImageResource(ResourceIds.DrawableRes.no_cover_image);
            } else {
                SongSpecifyProtocol protocol = new SongSpecifyProtocol(getContext());
                protocol.requestSong(song.getSongId(), new SongSpecifyProtocol.SongSpecifyCallback() {
                    @Override
                    public void onSuccess(RespSongSpecify respSongSpecify) {

                        // The response can arrive after the delegate is detached; touching the
                        // views then is skipped.
                        if (!isAttached) {
                            return;
                        }
                        Song newSong = respSongSpecify.getSong();
                        if (newSong != null) {

                            // Shows the default cover until BlurTarget delivers the real bitmap.
                            coverView.setImageResource(ResourceIds.DrawableRes.default_cover);

                            if (!TextUtils.isEmpty(newSong.getAlbumURL())) {
                                com.bumptech.glide.Glide.with(container)
                                        .load(newSong.getAlbumURL())
                                        .asBitmap()//得到bitmap，用于设置作为控件图片的
                                        .into(new BlurTarget());
                            } else {
                                coverView.setImageResource(ResourceIds.DrawableRes.no_cover_image);
                            }

                            // Each field is overwritten only when the response has a value, so an
                            // empty name, empty singer or size of 0 keeps what the original song
                            // showed.
                            if (!TextUtils.isEmpty(newSong.getSongNameWithTag())) {
                                nameView.setText(newSong.getSongNameWithTag());
                            }

                            if (!TextUtils.isEmpty(newSong.getSingerName())) {
                                singerView.setText(newSong.getSingerName());
                            }

                            if (newSong.getFileSize() > 0) {
                                sizeView.setText(StringUtils.formatFileSize(newSong.getFileSize()));
                            }

                            //音高
                            if (newSong.getHasPitch() == 1) {
                                pitchIcon.setVisibility(View.VISIBLE);
                            } else {
                                pitchIcon.setVisibility(View.GONE);
                            }

                            // Only a response with a hash key replaces the song. The current
                            // fragment is told about the key, and the container arguments are
                            // updated so a rebuilt page reads the new song under "SONG_FLAG".
                            String hashKey = newSong.getHashKey();
                            if (!TextUtils.isEmpty(hashKey)) {
                                KtvSwipeBaseFragment fragment = container.getCurrentFragment();
                                if (fragment instanceof SongDetailAware) {
                                    ((SongDetailAware) fragment).onHashKeyLoaded(hashKey);
                                }
                                //请求到歌曲信息后替换，在点击播放等情况下直接使用
                                song = newSong;
                                //替换初始化的song
                                Bundle bundle = container.getArguments();
                                bundle.remove("SONG_FLAG");
                                bundle.putParcelable("SONG_FLAG", song);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError errorCallback) {
                        if (!isAttached) {
                            return;
                        }
                        // Failure shows the server message, the no-cover image and the plain grey
                        // background.
                        ToastUtils.showToast(getContext(), errorMsg);
                        coverView.setImageResource(ResourceIds.DrawableRes.no_cover_image);
                        setDefaultBackground();
                    }
                });
            }

        } else {
            // The default cover stays visible until Glide delivers the album bitmap to BlurTarget.
            coverView.setImageResource(ResourceIds.DrawableRes.default_cover);

            com.bumptech.glide.Glide.with(container)
                    .load(song.getAlbumURL())
                    .asBitmap()//得到bitmap，用于设置作为控件图片的
                    .into(new BlurTarget());
        }
    }

    /**
     * 没有专辑封面时默认样式
     */
    private void setDefaultBackground() {//设置默认背景
        // Plain grey used whenever no blurred cover can be shown.
        backgroundView.setBackgroundColor(0xFF666666);
    }

    /**
     * Blurs the bitmap with radius 18 and keeps the top part that matches the background's
     * height-to-width ratio. Example: a 300x300 bitmap on a 1080x540 view keeps 300x150. A view of
     * width 0 (division by zero) or one taller than the bitmap's ratio makes creation throw; the
     * catch logs it and leaves the background unchanged.
     */
    private void applyBlurBackground(Bitmap bitmap) {
        //从原图创建虚化图，缩放宽高

        try {
            int height = backgroundView.getHeight();
            int width = backgroundView.getWidth();

            if (bitmap != null) {
                // When blurring returns null, the crop is taken from the original bitmap, so the
                // background is still replaced.
                final Bitmap bitmapBlur = ImageBlurUtil.blur(activity, bitmap, 18);
                if (bitmapBlur != null) {
                    Bitmap newBitmap = Bitmap.createBitmap(bitmapBlur,
                            0, 0,
                            bitmapBlur.getWidth(),
                            bitmapBlur.getHeight() * height / width,
                            null,
                            false);

                    BitmapDrawable blurBitmapDrawable = new BitmapDrawable(activity.getResources(), newBitmap);
                    backgroundView.setBackgroundDrawable(blurBitmapDrawable);

                } else {

                    Bitmap newBitmap = Bitmap.createBitmap(bitmap,
                            0, 0,
                            bitmap.getWidth(),
                            bitmap.getHeight() * height / width,
                            null,
                            false);

                    BitmapDrawable blurBitmapDrawable = new BitmapDrawable(activity.getResources(), newBitmap);
                    backgroundView.setBackgroundDrawable(blurBitmapDrawable);
                }

                //正常尺寸展示歌曲指定封面
                coverView.setImageDrawable(new GlideBitmapDrawable(coverView.getResources(), bitmap));

            } else {
                //没有专辑图片或者专辑图片地址为空的情况
                setDefaultBackground();
            }


        } catch (Exception | OutOfMemoryError ex) {
            // Also catches OutOfMemoryError, because blurring and cropping allocate extra
            // full-size bitmaps.
            LogUtils.e(ex);
        }
    }

    /**
     * Glide target that receives the decoded cover bitmap. The crop ratio needs a measured
     * background, so an unmeasured view defers the blur by one second.
     */
    private class BlurTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {

        @Override
        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
            if (backgroundView != null && backgroundView.getHeight() > 0) {

                applyBlurBackground(resource);
            } else {
                // Also taken when backgroundView is still null, which happens if the view was
                // never bound.
                postBlurBackground(resource);
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            // A failed image load falls back to the default cover, not the no-cover image, over
            // the same grey background.
            coverView.setImageResource(ResourceIds.DrawableRes.default_cover);
            backgroundView.setBackgroundColor(0xFF666666);
        }
    }


    /**
     * Retries the blur once, 1000 ms later, through the content view; the view's size is not
     * checked again, and with no content view the bitmap is dropped.
     */
    private void postBlurBackground(final Bitmap pic) {
        final View dContentView = getContentView();
        if (dContentView == null)
            return;

        dContentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyBlurBackground(pic);
            }
        }, 1000);
    }


    /**
     * Shared handler for the header buttons and the my-info layout. Nothing runs without a song or
     * with an empty hash key, as set by setSong.
     */
    @Override
    public void onClick(View v) {

        //如果hashkey无效，点击任何按钮都不起作用
        if (!hasHashKey || song == null) {
            return;
        }

        int i = v.getId();
        if (i == ResourceIds.ViewIds.sing_button) {
            reportSongClick();

            // Songs with pitch data also log the graded-record entry event.
            if (song.getHasPitch() == 1) {
                KtvStatistics.onEvent(activity, "ktv_click_grade_record_enter");
            }


            if (callback != null) {
                callback.setEntrySource("12");
            }
            fetchSongAndEnter(false);
        } else if (i == ResourceIds.ViewIds.practice_button) {
            // Statistic values use the format "1#" followed by the song's hash key.
            KtvStatistics.onEventWithValue(activity, "ktv_singledetail_practice", "1#" + (song == null ? "" : song.getHashKey()));

            fetchSongAndEnter(true);
        } else if (i == ResourceIds.ViewIds.chorus_button) {
            // The chorus page gets the current song under the same "SONG_FLAG" key used in the
            // container arguments.
            Bundle bundle = new Bundle();
            if (song != null) {
                bundle.putParcelable("SONG_FLAG", song);
            }

            KtvStatistics.onEventWithValue(activity, "ktv_singledetail_singchorus", "1#" + (song == null ? "" : song.getHashKey()));


            FragmentLauncher.startFragment(ChorusSongFragment.class, bundle);
        } else if (i == ResourceIds.ViewIds.favorite_button ||
                i == ResourceIds.ViewIds.download_button) {
            //收藏、下载按钮点击不做处理

        } else if (i == ResourceIds.ViewIds.highlight_button) {
            KtvStatistics.onEvent(activity, "ktv_singledetail_hightide");

            // Both the highlight and room branches do nothing when the song cannot be converted to
            // a SongInfo.
            SongInfo songInfo = SongInfoConverter.toSongInfo(this.song);
            if (songInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable(KtvIntent.KEY_SONG_INFO, songInfo);
                bundle.putInt("go_other_fragment", 2);
                AccompanyNavigator.openPrepareDefault(bundle);
            }
        } else if (i == ResourceIds.ViewIds.kroom_button) {
            //进入ktv房
            final SongInfo songInfo = SongInfoConverter.toSongInfo(this.song);
            if (songInfo != null && getFragment() !=null) {
                // The room feature lives in a module loaded asynchronously; the room starts only
                // after it loads, and load errors go to DefaultErrorAction.
                KtvSecondModuleLoader.loadModuleAsyncWithContext("SongDetailHeaderFooterDelegate:ktv_kroom_btn", activity)
                        .subscribe(new rx.functions.Action1<KtvTargetHolder>() {
                            @Override
                            public void call(KtvTargetHolder holder) {
                                Bundle ktvBundle = new Bundle();
                                ktvBundle.putParcelable(KtvIntent.KEY_SONG_INFO, songInfo);
                                ktvBundle.putString("room_source", "22");
                                // getFragment() is read again here, after the asynchronous load,
                                // not the value checked before it.
                                holder.getKtvTarget().quickStartKroom(activity, 4, getFragment(), ktvBundle);
                            }
                        }, new DefaultErrorAction());
            }
        } else if (i == ResourceIds.ViewIds.video_button) {
            VideoLauncher.openVideoPage(activity);
        }
    }

    /**
     * 重新设置歌曲
     *
     * @param song 设置的歌曲
     */
    public void setSong(Song song) {
        // hasHashKey is true only for a non-null song with a non-empty hash key; a null song
        // leaves songId at its previous value.
        this.song = song;
        this.hasHashKey = (song != null && !TextUtils.isEmpty(song.getHashKey()));
        if (song != null) {
            this.songId = song.getSongId();
        }
    }

    /**
     * Logs the sing click. From a theme (themeId above 0) it first logs
     * "songId#name#singer#bestHash#themeId", e.g. "12#Name#Singer#abc#5"; the generic sing event
     * is always logged.
     */
    private void reportSongClick() {
        if (themeId > 0 && song != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(songId).append('#')
                    .append(song.getSongNameWithTag()).append('#')
                    .append(song.getSingerName()).append('#')
                    .append(song.getBestHash()).append('#')
                    .append(themeId);
            KtvStatistics.onEventWithValue(activity, "ktv_single_song_from_theme", sb.toString());
        }

        KtvStatistics.onEvent(activity, "ktv_singledetail_sing");
    }

    /**
     * 歌曲id为0时先获取歌曲信息，成功后再进入演唱
     *
     * @param isPractice true表示练唱
     */
    private void fetchSongAndEnter(final boolean isPractice) {
        // Id 0 means the song has no resolved id. SongFetcher looks it up, the id is written to
        // both the field and the song, and only then does the sing page open; on failure only a
        // toast shows. Callers must ensure song is non-null.
        if (song.getSongId() == 0) {
            SongFetcher fetcher = new SongFetcher(activity);
            fetcher.fetchSong(song, new SongFetcher.FetchCallback() {
                @Override
                public void onSuccess(Song mSong, int mSongId) {
                    songId = mSongId;
                    song.setSongId(mSongId);
                    openSingPage(isPractice);
                }

                @Override
                public void onFail(String error, ProtocolError pError) {
                    ToastUtils.showToast(activity, error);
                }
            });
        } else {
            openSingPage(isPractice);
        }
    }

    /**
     * Practice always navigates. For singing with a guide helper, a completed install with go type
     * 1 pauses playback and stops; an incomplete install stops with the guide dialog when one
     * should show; otherwise navigation goes ahead.
     */
    private void openSingPage(final boolean isPractice) {
        syncSongInfo();

        final SongInfo songInfo = SongInfoConverter.toSongInfo(song);

        if (callback != null && !isPractice) {
            callback.setSongInfo(songInfo);
            callback.refreshDownloadState();
            if (callback.isInstallComplete()) {
                if (callback.getInstallGoType() == 1) {
                    callback.pausePlayback();
                    return;
                }
            } else if (callback.shouldShowGuide()) {
                callback.showGuideDialog();
                return;
            }
        }

        AccompanyNavigator.openAccompanyPracticePrepare(songInfo, isPractice);
    }

    /**
     * The local record is found by the songId field but copied only when its id equals the song's
     * own id, so a songId that no longer matches the song cannot bring in another song's hashes.
     */
    private void syncSongInfo() {
        SongInfo songInfo = LocalDataHelper.getSongById(songId);
        if (songInfo != null && songInfo.getSongId() == song.getSongId()) {
            song.setHashKey(songInfo.getHashKey());
            song.setSuitHash(songInfo.getSuitHash());
            song.setComposeHash(songInfo.getComposeHash());
            song.setAccOriginHash(songInfo.getAccOriginHash());
        }
    }

    /**
     * Fills the "my rank" row: the background follows the skin, and the content depends on login
     * state. A null view leaves everything unchanged.
     */
    public void initMyInfoView(View currentActivityRankView, final int currentActivityRank, String nickName) {

        if (currentActivityRankView == null) {
            return;
        }
        LinearLayout myInfoView = (LinearLayout) currentActivityRankView.findViewById(ResourceIds.ViewIds.my_info_layout);
        myInfoView.setOnClickListener(this);

        // Default skin uses the title background, a custom solid-colour skin uses the skin_title
        // drawable, other custom skins use the title colour, and every other skin uses the common
        // background.
        if (SkinSettings.isDefaultSkin() || SkinSettings.isCustomSkin()) {
            if (SkinSettings.isDefaultSkin()) {
                myInfoView.setBackgroundDrawable(SkinManager.getInstance().getTitleBackground());
            } else if (SkinSettings.isSolidColorSkin()) {
                myInfoView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.skin_title));
            } else {
                myInfoView.setBackgroundColor(SkinManager.getInstance().getColor(SkinColorKeys2.TITLE));
            }
        } else {
            myInfoView.setBackgroundDrawable(SkinManager.getInstance().getCommonBackground());
        }

        final ImageViewCompat avatar = (ImageViewCompat) currentActivityRankView.findViewById(ResourceIds.ViewIds.my_avatar);
        final TextView nameView = (TextView) currentActivityRankView.findViewById(ResourceIds.ViewIds.my_name);
        final TextView rankInfo = (TextView) currentActivityRankView.findViewById(ResourceIds.ViewIds.my_rank_info);
        final TextView gotoRank = (TextView) currentActivityRankView.findViewById(ResourceIds.ViewIds.goto_rank_button);

        // The name and avatar appear only after loadUserInfo calls back; the rank text is set at
        // once.
        if (UserManager.isLoggedIn() && EnvManager.isOnline()) {
            LoginHelper.loadUserInfo(activity, "SongDetailHeaderFooterDelegate.initMyInfoView", new Runnable() {
                @Override
                public void run() {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(UserManager.getNickname());
                    com.bumptech.glide.Glide.with(container)
                            .load(ImageUrlUtils.getThumbnailUrl(UserManager.getAvatarUrl()))
                            .transform(new CircleCropTransformation(activity))
                            .placeholder(ResourceIds.DrawableRes.default_avatar)
                            .into(avatar);
                }
            });


            // A rank above 0 shows the formatted rank with the given nickname; 0 or below shows
            // the fixed not-ranked text.
            if (currentActivityRank > 0) {
                rankInfo.setTextSize(13);
                rankInfo.setText(activity
                        .getString(ResourceIds.KtvStringResource.my_rank_format, nickName, currentActivityRank));
            } else {
                rankInfo.setTextSize(13);
                rankInfo.setText("暂未上榜，继续努力");
            }
            rankInfo.setTextColor(skinManager.getColor(SkinColorKeys2.SECONDARY_TEXT));

            gotoRank.setText("K歌冲榜");
            gotoRank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KtvStatistics.onEventWithValue(activity, "ktv_singledetail_list_ksong", "1#" + (song == null ? "" : song.getHashKey()));

                    // Follows the same routing as the header: id -1 opens the sing page directly,
                    // any other id goes through fetchSongAndEnter.
                    if (hasHashKey && song != null) {
                        if (callback != null) {
                            callback.setEntrySource("13");
                        }

                        if (song.getSongId() == -1) {
                            openSingPage(false);

                        } else {
                            fetchSongAndEnter(false);
                        }
                    }
                }
            });
        } else {
            // Logged-out or offline state: the compound drawables on the rank text are cleared,
            // and the button starts login instead of singing.
            avatar.setImageResource(ResourceIds.DrawableRes.default_avatar);
            nameView.setVisibility(View.GONE);

            rankInfo.setText("登录后，查看排名");
            rankInfo.setTextSize(14);
            rankInfo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            rankInfo.setTextColor(skinManager.getColor(SkinColorKeys2.PRIMARY_TEXT));

            gotoRank.setText("登录");

            gotoRank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginHelper.startLogin(activity);
                }
            });
        }
    }

}
