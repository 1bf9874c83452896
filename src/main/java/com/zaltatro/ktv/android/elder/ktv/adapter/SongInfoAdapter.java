/*
 * Binds SongInfo entries onto the same song-row layout that KGSongAdapter uses. It shows the song
 * name, the singer with an optional file size, and the cover, and it makes the extra view a second
 * action target. Construction fills static button colours and backgrounds that SongInfoHolder
 * reads. Each bind resolves the download state from KtvDownloadManager and stores the song and its
 * manager entry on the action button as tags for the shared action listener. This adapter never
 * offers play toggling: the checkbox is always hidden.
 */
package com.zaltatro.ktv.android.elder.ktv.adapter;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.flutter.util.HashConverter;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadManager;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CountFormatter;

public class SongInfoAdapter extends DelegateAdapter<SongInfo, SongInfoAdapter.SongInfoHolder> {

    /**
     * Caches the row's child views. Unlike the KGSong holder, it leaves the title's text colour as
     * the layout sets it.
     */
    static final class SongInfoHolder implements ItemHolder {
        View rootView;
        ImageView coverView;
        TextView titleView;
        TextView subtitleView;
        TextView actionButton;
        CheckBox checkBox;
        View extraView;

        private DownloadState downloadState;

        public SongInfoHolder(View rootView) {
            this.rootView = rootView;
            coverView = rootView.findViewById(ResourceIds.ViewIds.item_cover);
            titleView = rootView.findViewById(ResourceIds.ViewIds.item_title);
            subtitleView = rootView.findViewById(ResourceIds.ViewIds.item_subtitle);
            actionButton = rootView.findViewById(ResourceIds.ViewIds.action_button);
            checkBox = rootView.findViewById(ResourceIds.ViewIds.play_check_box);
            extraView = rootView.findViewById(ResourceIds.ViewIds.item_extra);
        }

        /**
         * Only FINISHED gets the downloaded background and text colour; any other state gets the
         * default pair. The state is also kept as a keyed tag on the action button. The colours
         * are the outer adapter's statics, so an adapter must exist before this runs.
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
         * Precedence runs as follows. A downloading entry with a file takes its task's state; a
         * downloaded one becomes FINISHED; any other entry with a file becomes STOPPED. A null
         * entry or one with no file becomes NONE.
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
     * Static and shared by every instance and holder, and overwritten by each new adapter's
     * constructor.
     */
    private static int defaultTextColor;
    private static int downloadedTextColor;
    private static Drawable defaultBackground;
    private static Drawable downloadedBackground;
    private Drawable placeholder;
    private ItemActionListener clickListener;

    public SongInfoAdapter(DelegateFragment fragment, ItemActionListener clickListener) {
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
     * Stores the holder as the view's plain tag, which DelegateAdapter.getHolder casts back.
     */
    @Override
    public ItemHolder createHolder(View view) {
        SongInfoHolder holder = new SongInfoHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public View bindView(SongInfoHolder holder, View view, SongInfo data) {
        return bindSong(holder, view, data);
    }

    /**
     * Appends the formatted file size only when it is positive, so a size of 0 shows just the
     * singer name. A null song leaves the recycled view with its earlier content.
     */
    public View bindSong(SongInfoHolder holder, View view, SongInfo song) {
        if (song != null) {
            holder.titleView.setText(song.getSongName());
            String subtitle = song.getSingerName();
            if (song.getFileSize() > 0) {
                subtitle += " | " + CountFormatter.format(song.getFileSize());
            }
            holder.subtitleView.setText(subtitle);
            Glide.with(fragment).load(song.getAlbumURL()).asBitmap().format(DecodeFormat.PREFER_ARGB_8888).placeholder(ResourceIds.DrawableIds.album_cover_default).error(ResourceIds.DrawableIds.album_cover_error).into(holder.coverView);
            // The extra view gets the same action listener as the action button. Its SongInfo tag
            // identifies which song was tapped.
            holder.extraView.setTag(song);
            holder.extraView.setVisibility(View.VISIBLE);
            holder.extraView.setOnClickListener(clickListener.actionClickListener);
            bindDownloadState(song, holder);
        }
        return view;
    }

    /**
     * Finds the manager's entry by best hash, falling back to the hash derived from the mix id. If
     * the file exists, the state is FINISHED. Otherwise the manager's live download info is
     * preferred and written back onto the entry, with the entry's own stored info as fallback. No
     * match at all gives NONE.
     */
    private void bindDownloadState(SongInfo song, SongInfoHolder holder) {
        SongInfo downloadingInfo = KtvDownloadManager.getInstance(fragment.getContext()).getSongInfo(song.getBestHash());
        if (downloadingInfo == null) {
            String hash = HashConverter.getHashByMixId(song.getMixId());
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
        // Unlike KGSongAdapter, the plain tag here is the bound SongInfo itself, while the keyed
        // tag holds the manager's entry or null.
        holder.actionButton.setTag(song);
        holder.actionButton.setTag(ResourceIds.ViewIds.tag_download_song_info, downloadingInfo);
        holder.actionButton.setOnClickListener(clickListener.actionClickListener);
        holder.checkBox.setVisibility(View.GONE);
    }
}
