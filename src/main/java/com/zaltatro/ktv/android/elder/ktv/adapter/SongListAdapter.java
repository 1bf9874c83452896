/*
 * RecyclerView adapter for a list of Song objects, with one row per item in its own list. Each
 * bind fills text and cover from the Song, then converts it to a SongInfo to look up its download
 * state and to tag the action and sing buttons. The PlayStateListener callbacks keep playingHash
 * in step with PlaySongDelegate and redraw every row, so the checkbox of the row whose best hash
 * matches stays checked. Tapping the sing area stops the matching song or starts the tapped one.
 * setClickListener should be called before rows are created, because the listener is attached at
 * creation and again at each bind.
 */
package com.zaltatro.ktv.android.elder.ktv.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.flutter.util.HashConverter;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.roundedimageview.RoundedImageView;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadManager;
import com.zaltatro.ktv.android.song.delegate.PlaySongDelegate;
import com.zaltatro.ktv.android.song.delegate.PlaySongViewDelegate;
import com.zaltatro.ktv.android.song.delegates.PlayStateListener;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> implements PlayStateListener {
    private LayoutInflater inflater;
    private RequestManager imageLoader;
    /**
     * Static, so every adapter instance and every holder shares these; each constructor reloads
     * them.
     */
    private static Drawable defaultBackground;
    private static Drawable downloadedBackground;
    private static int defaultTextColor;
    private static int downloadedTextColor;
    /**
     * The adapter's own list: setSongs and addSongs copy into it rather than keeping the caller's
     * list.
     */
    private List<Song> songs = new ArrayList<>();
    private View.OnClickListener clickListener;
    private int playingId = 0;
    /**
     * Compared against each row's best hash to decide which checkbox is checked and whether the
     * sing area stops or starts playback.
     */
    private String playingHash = "";
    private PlaySongViewDelegate songHelper;
    private AbsFrameworkFragment fragment;

    @Override
    public void onBindViewHolder(SongViewHolder viewHolder, int position) {
        bindHolder(viewHolder, position);
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateHolder(viewGroup, viewType);
    }

    /**
     * Reads the playing id and hash from PlaySongDelegate before calling stopPlay, so they reflect
     * what was playing at that moment. The adapter hands itself to PlaySongViewDelegate as the
     * PlayStateListener. The fragment is assigned last; resetPlaying checks for null in case it
     * runs before that.
     */
    public SongListAdapter(AbsFrameworkFragment fragment) {
        this.inflater = fragment.getLayoutInflater();
        this.imageLoader = Glide.with(fragment);
        defaultBackground = fragment.getContext().getResources().getDrawable(ResourceIds.DrawableIds.sing_button_bg);
        downloadedBackground = fragment.getContext().getResources().getDrawable(ResourceIds.DrawableIds.sing_button_bg_downloaded);
        defaultTextColor = fragment.getContext().getResources().getColor(ResourceIds.ColorIds.sing_button_text);
        downloadedTextColor = fragment.getContext().getResources().getColor(ResourceIds.ColorIds.sing_button_text_downloaded);
        playingId = PlaySongDelegate.getInstance(fragment.getActivity()).getSongId();
        playingHash = PlaySongDelegate.getInstance(fragment.getActivity()).getSongHash();
        this.songHelper = new PlaySongViewDelegate(fragment.getActivity(), this);
        PlaySongDelegate.getInstance(fragment.getActivity()).stopPlay();
        this.fragment = fragment;
    }

    public void stopPlayback() {
        if (songHelper != null) {
            songHelper.dispose();
        }
    }

    /**
     * Neither this nor addSongs notifies the RecyclerView, so the caller must call a notify method
     * after changing the list.
     */
    public void setSongs(List<Song> songs) {
        this.songs.clear();
        this.songs.addAll(songs);
    }

    public void addSongs(List<Song> songs) {
        this.songs.addAll(songs);
    }

    /**
     * Each holder gets one sing-area listener for its lifetime. The listener reads the SongInfo
     * from the view's tag, which bindDownloadState resets on every bind, so it always acts on the
     * row's current song. A tapped song whose hash equals playingHash is stopped; any other song
     * is started from position 0.
     */
    public SongViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(ResourceIds.LayoutIds.song_list_item, parent, false);
        SongViewHolder holder = new SongViewHolder(view);
        holder.actionButton.setOnClickListener(clickListener);
        holder.singButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SongInfo song = (SongInfo) v.getTag();
                if (song != null) {
                    if (TextUtils.equals(playingHash, song.getBestHash())) {
                        PlaySongDelegate.getInstance(fragment.getActivity()).stopPlay();
                    } else {
                        PlaySongDelegate.getInstance(fragment.getActivity()).playSong(song.getSongId(), song.getBestHash(), 0L);
                    }
                }
            }
        });
        return holder;
    }

    /**
     * The order matters. holder.bind first sets the action button to the downloaded style with the
     * Song as its tag. bindDownloadState then replaces the style from the real download state and
     * replaces the tag with the converted SongInfo.
     */
    public void bindHolder(SongViewHolder holder, int position) {
        Song song = getSong(position);
        holder.bind(song, position);
        imageLoader
                .load(song.getAlbumURL())
                .placeholder(ResourceIds.DrawableIds.song_cover_default)
                .error(ResourceIds.DrawableIds.song_cover_default)
                .into(holder.coverView);
        bindDownloadState(SongInfoConverter.toSongInfo(song), holder);
    }

    /**
     * Looks the song up by best hash, then by the hash derived from the mix id. An existing file
     * means FINISHED. Otherwise the manager's live download info is preferred and cached onto the
     * entry, with the entry's stored info as fallback. Each background goes through copyOf so no
     * two buttons share one mutable drawable.
     */
    private void bindDownloadState(SongInfo song, SongViewHolder holder) {
        SongInfo info = KtvDownloadManager.getInstance(fragment.getContext()).getSongInfo(song.getBestHash());
        if (info == null) {
            String hash = HashConverter.getHashByMixId(song.getMixId());
            info = KtvDownloadManager.getInstance(fragment.getContext()).getSongInfo(hash);
        }
        if (info != null) {
            if (info.getFileExist() == 1) {
                holder.actionButton.setBackgroundDrawable(copyOf(downloadedBackground));
                holder.actionButton.setTextColor(downloadedTextColor);
                holder.setDownloadState(DownloadState.FINISHED);
            } else {
                KtvDownloadInfo downloadInfo = info.getKtvDownloadInfo();
                KtvDownloadInfo ktvDownloadInfo = KtvDownloadManager.getInstance(fragment.getContext()).getDownloadInfo(info.getBestHash());
                if (ktvDownloadInfo != null) {
                    info.setKtvDownloadInfo(ktvDownloadInfo);
                } else {
                    ktvDownloadInfo = downloadInfo;
                }
                holder.applyDownloadInfo(ktvDownloadInfo);
            }
        } else {
            holder.setDownloadState(DownloadState.NONE);
        }
        holder.actionButton.setTag(song);
        holder.actionButton.setTag(ResourceIds.ViewIds.tag_download_song_info, info);
        holder.actionButton.setOnClickListener(clickListener);

        // Only the row whose best hash equals playingHash is checked. Rebinding after each play
        // callback keeps this in step.
        holder.checkBox.setChecked(TextUtils.equals(playingHash, song.getBestHash()));
        holder.singButton.setTag(song);
    }

    /**
     * Holds one row's views. The cover mask's rounded background is built once when the holder is
     * created.
     */
    static public class SongViewHolder extends RecyclerView.ViewHolder {
        TextView actionButton;
        RoundedImageView coverView;
        TextView titleView;
        TextView subtitleView;
        View singButton;
        CheckBox checkBox;
        private DownloadState downloadState;

        public SongViewHolder(View root) {
            super(root);
            singButton = root.findViewById(ResourceIds.ViewIds.play_area);
            titleView = (TextView) root.findViewById(ResourceIds.ViewIds.song_name);
            subtitleView = (TextView) root.findViewById(ResourceIds.ViewIds.song_desc);
            checkBox = (CheckBox) root.findViewById(ResourceIds.ViewIds.play_check_box);

            int corner = DensityUtils.dp2px(10.0F);
            actionButton = (TextView) root.findViewById(ResourceIds.ViewIds.action_button);

            coverView = (RoundedImageView) root.findViewById(ResourceIds.ViewIds.song_cover);
            coverView.setOval(false);
            View coverBg = root.findViewById(ResourceIds.ViewIds.cover_mask);
            GradientDrawable shapeDrawable = new GradientDrawable();
            // Only the top corners are rounded
            float[] shapeRadius = new float[]{corner, corner, corner, corner, 0, 0, 0, 0};
            shapeDrawable.setCornerRadii(shapeRadius);
            shapeDrawable.setColor(Color.parseColor("#4d000000"));
            coverBg.setBackgroundDrawable(shapeDrawable);
        }

        public void setDownloadState(DownloadState state) {
            downloadState = state;
            actionButton.setTag(ResourceIds.ViewIds.tag_download_state, state);
            if (downloadState == DownloadState.FINISHED) {
                actionButton.setBackgroundDrawable(copyOf(downloadedBackground));
                actionButton.setTextColor(downloadedTextColor);
            } else {
                actionButton.setBackgroundDrawable(copyOf(defaultBackground));
                actionButton.setTextColor(defaultTextColor);
            }
        }

        public void applyDownloadInfo(KtvDownloadInfo downloadInfo) {

            DownloadState downloadState = DownloadState.NONE;
            if (downloadInfo != null && downloadInfo.getDownloadFile() != null && downloadInfo.isDownloading()) {
                setDownloadState(downloadInfo.getDownloadTask().getState());
            } else if (downloadInfo != null && downloadInfo.getDownloadFile() != null && downloadInfo.isDownloaded()) {
                downloadState = DownloadState.FINISHED;
                setDownloadState(downloadState);
            } else if (downloadInfo != null && downloadInfo.getDownloadFile() != null) {
                downloadState = DownloadState.STOPPED;
                setDownloadState(downloadState);
            } else {
                setDownloadState(downloadState);
            }
        }

        /**
         * Shows the recommendation text when present; otherwise the subtitle shows the formatted
         * upload count. Without a high hash the sing area is disabled and the checkbox hidden. The
         * button style and tag set here are later replaced by bindDownloadState.
         */
        public void bind(Song song, int position) {
            titleView.setText(song.getSongNameWithTag());
            if (!TextUtils.isEmpty(song.getRecommendContext())) {
                subtitleView.setText(song.getRecommendContext());
            } else {
                subtitleView.setText(String.format("%s次演唱", StringUtils.formatCount(
                        song.getUploadCount())));
            }
            if (!TextUtils.isEmpty(song.getHighHash())) {
                singButton.setEnabled(true);
                checkBox.setVisibility(View.VISIBLE);
            } else {
                singButton.setEnabled(false);
                checkBox.setVisibility(View.GONE);
            }
            actionButton.setBackgroundDrawable(copyOf(downloadedBackground));
            actionButton.setTextColor(downloadedTextColor);
            actionButton.setText("K歌");
            actionButton.setTag(song);
        }
    }

    public Song getSong(int position) {
        return songs.get(position);
    }

    /**
     * Returns a mutated copy so changing one button's background cannot change another's. A null
     * drawable yields null, and a drawable without a constant state is returned as the shared
     * instance.
     */
    private static Drawable copyOf(Drawable drawable) {
        Drawable.ConstantState state = drawable == null ? null : drawable.getConstantState();
        return state != null ? state.newDrawable().mutate() : drawable;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Clears the playing song and redraws the rows only while the fragment exists and isAlive
     * reports true, so callbacks that arrive after the fragment is gone leave the views alone.
     */
    private void resetPlaying() {
        playingId = 0;
        playingHash = "";
        if (fragment != null && fragment.isAlive()) {
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike resetPlaying, this notifies without checking the fragment.
     */
    @Override
    public void onPlayStart(int songId, String songHash) {
        playingId = songId;
        playingHash = songHash;
        notifyDataSetChanged();
    }

    @Override
    public void onPlayStop(int songId, String songHash) {
        resetPlaying();
    }

    /**
     * cmdFrom 5 records the song as playing and redraws; 6 and 8 clear it; any other value changes
     * nothing.
     */
    @Override
    public void onPlayStateChanged(int songId, String songHash, int errorCode, int cmdFrom) {
        switch (cmdFrom) {
            case 5:
                playingId = songId;
                playingHash = songHash;
                notifyDataSetChanged();
                break;
            case 6:
            case 8:
                resetPlaying();
                break;
        }
    }

    @Override
    public void onPlayComplete(int songId, String songHash) {
        resetPlaying();
    }

    @Override
    public void onPlayError(int songId, String songHash) {
        resetPlaying();
    }

    /**
     * Used for the action button of rows created and bound after this call; rows already created
     * keep the earlier listener until they are bound again.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
