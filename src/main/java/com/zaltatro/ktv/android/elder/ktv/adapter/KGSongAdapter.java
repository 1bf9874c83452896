/*
 * Binds song entries onto a shared song-row layout and wires their play and download controls.
 * Construction loads the action button's two background and text-colour pairs into static fields
 * that every holder reads. createHolder builds a KGSongHolder and stores it as the row's tag, and
 * bindSong fills the text and cover. bindDownloadState then looks the song up in
 * KtvDownloadManager, styles the action button from the result and attaches a click listener to
 * the row and its checkbox. That listener either toggles the current song or starts the tapped one
 * through PlaybackHelper.
 */
package com.zaltatro.ktv.android.elder.ktv.adapter;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.Glide;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.entity.KGSong;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.flutter.helper.PlaySegment;
import com.zaltatro.common.flutter.util.HashConverter;
import com.zaltatro.common.skinpro.engine.SkinResourcesUtils;
import com.zaltatro.common.skinpro.entity.SkinColorType;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.ThrottledClickListener;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadManager;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;

/**
 * Adapter that binds {@link KGSong} items.
 */
public class KGSongAdapter extends DelegateAdapter<KGSong, KGSongAdapter.KGSongHolder> {
    /**
     * Caches the row's child views once per inflated row. The adapter reuses it through the view's
     * tag, so every bind must overwrite everything the previous song set.
     */
    static final class KGSongHolder implements ItemHolder {
        View rootView;
        ImageView coverView;
        TextView titleView;
        TextView subtitleView;
        TextView actionButton;
        CheckBox checkBox;
        View extraView;

        /**
         * Holds the last state passed to setDownloadState. The same value is also stored on the
         * action button as a keyed tag.
         */
        private DownloadState downloadState;

        public KGSongHolder(View rootView) {
            this.rootView = rootView;
            coverView = rootView.findViewById(ResourceIds.ViewIds.item_cover);
            titleView = rootView.findViewById(ResourceIds.ViewIds.item_title);
            // The title uses the highlight colour when pressed, focused or selected, and the
            // primary colour otherwise. bindDownloadState selects the title while the song plays,
            // so a playing row shows the highlight colour.
            int normal = SkinResourcesUtils.getInstance().getColor(SkinColorType.PRIMARY_TEXT);
            int press = SkinResourcesUtils.getInstance().getColor(SkinColorType.HIGHLIGHT_TEXT);
            ColorStateList text_List = createColorStateList(press, normal);
            titleView.setTextColor(text_List);
            subtitleView = rootView.findViewById(ResourceIds.ViewIds.item_subtitle);
            actionButton = rootView.findViewById(ResourceIds.ViewIds.action_button);
            checkBox = rootView.findViewById(ResourceIds.ViewIds.play_check_box);
            extraView = rootView.findViewById(ResourceIds.ViewIds.item_extra);
        }

        /**
         * ColorStateList uses the first state set that matches, and an empty set matches any
         * state, so the normal colour must come last. For example, a pressed view matches
         * states[0] and gets pressColor. A view with none of the three states matches only
         * states[3] and gets normalColor. Moving the empty set to the front would make every state
         * normal.
         */
        private ColorStateList createColorStateList(int pressColor, int normalColor) {
            int[] colors = new int[]{pressColor, pressColor, pressColor, normalColor};
            int[][] states = new int[4][];
            states[0] = new int[]{android.R.attr.state_pressed};
            states[1] = new int[]{android.R.attr.state_focused};
            states[2] = new int[]{android.R.attr.state_selected};
            states[3] = new int[]{};
            return new ColorStateList(states, colors);
        }

        /**
         * Stores the state as a keyed tag on the action button, so code that holds only the button
         * can read it back. Only FINISHED gets the downloaded background and text colour; every
         * other state, including null, gets the default pair. The colours come from the outer
         * adapter's static fields, so an adapter must have been constructed first.
         */
        public void setDownloadState(DownloadState state) {
            downloadState = state;
            actionButton.setTag(ResourceIds.ViewIds.tag_download_state, state);
            if (downloadState == DownloadState.FINISHED) {
                actionButton.setBackgroundDrawable(downloadedBackground);
                actionButton.setTextColor(downloadedTextColor);
            } else {
                actionButton.setBackgroundDrawable(defaultBackground);
                actionButton.setTextColor(defaultTextColor);
            }
        }

        /**
         * Picks the state in order of precedence. An entry with a file that is downloading uses
         * its task's state; one that is downloaded becomes FINISHED; one with a file that is
         * neither becomes STOPPED. A null entry or one without a download file becomes NONE. The
         * local variable only carries the chosen value into setDownloadState, which updates the
         * field.
         */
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
    }
    /**
     * These are static, so all instances of this adapter and all their holders share one set. Each
     * new adapter reloads them from its fragment's resources.
     */
    private static int defaultTextColor;
    private static int downloadedTextColor;
    private static Drawable defaultBackground;
    private static Drawable downloadedBackground;
    private Drawable placeholder;
    /**
     * Its actionClickListener is attached to every bound action button, so it must be non-null
     * before the first bind.
     */
    private ItemActionListener clickListener;

    /**
     * Loads the resources through fragment.getContext(), so the fragment needs a context when the
     * adapter is created.
     */
    public KGSongAdapter(DelegateFragment fragment, ItemActionListener clickListener) {
        super(fragment);
        this.clickListener = clickListener;
        defaultBackground = fragment.getContext().getResources().getDrawable(ResourceIds.DrawableIds.sing_button_bg);
        downloadedBackground = fragment.getContext().getResources().getDrawable(ResourceIds.DrawableIds.sing_button_bg_downloaded);
        placeholder = fragment.getContext().getResources().getDrawable(ResourceIds.DrawableIds.sing_button_bg_placeholder);
        defaultTextColor = fragment.getContext().getResources().getColor(ResourceIds.ColorIds.sing_button_text);
        downloadedTextColor = fragment.getContext().getResources().getColor(ResourceIds.ColorIds.sing_button_text_downloaded);
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(ResourceIds.LayoutIds.song_item, container, false);
    }

    /**
     * Setting the holder as the view's plain tag lets DelegateAdapter.getHolder recover it by
     * casting the tag.
     */
    @Override
    public ItemHolder createHolder(View view) {
        KGSongHolder holder = new KGSongHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public View bindView(KGSongHolder holder, View view, KGSong data) {
        return bindSong(holder, view, data);
    }

    /**
     * A null song leaves the view exactly as its previous bind left it. The default button style
     * set here is always replaced by bindDownloadState, which ends in setDownloadState on every
     * path.
     */
    public View bindSong(KGSongHolder holder, View view, KGSong song) {
        if (song != null) {
            holder.titleView.setText(song.getDisplayName());
            holder.subtitleView.setText(song.getArtistName());
            String imageUrl = DensityUtils.getResizedImageUrl(fragment.getContext(), song.getCoverUrl(), 2, false);
            Glide.with(fragment).load(imageUrl).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).placeholder(ResourceIds.DrawableIds.album_cover_default).into(holder.coverView);
            holder.actionButton.setBackgroundDrawable(defaultBackground);
            holder.actionButton.setTextColor(defaultTextColor);
            bindDownloadState(song, holder);
            // This adapter never shows the extra view, and hiding it here also clears it on
            // recycled rows.
            holder.extraView.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * Converts the song to a SongInfo and looks it up in the download manager by its best hash. If
     * that misses, it retries with a hash derived from the mix id. When no file exists, the
     * manager's live download info is preferred and written back onto the cached SongInfo.
     * Otherwise the info already stored on that SongInfo is used.
     */
    private void bindDownloadState(KGSong song, KGSongHolder holder) {
        SongInfo info = SongInfoConverter.toSongInfo(song);
        SongInfo downloadingInfo = KtvDownloadManager.getInstance(fragment.getContext()).getSongInfo(info.getBestHash());
        if (downloadingInfo == null) {
            String hash = HashConverter.getHashByMixId(info.getMixId());
            downloadingInfo = KtvDownloadManager.getInstance(fragment.getContext()).getSongInfo(hash);
        }
        if (downloadingInfo != null) {
            if (downloadingInfo.getFileExist() == 1) {
                holder.actionButton.setBackgroundDrawable(downloadedBackground);
                holder.actionButton.setTextColor(downloadedTextColor);
                holder.setDownloadState(DownloadState.FINISHED);
            } else {
                KtvDownloadInfo downloadInfo = downloadingInfo.getKtvDownloadInfo();
                KtvDownloadInfo ktvDownloadInfo = KtvDownloadManager.getInstance(fragment.getContext()).getDownloadInfo(downloadingInfo.getBestHash());
                if (ktvDownloadInfo != null) {
                    downloadingInfo.setKtvDownloadInfo(ktvDownloadInfo);
                } else {
                    ktvDownloadInfo = downloadInfo;
                }
                holder.applyDownloadInfo(ktvDownloadInfo);
            }
        } else {
            holder.setDownloadState(DownloadState.NONE);
        }
        // The plain tag is the converted SongInfo, not the KGSong. The keyed tag is the manager's
        // entry, which is null when neither hash lookup matched.
        holder.actionButton.setTag(info);
        holder.actionButton.setTag(ResourceIds.ViewIds.tag_download_song_info, downloadingInfo);
        holder.actionButton.setOnClickListener(clickListener.actionClickListener);
        holder.checkBox.setVisibility(View.VISIBLE);
        // A row is checked only while playback is running and this song is the current one. A
        // paused current song shows as unchecked.
        boolean checked = PlaybackServiceUtil.isPlaying() && PlaybackServiceUtil.isCurrentSong(song);
        holder.checkBox.setChecked(checked);
        holder.titleView.setSelected(checked);
        // Toggles play/pause for the current song, otherwise starts the tapped song
        ThrottledClickListener listener = new ThrottledClickListener(1000L) {
            @Override
            protected void onThrottledClick(View v) {
                // The song is read from the clicked view's tag rather than from the bound
                // variable. The tags are set below, before any click can arrive, and both the row
                // and the checkbox carry one, so either view can trigger this.
                KGSong song = (KGSong) v.getTag(ResourceIds.ViewIds.tag_kg_song);
                if (song != null) {
                    if (PlaybackServiceUtil.isCurrentSong(song)) {
                        if (PlaybackServiceUtil.isPlaying()) {
                            PlaybackServiceUtil.pause();
                        } else {
                            PlaybackServiceUtil.play();
                        }
                    } else {
                        // Starts the song through the PlaybackHelper singleton with a segment
                        // built from its mix id. That replaces any previous song and segment the
                        // helper was tracking.
                        PlaybackHelper.getInstance().play(fragment, song, PlaySegment.forMixId(song.getMixId()));
                    }
                }
            }
        };
        holder.rootView.setTag(ResourceIds.ViewIds.tag_kg_song, song);
        holder.checkBox.setTag(ResourceIds.ViewIds.tag_kg_song, song);
        holder.rootView.setOnClickListener(listener);
        holder.checkBox.setOnClickListener(listener);
    }
}
