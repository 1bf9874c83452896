/*
 * Shows one song's detail page: a header with the song's name, singer, file size, pitch badge and
 * album art over a blurred copy of that art, with three ranking tabs below. The static builders
 * pack the song and its options into an arguments Bundle, which initData reads in onViewCreated
 * before wiring the sing button and filling the header. When the song has no album URL and a
 * nonzero id, a song-specify request fills in header text, hands the hash key to the active tab if
 * it accepts one, and writes the merged song back into the arguments. Album bitmaps arrive through
 * a Glide target that blurs them into the background, deferring by one second when the background
 * has not been laid out yet.
 */
package com.zaltatro.ktv.android.song.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.zaltatro.common.base.BitmapBlurHelper;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyRequest;
import com.zaltatro.ktv.android.song.SongFetcher;
import com.zaltatro.ktv.android.song.SongPathCallback;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

/**
 * 单曲信息
 *
 */
public class SongDetailFragment extends KtvSwipeFragmentContainer {

    /** The K room guide of the page was hidden (the page keeps its layout). */
    public void onGuideViewHidden() {
    }

    /** The followed rooms' row of the page was hidden (the page keeps its layout). */
    public void onFocusContainerHidden() {
    }
    private View backgroundView;
    private View headerView;
    private ImageView albumImageView;
    /**
     * Stays null when the arguments carry no SONG_FLAG parcel; initSingButton then skips all
     * header and button setup.
     */
    private Song song = null;
    /**
     * Read from the "themeId" argument, which none of the builders here set, so it is 0 unless a
     * caller adds it; reportSingClick sends its theme event only when this is above zero.
     */
    private int themeId = 0;
    private int songId = 0;
    private int scId = 0;
    private int comeFrom;
    private String portal;
    private SkinCommonWidgetCornerButton singButton;
    /**
     * Read from "btnClickState"; both sing-button listeners check it, so false shows the disabled
     * state and ignores taps.
     */
    private boolean singButtonEnabled = true;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.oc, container, false);
    }

    @Override
    public void initTabs(Bundle bundle) {
        setViewIds(R.id.bhx, R.id.bhy);
        // Each hot-opus tab gets a copy of this fragment's arguments plus its own RankingDate (0
        // for the monthly tab, 1 for the total tab), so the shared bundle is left unchanged.
        Bundle bundle1 = new Bundle(this.getArguments());
        bundle1.putInt("RankingDate", 0);
        addTabFragment("月榜", HotOpusFragment.class, bundle1);

        Bundle bundle2 = new Bundle(this.getArguments());
        bundle2.putInt("RankingDate", 1);
        addTabFragment("总榜", HotOpusFragment.class, bundle2);

        // The chorus tab is added without an arguments bundle.
        addTabFragment("合唱榜", ChorusRankingFragment.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated because initData uses the selected tab fragment as well
        // as the inflated views.
        initData(view);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The open event is sent only when a portal was passed; initData sets portal before this
        // can run.
        if (!TextUtils.isEmpty(portal)) {
            KtvStatistics.onEventWithValue(context, "ktv_singledetail_open", portal);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
    }

    @Override
    public void switchToTab(int position) {
        super.switchToTab(position);
        if (!TextUtils.isEmpty(portal)) {
            // Positions follow the order of addTabFragment calls in initTabs: 0 monthly, 1 total,
            // 2 chorus.
            if (position == 0) {
                KtvStatistics.onEvent(context, "ktv_singledetial_monthlist_tab");
            } else if (position == 1) {
                KtvStatistics.onEvent(context, "ktv_singledetial_totallist_tab");
            } else if (position == 2) {
                KtvStatistics.onEvent(context, "ktv_singledetial_choruslist_tab");
            }
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Returns arguments, not a fragment; with a null song only the portal is stored, so the page
     * shows no song header or sing action. The scid key copies the song's own scid.
     */
    public static Bundle newInstance(Song song, String portal) {
        Bundle bundle = new Bundle();
        if (song != null) {
            bundle.putParcelable("SONG_FLAG", song);
            bundle.putInt("scid", song.getScid());
        }
        bundle.putString("portal", portal);
        return bundle;
    }

    public static Bundle createArgs(Song song, String portal) {
        return newInstance(song, portal);
    }

    /** As newInstance, also naming the page it was opened from (read as comefrom). */
    public static Bundle createArgs(Song song, String portal, int comeFrom) {
        Bundle bundle = newInstance(song, portal);
        bundle.putInt("comefrom", comeFrom);
        return bundle;
    }

    // ---- the same arguments under the names the callers use ----

    public static Bundle newArgs(Song song, String portal) {
        return newInstance(song, portal);
    }

    public static Bundle buildArgs(Song song, String portal) {
        return newInstance(song, portal);
    }

    /**
     * A SongInfo is converted to a Song first, so the page always receives a Song parcel.
     */
    public static Bundle buildArgs(com.zaltatro.ktv.framework.common.entity.SongInfo song, String portal) {
        return newInstance(com.zaltatro.ktv.framework.common.util.SongInfoConverter.toSong(song), portal);
    }

    public static Bundle buildArguments(com.zaltatro.ktv.framework.common.entity.SongInfo song, String portal) {
        return buildArgs(song, portal);
    }

    public static Bundle buildArgsWithRank(Song song, String portal, int comeFrom) {
        return createArgs(song, portal, comeFrom);
    }

    public static Bundle createArguments(Song song, String portal, int comeFrom) {
        return createArgs(song, portal, comeFrom);
    }

    public static Bundle createArguments(com.zaltatro.ktv.framework.common.entity.SongInfo song, String portal, int comeFrom) {
        return createArgs(com.zaltatro.ktv.framework.common.util.SongInfoConverter.toSong(song), portal, comeFrom);
    }

    /** Opened from a ranking: the ranking's type and name, its city and the player it belongs to. */
    public static Bundle buildArguments(Song song, String portal, int rankType, String rankName, int cityCode, long playerId) {
        // initData reads none of these four keys; they stay in the arguments, which initTabs
        // copies into the two hot-opus tabs.
        Bundle bundle = newInstance(song, portal);
        bundle.putInt("rankType", rankType);
        bundle.putString("rankName", rankName);
        bundle.putInt("cityCode", cityCode);
        bundle.putLong("playerId", playerId);
        return bundle;
    }

    private void initData(View rootView) {
        // Titles and refreshes the currently selected tab before any arguments are read.
        getSelectedFragment().setTitle(context.getString(R.string.a12));
        getSelectedFragment().refresh();

        Bundle bundle = getArguments();
        // All fields keep their defaults unless a Song parcel is present, including portal, so
        // statistics gated on portal are skipped.
        if (bundle != null && bundle.getParcelable("SONG_FLAG") != null) {
            this.song = (Song) bundle.getParcelable("SONG_FLAG");
            this.portal = bundle.getString("portal");
            // Copies the id at open time; it changes later only when SongFetcher resolves an id
            // for a song whose id is 0.
            songId = song.getSongId();
            themeId = bundle.getInt("themeId");
            scId = bundle.getInt("scid");
            // containsKey keeps the defaults (comeFrom 0, button enabled) when the caller did not
            // set these keys.
            if (bundle.containsKey("comefrom")) {
                comeFrom = bundle.getInt("comefrom");
            }
            if (bundle.containsKey("btnClickState")) {
                singButtonEnabled = bundle.getBoolean("btnClickState", true);
            }
        }
        // The header background is set whether or not a song was passed.
        initSingButton(rootView);
        headerView = rootView.findViewById(R.id.od);
        headerView.setBackgroundResource(R.drawable.a7n);
    }

    /**
     * 初始化演唱按钮和歌曲信息
     */
    private void initSingButton(View rootView) {
        if (song != null) {
            backgroundView = rootView.findViewById(R.id.ab3);
            albumImageView = (ImageView) rootView.findViewById(R.id.bht);
            singButton = (SkinCommonWidgetCornerButton) rootView.findViewById(R.id.jb);
            singButton.setButtonState(singButtonEnabled);

            findTabView(backgroundView);
            // An id of -1 starts singing without passing a song; any other id passes this song.
            if (song.getSongId() == -1) {
                singButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (singButtonEnabled) {
                            reportSingClick();
                            KtvBaseFragment.startSing(SongDetailFragment.this);
                        }
                    }
                });
            } else {
                singButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (singButtonEnabled) {
                            reportSingClick();

                            if (song.getHasPitch() == 1) {
                                KtvStatistics.onEvent(context, "ktv_click_grade_record_enter");
                            }

                            // Copies hashes from matching local songs into the song before it is
                            // handed to the singing screen.
                            fillSongHashes();

                            // An id of 0 is resolved through SongFetcher first; success stores the
                            // id in both the field and the song before starting, failure only
                            // shows a toast and nothing starts.
                            if (song.getSongId() == 0) {
                                new SongFetcher(context)
                                        .fetchSongId(song, new SongFetcher.SongFetchCallback() {

                                            @Override
                                            public void onSuccess(Song resultSong, int songId) {

                                                SongDetailFragment.this.songId = songId;
                                                song.setSongId(songId);

                                                KtvBaseFragment
                                                        .startSing(SongDetailFragment.this, song);
                                            }

                                            @Override
                                            public void onFail(String msg, ProtocolError protocolError) {
                                                ToastUtils.showToast(context, msg);
                                            }
                                        });
                            } else {
                                KtvBaseFragment.startSing(SongDetailFragment.this, song);
                            }
                        }
                    }

                });
            }
        }
    }

    /**
     * Scans the background service's local song list; every entry with the same id overwrites the
     * three hashes, so with duplicate ids the last match wins. A null list leaves the song
     * untouched.
     */
    private void fillSongHashes() {
        List<SongInfo> queryAllSong = BackgroundServiceUtil.queryAllSong();
        if (queryAllSong != null) {
            for (int i = 0; i < queryAllSong.size(); i++) {
                SongInfo localSong = queryAllSong.get(i);
                if (localSong.getSongId() == song.getSongId()) {
                    song.setHashKey(localSong.getHashKey());
                    song.setSuitHash(localSong.getSuitHash());
                    song.setComposeHash(localSong.getComposeHash());
                }
            }
        }
    }


    private void reportSingClick() {
        // The theme event needs both a positive themeId and a song; the general sing event below
        // is sent in every case.
        if (themeId > 0 && song != null) {
            StringBuffer buffer = new StringBuffer();
            // Joins songId field, song name, singer, best hash and themeId with '#', for example
            // song 12 "Name" by "Singer", hash abc, theme 3 gives 12#Name#Singer#abc#3.
            buffer.append(songId).append('#').append(song.getSongName()).append('#')
                    .append(song.getSingerName()).append('#').append(song.getBestHash())
                    .append('#').append(themeId);
            KtvStatistics.onEventWithValue(context, "ktv_single_song_from_theme",
                    buffer.toString());
        }
        KtvStatistics.onEvent(context, "ktv_singledetail_sing");
    }

    TextView songNameView;
    TextView singerNameView;
    TextView fileSizeView;
    ImageView pitchIcon;

    /**
     * Requires song to be non-null; it is called only from initSingButton after that check, and
     * also starts the album image load.
     */
    public void findTabView(View backView) {
        songNameView = (TextView) backView.findViewById(R.id.fn);
        singerNameView = (TextView) backView.findViewById(R.id.j_);
        fileSizeView = (TextView) backView.findViewById(R.id.bhv);
        pitchIcon = (ImageView) backView.findViewById(R.id.o8);

        // Songs with id -1 hide the singer line, matching the sing button's no-song path.
        if (song.getSongId() == -1) {
            singerNameView.setVisibility(View.GONE);
        } else {
            singerNameView.setVisibility(View.VISIBLE);
        }

        if(song.getHasPitch() == 1) {
            pitchIcon.setVisibility(View.VISIBLE);
        } else {
            pitchIcon.setVisibility(View.GONE);
        }
        
        View mainLayout = backView.findViewById(R.id.bhu);
        // Traced: id 1000000001 shows the layout; id 500 with scId 0 hides it; id 500 with scId 7
        // shows it.
        if (song.getSongId() > 1000000000 || scId != 0) {
            mainLayout.setVisibility(View.VISIBLE);
        } else {
            mainLayout.setVisibility(View.GONE);
        }

        songNameView.setText(song.getSongName());
        singerNameView.setText(song.getSingerName());
        fileSizeView.setText(FileSizeFormat.format(song.getFileSize()));
        // 没有专辑图片地址时请求歌曲详情
        if (FileSizeFormat.isEmpty(song.getAlbumURL())) {
            // An id of 0 cannot be looked up, so the default album art is shown and no request is
            // made.
            if (song.getSongId() == 0) {
                albumImageView.setImageResource(R.drawable.a65);
            } else {
                SongSpecifyRequest request = new SongSpecifyRequest(getActivity());
                request.request(song.getSongId(),
                        new SongSpecifyRequest.SongSpecifyCallback() {
                            @Override
                            public void onSuccess(
                                    RespSongSpecify songSpecify) {
                                Song responseSong = songSpecify.getSong(); // 专辑图片地址、hashKey、歌手和歌名信息
                                if (responseSong != null) {
                                    // Sets the album view to a fixed drawable before loading, so
                                    // it shows that while Glide works.
                                    albumImageView.setImageResource(2130840654);
                                    if(!TextUtils.isEmpty(responseSong.getAlbumURL())){
                                        Glide.with(SongDetailFragment.this)
                                                .load(responseSong.getAlbumURL())
                                                .asBitmap()
                                                .into(new AlbumBitmapTarget());
                                    }else{
                                        albumImageView.setImageResource(R.drawable.a65);
                                    }

                                    // Each header field is overwritten only by a non-empty name or
                                    // a positive size, so blanks in the response keep the values
                                    // from the arguments.
                                    if (!TextUtils.isEmpty(responseSong
                                            .getSongName())) {
                                        songNameView.setText(responseSong
                                                .getSongName());
                                    }
                                    if (!TextUtils.isEmpty(responseSong
                                            .getSingerName())) {
                                        singerNameView.setText(responseSong
                                                .getSingerName());
                                    }
                                    if (responseSong.getFileSize() > 0) {
                                        fileSizeView.setText(FileSizeFormat.format(responseSong.getFileSize()));
                                    }
                                    String hashKey = responseSong.getHashKey();
                                    // Everything below needs a non-null hash key: the active tab
                                    // gets the path if it implements SongPathCallback, then the
                                    // song is merged and stored back under SONG_FLAG so a
                                    // recreated fragment starts from the merged data.
                                    if (hashKey != null) {
                                        KtvSwipeBaseFragment baseFragment = getActiveFragment();
                                        if (baseFragment instanceof SongPathCallback) {
                                            ((SongPathCallback) baseFragment)
                                                    .onPath(hashKey);
                                        }
                                        // copySongFields copies neither the song name nor the id,
                                        // so those keep the values passed in.
                                        copySongFields(responseSong);
                                        getArguments().putParcelable(
                                                "SONG_FLAG",
                                                SongDetailFragment.this.song);
                                    }
                                }
                            }

                            @Override
                            public void onFail(int requestType,
                                                     String errorMessage, ProtocolError errorCode) {
                                // On failure the page falls back to the default art and the grey
                                // placeholder background.
                                ToastUtils.showToast(getActivity(), errorMessage);
                                albumImageView.setImageResource(R.drawable.a65);
                                showPlaceholderBackground();
                            }
                        });
            }
        } else {
            albumImageView.setImageResource(2130840654);
            // With a URL already present no detail request is made; the header keeps the text
            // passed in.
            Glide.with(this)
                    .load(song.getAlbumURL())
                    .asBitmap()
                    .into(new AlbumBitmapTarget());
        }
    }

    /**
     * Creates a Song if none exists, then overwrites the listed fields with the response values,
     * including nulls and zeros.
     */
    private void copySongFields(Song responseSong) {
        if (song == null) {
            song = new Song();
        }
        song.setAccKey(responseSong.getAccKey());
        song.setHashKey(responseSong.getHashKey());
        song.setSuitHash(responseSong.getSuitHash());
        song.setComposeHash(responseSong.getComposeHash());
        song.setSingerName(responseSong.getSingerName());
        song.setFileSize(responseSong.getFileSize());
        song.setBitRate(responseSong.getBitRate());
        song.setIsHQ(responseSong.getIsHQ());
        song.setKrcId(responseSong.getKrcId());
        song.setSingerId(responseSong.getSingerId());
        song.setPlayTime(responseSong.getPlayTime());
        song.setHasOriginal(responseSong.getHasOriginal());
        song.setIsFavorite(responseSong.getIsFavorite());
        song.setHasScore(responseSong.getHasScore());
        song.setSingerImg(responseSong.getSingerImg());
        song.setAlbumURL(responseSong.getAlbumURL());
        song.setScid(responseSong.getScid());
    }

    private void showPlaceholderBackground() {
        // Opaque grey, the same colour onLoadFailed uses.
        backgroundView.setBackgroundColor(0xFF666666);
    }

    /**
     * Blurs the bitmap at radius 18 and crops it from the top to the background's aspect, keeping
     * full width; any exception or OutOfMemoryError is printed and the remaining steps are
     * skipped, so the album view may keep its earlier image.
     */
    private void applyBlurBackground(Bitmap bitmap) {
        try {
            int vHeight = backgroundView.getHeight();
            int vWidth = backgroundView.getWidth();
            if (bitmap != null) {
                Bitmap dst = BitmapBlurHelper.blur(
                        context, bitmap, 18);
                if (dst != null) { // 高斯模糊成功
                    // Height is vHeight times bitmap height divided by vWidth in integer math,
                    // multiplying first; for a 1080x600 view and a 200x200 bitmap it is
                    // 600*200/1080 = 111 rows.
                    dst = Bitmap.createBitmap(dst, 0, 0, dst.getWidth(),
                            vHeight * dst.getHeight() / vWidth, null, false);
                    Drawable d = new BitmapDrawable(context.getResources(), dst);
                    backgroundView.setBackgroundDrawable(d);
                } else {
                    // If blurring returns null, the unblurred bitmap is cropped the same way and
                    // used as background.
                    dst = bitmap;
                    dst = Bitmap.createBitmap(dst, 0, 0, dst.getWidth(),
                            dst.getHeight() * vHeight / vWidth, null, false);
                    Drawable d = new BitmapDrawable(context.getResources(), dst);
                    backgroundView.setBackgroundDrawable(d);
                }
                // The album view gets the original, unblurred bitmap.
                albumImageView.setImageDrawable(new GlideBitmapDrawable(
                        albumImageView.getResources(), bitmap));
            } else {
                showPlaceholderBackground();
            }
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void applyBlurBackgroundDelayed(final Bitmap bitmap) {
        // Runs once after 1000 ms on the shared handler, whether or not layout has happened by
        // then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyBlurBackground(bitmap);
            }
        }, 1000l);
    }

    public boolean hasKtvMiniBar() {
        return true;
    }

    /**
     * Receives the album bitmap from each Glide load in this fragment.
     */
    private class AlbumBitmapTarget extends SimpleTarget<Bitmap> {

        @Override
        public void onResourceReady(Bitmap resource,
                GlideAnimation<? super Bitmap> glideAnimation) {
            // A positive height means the background is laid out; with height 0 the crop would be
            // zero rows, so blurring waits for the delayed pass.
            if(backgroundView!= null && backgroundView.getHeight() > 0){
                applyBlurBackground(resource);
            }else{
                applyBlurBackgroundDelayed(resource);
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            super.onLoadFailed(e, errorDrawable);
            // A failed load shows a fixed drawable and the same grey background as
            // showPlaceholderBackground.
            albumImageView.setImageResource(2130840654);
            backgroundView.setBackgroundColor(0xFF666666);
        }

    }
}
