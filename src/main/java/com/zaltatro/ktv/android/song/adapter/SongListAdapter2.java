/*
 * Binds Song entries to song list rows, showing name with tag icons, singer, size, a mode-specific
 * info line, album cover, an add-to-list button and a play-preview toggle. displayMode picks what
 * the info line shows and tags statistics events, and sourceType hides or restyles controls and is
 * reported as the play mode. The adapter registers itself as the PlayStateCallback of a
 * PlaySongViewDelegate, and the callbacks keep playingSongId in step with PlaySongDelegate so the
 * checkbox of the playing row stays checked. Call stopPlayer to dispose that delegate when the
 * list goes away.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.skinpro.widget.SkinSecondaryIconText;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.glide.RoundedCornersTransformation;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.DebouncedClickListener;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseDownloadAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.ConstantKeys;
import com.zaltatro.ktv.android.common.icon.tag.drawable.SongTagDrawable;
import com.zaltatro.ktv.android.song.SongListManager;
import com.zaltatro.ktv.android.song.activity.SongMainFragment;
import com.zaltatro.ktv.android.song.delegate.PlaySongDelegate;
import com.zaltatro.ktv.android.song.delegate.PlaySongViewDelegate;
import com.zaltatro.ktv.android.song.delegate.PlayStateCallback;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class SongListAdapter2 extends BaseDownloadAdapter<Song> implements PlayStateCallback {
    /**
     * Values for displayMode; MODE_DEFAULT matches the initial displayMode of 5.
     */
    public static int MODE_SOARING = 1;
    public static int MODE_UPLOAD = 2;
    public static int MODE_RECOMMEND = 3;
    public static int MODE_PLAYED = 4;
    public static int MODE_DEFAULT = 5;
    private int displayMode = 5;
    /**
     * 0 means the normal list, where the add button is shown. Values 1, 2 and 3 drop row
     * backgrounds, and 1 and 2 also change the last flag passed to SongTagDrawable.update.
     */
    private int sourceType = 0;
    private PlaySongViewDelegate songPlayer;
    /**
     * Id of the song being previewed, or 0 when none is playing. Compared with each song's id to
     * check the play checkbox.
     */
    private int playingSongId = 0;
    /**
     * Read from config once per adapter. A missing or non-positive value falls back to 192 in the
     * constructor.
     */
    private int bitrate = ConfigManager.getInstance().getInt(ConstantKeys.SONG_BITRATE);

    public SongListAdapter2(KtvBaseFragment fragment) {
        super(fragment);
        if (bitrate <= 0) {
            bitrate = 192;
        }
        // Starts from whatever song the shared PlaySongDelegate is already playing, so a list
        // opened during playback shows that row as checked.
        playingSongId = PlaySongDelegate.getInstance(fragment.getActivity()).getSongId();
        songPlayer = new PlaySongViewDelegate(fragment.getActivity(), this);
    }

    /**
     * Sets displayMode, not sourceType; sourceType is changed through setSourceType.
     */
    public void toSourceType(int v) {
        this.displayMode = v;
    }


    @Override
    public int[] getFindViewByIDs(int viewType) {
        // Ids the base adapter looks up once per row and caches in ViewHolder; each must exist in
        // k_adapter_item_song_list2 for vh.getView to find it.
        int viewIds[] = new int[]{R.id.song_name, R.id.singer_name, R.id.song_size, R.id.song_info_layout, R.id.song_info_text, R.id.album_cover, R.id.add_song_button, R.id.play_check_box, R.id.play_button_layout, R.id.song_operation_container};
        return viewIds;
    }

    @Override
    public View getLayout(LayoutInflater inflater, int viewType) {
        return inflater.inflate(R.layout.k_adapter_item_song_list2, null);
    }

    @Override
    public void renderData(final int position, View contentView, ViewHolder vh) {
        final Song song = getItemT(position);
        if (song == null) {
            return;
        }

        final TextView songNameView = (TextView) vh.getView(R.id.song_name);
        TextView singerNameView = (TextView) vh.getView(R.id.singer_name);
        TextView sizeView = (TextView) vh.getView(R.id.song_size);
        SkinSecondaryIconText infoView = (SkinSecondaryIconText) vh.getView(R.id.song_info_text);
        ImageView albumView = (ImageView) vh.getView(R.id.album_cover);
        View infoViewParent = vh.getView(R.id.song_info_layout);

        // The SongTagDrawable is created once per row view and kept in the name view's tag, so
        // recycled rows update the same drawable instead of allocating a new one.
        Object songNameViewTag = songNameView.getTag();
        if (songNameViewTag == null) {
            songNameViewTag = new SongTagDrawable();
            songNameView.setTag(songNameViewTag);
        }

        SongTagDrawable songIcons = (SongTagDrawable) songNameViewTag;

        songIcons.update(mContext, song, bitrate, true, sourceType != 1 && sourceType != 2);
        songNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, songIcons, null);
        songNameView.setText(song.getSongNameWithTag());
        singerNameView.setText(song.getSingerName());
        sizeView.setText(StringUtils.formatFileSize(song.getFileSize()));

        // The soaring mode shows the soar count with the soaring icon. The recommend mode, when
        // the song has recommend text, writes that text over the size just set and hides the info
        // line. Every other case, including the recommend mode with empty text, shows the upload
        // count with the upload icon.
        if (displayMode == MODE_SOARING) {
            infoView.setText(mContext.getResources().getString(R.string.k_song_list_item_soar_count,
                    StringUtils.formatCount(song.getSoaringValue())));
            Drawable leftDrawable = mContext.getResources().getDrawable(R.drawable.k_ic_soaring);

            infoView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            infoView.setVisibility(View.VISIBLE);
            infoViewParent.setVisibility(View.VISIBLE);
        } else if (displayMode == MODE_RECOMMEND && !TextUtils.isEmpty(song.getRecommendContext())) {
            sizeView.setText(song.getRecommendContext());
            infoView.setVisibility(View.GONE);
            infoViewParent.setVisibility(View.GONE);
        } else {
            infoView.setText(StringUtils.formatCount(song.getUploadCount()));
            Drawable leftDrawable = mContext.getResources().getDrawable(R.drawable.k_ic_upload);

            infoView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            infoView.setVisibility(View.VISIBLE);
            infoViewParent.setVisibility(View.VISIBLE);
        }

        infoView.updateSkin();
        Glide.with(fragment).load(song.getAlbumURL())
                .transform(new BitmapTransformation[]{
                        new RoundedCornersTransformation(mContext, DisplayUtils.getCornerRadius(mContext), DisplayUtils.getCornerRadius(mContext))})
                .placeholder(R.drawable.k_default_album_cover)
                .error(R.drawable.k_default_album_cover)
                .into(albumView);

        View lSongOprationContainer = vh.getView(R.id.song_operation_container);
        // Backgrounds are only removed here and never set back, so rows rely on the adapter
        // keeping one sourceType for its lifetime.
        if (sourceType == 1 || sourceType == 2 || sourceType == 3) {
            lSongOprationContainer.setBackgroundDrawable(null);
            contentView.setBackgroundDrawable(null);
            infoView.setPressAlpha(1f);
        }

        final ImageView addButton = (ImageView) vh.getView(R.id.add_song_button);
        // The add button appears only in the normal list for songs SongListManager does not
        // already hold. The click adds the song, plays the add animation, hides the button and
        // logs the event tagged with displayMode. The 1000 ms debounce keeps a double tap from
        // adding the song twice.
        if (!SongListManager.getInstance().isInList(song.getSongId())
                && sourceType == 0) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(new DebouncedClickListener(1000) {
                @Override
                protected void onDebouncedClick(View v) {
                    SongListManager.getInstance().addSong(getSongAt(position));
                    onDownloadClick(v);
                    addButton.setVisibility(View.GONE);

                    KtvStatistics.onEvent(mContext,
                            "ktv_click_kpage_addtodownloaded", String.valueOf(displayMode));
                }
            });
        } else {
            addButton.setVisibility(View.GONE);
        }

        View playButtonView = vh.getView(R.id.play_button_layout);
        CheckBox checkBox = (CheckBox) vh.getView(R.id.play_check_box);
        checkBox.setButtonDrawable(null);
        // Rows without a high hash hide the play control, since playSong needs that hash. The
        // checkbox only mirrors playingSongId; setting its drawable to null leaves playButtonView
        // to draw the control.
        if (!TextUtils.isEmpty(song.getHighHash())) {
            playButtonView.setVisibility(View.VISIBLE);
            if (playingSongId == song.getSongId()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            DebouncedClickListener playSong = new DebouncedClickListener(1000) {
                @Override
                protected void onDebouncedClick(View v) {
                    // When offline the checkbox is unchecked at once, but the play or stop call
                    // still goes ahead.
                    boolean isOffline = !NetworkUtils.isNetworkAvailable(mContext) || !
                            EnvironmentHelper.isOnline();
                    if (isOffline) {
                        checkBox.setChecked(false);
                    }
                    // Reads playingSongId at click time, so a click on the playing song stops it
                    // and a click on any other row starts that row's song. The row is re-checked
                    // later through the state callbacks, not here.
                    if (playingSongId == song.getSongId()) {
                        PlaySongDelegate.getInstance(fragment.getActivity()).stopPlay();
                    } else {

                        PlaySongDelegate.getInstance(fragment.getActivity()).playSong(song.getSongId(), song.getHighHash(), 0);
                        KtvStatistics.onEvent(mContext,
                                "ktv_click_kpage_playclimax", String.valueOf(displayMode));
                    }
                }
            };

            checkBox.setOnClickListener(playSong);
            playButtonView.setOnClickListener(playSong);
        } else {
            playButtonView.setVisibility(View.GONE);
        }

    }

    @Override
    public SongInfo getSongAt(int position) {
        // Converts the Song at this position to SongInfo for the base class and for the add
        // button.
        Song song = getItemT(position);
        return SongInfoConverter.convert(song);
    }

    /**
     * Each play callback updates playingSongId and redraws the list so exactly one checkbox, or
     * none, is checked.
     */
    @Override
    public void onPlayingSongChanged(int songId) {
        playingSongId = songId;
        notifyDataSetChanged();
    }

    @Override
    public void onAskStop(int songId) {
        resetPlayingSong();
    }

    @Override
    public void onPlayStateChanged(int songId, int cause, int playState) {
        // state 5 marks the given song as playing, states 6 and 8 clear it
        switch (playState) {
            case 5:
                playingSongId = songId;
                notifyDataSetChanged();
                break;
            case 6:
            case 8:
                resetPlayingSong();

                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayError(int songId) {
        resetPlayingSong();
    }

    @Override
    public void onPlayCompleted(int songId) {
        resetPlayingSong();
    }

    /**
     * Clears playingSongId even after the fragment is gone, but redraws only while the fragment is
     * alive and not destroyed, so late callbacks do not touch views of a dead fragment.
     */
    private void resetPlayingSong() {
        playingSongId = 0;
        if (fragment == null || !fragment.isAlive() || fragment.destroyed) {
            return;
        }
        notifyDataSetChanged();
    }

    /**
     * Releases the PlaySongViewDelegate made in the constructor; call it when the owning fragment
     * is torn down.
     */
    public void stopPlayer() {
        if (songPlayer != null) {
            songPlayer.dispose();
        }
    }

    private void onDownloadClick(View view) {
        // The add animation runs only when the adapter's fragment is nested inside a
        // SongMainFragment; otherwise the click does nothing more than add the song.
        if (fragment == null || !(fragment.getParentFragment() instanceof SongMainFragment)) {
            return;
        }
        ((SongMainFragment) fragment.getParentFragment()).startSongAnimation(view);
    }

    @Override
    protected int getPlayMode() {
        return sourceType;
    }

    public void setSourceType(int _sourceType) {
        sourceType = _sourceType;
    }
}
