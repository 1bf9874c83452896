/*
 * Keeps the chorus list's adapter together with the preview state: which row is chosen, whether it
 * is playing or still buffering, and whether it was paused by the headset. A row tap goes through
 * bindListView to play or pause. play either resumes the shared KtvPlayerManager for the same
 * paused row, or hands a new row to the listener, which starts the real playback; the page later
 * reports onPlayStarted. Every state change ends with notifyDataSetChanged, so each row redraws
 * its selected and activated marks from these fields.
 */
package com.zaltatro.ktv.android.zone.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter2;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.framework.service.KtvPlayerManager;

/**
 * 个人空间合唱列表：列表的适配器与试听状态（点一行即试听该作品，再次点同一行暂停/继续）。
 * 真正的播放由页面在 {@link ChorusOpusListener#onOpusPlay} 里发起
 */
public class ChorusListAdapterHelper {

    /**
     * For a new row, onBuffering is always called just before onOpusPlay. onPlayStopped comes only
     * from stop, and only when a preview was active.
     */
    public interface ChorusOpusListener {
        /** 作品在缓冲 */
        void onBuffering();

        /** 开始试听第 position 个作品 */
        void onOpusPlay(int position, ChorusOpusInfo info);

        /** 试听停止 */
        void onPlayStopped();
    }

    /** 因打开播放页而暂停：回来时不自动继续 */
    public boolean pausedForPlayPage;

    private final KtvBaseFragment fragment;
    private final ChorusAdapter adapter;
    private ChorusOpusListener listener;
    private ListView listView;
    /**
     * Index into the adapter's data, not the ListView position, since header views are subtracted;
     * -1 means no row is chosen.
     */
    private int playingPosition = -1;
    /**
     * Set as soon as play is asked for, even while the work is still buffering, so a second tap on
     * that row pauses rather than restarting it.
     */
    private boolean playing;
    /**
     * True from a new row's play until onPlayStarted; while it is set, play cannot take the resume
     * branch.
     */
    private boolean preparing;
    /**
     * Set only by pauseByHeadset, so resumeByHeadset never resumes a preview the user paused by
     * hand.
     */
    private boolean pausedByHeadset;

    public ChorusListAdapterHelper(KtvBaseFragment fragment) {
        this.fragment = fragment;
        this.adapter = new ChorusAdapter(fragment.getActivity());
    }

    public BaseListAdapter2<ChorusOpusInfo> getAdapter() {
        return adapter;
    }

    public void setListener(ChorusOpusListener listener) {
        this.listener = listener;
    }

    /** 点列表的一行：试听该作品，正在试听的行则暂停/继续 */
    public void bindListView(KtvPullToRefreshListView refreshListView) {
        listView = (ListView) refreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With one header view, a tap at list position 3 is item 2; taps on headers or
                // footers fall outside the data range and are ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index < 0 || index >= adapter.getCount()) {
                    return;
                }
                if (index == playingPosition && playing) {
                    pause();
                } else {
                    play(index);
                }
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    /** 试听第 position 个作品；正在暂停的同一作品则继续 */
    public void play(int position) {
        ChorusOpusInfo info = adapter.getItemT(position);
        if (info == null) {
            return;
        }
        pausedForPlayPage = false;
        pausedByHeadset = false;
        // Resumes in place only when this row's player has already started and is paused. A row
        // that is still buffering goes through the listener again instead.
        if (position == playingPosition && !playing && !preparing) {
            KtvPlayerManager.getInstance().start();
            playing = true;
        } else {
            playingPosition = position;
            preparing = true;
            playing = true;
            if (listener != null) {
                listener.onBuffering();
                listener.onOpusPlay(position, info);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void pause() {
        // The player is paused only when a preview is actually playing; the flag is cleared either
        // way.
        if (playing) {
            KtvPlayerManager.getInstance().pause();
        }
        playing = false;
        adapter.notifyDataSetChanged();
    }

    public void stop() {
        // Remembered before the reset so that a repeated stop does not call onPlayStopped a second
        // time.
        boolean wasActive = playing || preparing || playingPosition >= 0;
        playing = false;
        preparing = false;
        playingPosition = -1;
        adapter.notifyDataSetChanged();
        if (wasActive && listener != null) {
            listener.onPlayStopped();
        }
    }

    /** 拔出耳机：暂停，插回时继续 */
    public void pauseByHeadset() {
        // Only a playing preview is marked, so a preview the user already paused stays paused when
        // the headset comes back.
        if (playing) {
            pause();
            pausedByHeadset = true;
        }
    }

    public void resumeByHeadset() {
        if (pausedByHeadset && playingPosition >= 0) {
            pausedByHeadset = false;
            KtvPlayerManager.getInstance().start();
            playing = true;
            adapter.notifyDataSetChanged();
        }
    }

    /** 播放出错后从出错的位置重新试听同一作品 */
    public void retryPlay(int errorCode, int playPosition) {
        if (playingPosition < 0) {
            return;
        }
        int position = playingPosition;
        // Clearing the index makes play treat the row as new, so the listener reopens the work.
        // For example, row 3 failing at 42000 leads to onOpusPlay(3, …) followed by seekTo(42000);
        // a position of 0 restarts from the beginning with no seek.
        playingPosition = -1;
        play(position);
        if (playPosition > 0) {
            KtvPlayerManager.getInstance().seekTo(playPosition);
        }
    }

    /**
     * Moves only the row marks; the playing and preparing flags are left as they are.
     */
    public void setPlayingPosition(int position) {
        playingPosition = position;
        adapter.notifyDataSetChanged();
    }

    /** 播放器已开始出声 */
    public void onPlayStarted() {
        preparing = false;
        playing = true;
        adapter.notifyDataSetChanged();
    }

    /** 页面回到前台：刷新各行的试听标记 */
    public void refreshState() {
        // A preview paused for the play page keeps its preparing flag, so it is not treated as
        // resumable when the page returns.
        if (!playing && !pausedForPlayPage) {
            preparing = false;
        }
        adapter.notifyDataSetChanged();
    }

    private class ChorusAdapter extends BaseListAdapter2<ChorusOpusInfo> {

        ChorusAdapter(android.content.Context context) {
            super(context);
        }

        @Override
        public View getLayout(LayoutInflater inflater, int position) {
            return inflater.inflate(R.layout.ktv_chorus_opus_item, null);
        }

        @Override
        public int[] getFindViewByIDs(int position) {
            return new int[]{R.id.ktv_opus_name, R.id.ktv_singer_name};
        }

        @Override
        public void renderData(int position, View convertView, ViewHolder holder) {
            ChorusOpusInfo info = getItemT(position);
            if (info == null) {
                return;
            }
            TextView name = holder.getView(R.id.ktv_opus_name);
            TextView singer = holder.getView(R.id.ktv_singer_name);
            name.setText(info.getOpusName());
            singer.setText(info.getPlayer() != null ? info.getPlayer().getNickname() : "");
            // Selected marks the chosen row even while paused or buffering; activated marks it
            // only while it is playing.
            convertView.setSelected(position == playingPosition);
            convertView.setActivated(position == playingPosition && playing);
        }
    }
}
