/*
 * Lists guest song requests and marks the one being sung with an animated wave. updateSongs swaps
 * in a non-empty list and sorts it with sung entries first, keeping ties in order. It then finds
 * the first row whose song id matches LiveRoomFragment.playingSongId and reports a scroll
 * position, two rows above that row where possible. renderData hides empty placeholder rows,
 * colours the rows, and starts the wave only on the qualifying row, keeping its view in waveView.
 * pauseWave and startWave act on that view, and every data refresh pauses it first.
 */
package com.zaltatro.ktv.android.live.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.BaseListAdapter;
import com.zaltatro.ktv.android.common.adapter.ViewCache;
import com.zaltatro.ktv.android.live.activity.LiveRoomFragment;
import com.zaltatro.ktv.android.live.enitity.GuestChooseSong;
import com.zaltatro.ktv.android.song.view.KtvWaveView;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 嘉宾点歌列表适配器
 */
public class GuestChooseSongAdapter extends BaseListAdapter<GuestChooseSong> {

    // 正在演唱的歌的位置
    private int playingPosition = -1;

    /**
     * Holds at most one view. It is cleared when that same view is rebound to a row that is not
     * playing.
     */
    private KtvWaveView waveView;

    private OnPositionChangeListener listener;

    public GuestChooseSongAdapter(Context context) {
        super(context);
    }

    @Override
    public int[] getFindViewByIDs(int viewType) {
        // These ids must cover every view renderData reads from ViewCache, including the wave
        // view.
        return new int[]{
                R.id.guest_singer_name,
                R.id.name_text,
                R.id.guest_demand_time,
                R.id.guest_demand_nickname,
                R.id.guest_wave_view
        };
    }

    @Override
    public View getLayout(LayoutInflater inflater, int viewType) {
        return inflater.inflate(R.layout.item_guest_choose_song, null);
    }

    @Override
    public void renderData(final int position, View convertView, ViewCache viewCache) {
        GuestChooseSong song = getItemT(position);
        Resources resources = mContext.getResources();
        if (song != null && resources != null) {
            // Rows whose demand id and song id are both 0 are placeholders. They stay INVISIBLE
            // rather than GONE, so they keep their space, and the method returns before any text
            // is set.
            if (song.getDemandId() == 0 && song.getSongId() == 0) {
                convertView.setVisibility(View.INVISIBLE);
                return;
            } else {
                convertView.setVisibility(View.VISIBLE);
            }
            TextView singerName = (TextView) viewCache.getView(R.id.guest_singer_name);
            TextView songName = (TextView) viewCache.getView(R.id.name_text);
            TextView demandTime = (TextView) viewCache.getView(R.id.guest_demand_time);
            TextView demandNickname = (TextView) viewCache.getView(R.id.guest_demand_nickname);
            // The nickname line appears only when a nickname exists. For example, a nickname "abc"
            // becomes "abc的点歌".
            if (TextUtils.isEmpty(song.getNickname())) {
                demandNickname.setVisibility(View.GONE);
            } else {
                demandNickname.setText(song.getNickname() + "的点歌");
                demandNickname.setVisibility(View.VISIBLE);
            }
            singerName.setText(song.getSingerName());
            songName.setText(song.getSongNameWithTag());
            // Normal colours are reset on each bind, so the highlight from a former playing row
            // does not stick to a reused view.
            singerName.setTextColor(resources.getColor(R.color.text_secondary));
            songName.setTextColor(resources.getColor(R.color.text_primary));
            demandNickname.setTextColor(resources.getColor(R.color.text_secondary));
            if (song.getSinged() == 0) {
                demandTime.setText("点歌待处理");
            } else {
                // The demand time is in seconds and is scaled to milliseconds for Date, then
                // formatted in the device's default time zone. For example, 3600 becomes 3,600,000
                // ms, which is 01:00 UTC and shows as 09:00 on a UTC+8 device.
                long demandtime = song.getDemandtime();
                Date date = new Date(demandtime * 1000);
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                demandTime.setText(dateFormat.format(date));
            }
            KtvWaveView waveView = (KtvWaveView) viewCache.getView(R.id.guest_wave_view);
            // A row counts as playing only when it is sung, matches
            // LiveRoomFragment.playingSongId, and the next row is still unsung. That makes it the
            // last sung entry before the pending ones, so the final row never qualifies. The
            // waveView field keeps the playing row's wave view, and pauseWave/startWave act on it.
            if (song.getSinged() == 1 && song.getSongId() == LiveRoomFragment.playingSongId
                    && (mList.size() > position + 1 && mList.get(position + 1).getSinged() == 0)) {
                playingPosition = position;
                this.waveView = waveView;
                waveView.setVisibility(View.VISIBLE);
                waveView.startAnimation();
                singerName.setTextColor(resources.getColor(R.color.text_highlight));
                songName.setTextColor(resources.getColor(R.color.text_highlight));
                demandNickname.setTextColor(resources.getColor(R.color.text_highlight));
            } else {
                // The field is cleared only when it points to this very view, so binding some
                // other row never drops the reference to the playing row's wave.
                waveView.stopAnimation();
                if (this.waveView == waveView) {
                    this.waveView = null;
                }
                waveView.setVisibility(View.GONE);
            }
        }
    }

    public void updateSongs(List<GuestChooseSong> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            // A null or empty list keeps the current list, but the list is still re-sorted and the
            // adapter still notified.
            mList = list;
        }
        sortSongs();
    }

    /**
     * 按状态排序
     */
    private void sortSongs() {
        // Resetting the position first means a stale position can never reach the listener.
        playingPosition = -1;
        // Lists with zero or one entry are not sorted, so playingPosition stays -1 and the
        // listener is not called.
        if (mList != null && mList.size() > 1) {
            // Entries are ordered by getSinged() descending, and Collections.sort keeps equal
            // entries in their current order. playingPosition is looked up again in the sorted
            // list once the sort has finished.
            Collections.sort(mList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareSongs((GuestChooseSong) o1, (GuestChooseSong) o2);
                }

                public int compareSongs(GuestChooseSong m1, GuestChooseSong m2) {
                    int singed1 = m1.getSinged();
                    int singed2 = m2.getSinged();
                    int singed = 0;
                    // Returning 1 when m1 has the lower value puts higher getSinged() values
                    // first. For example, comparing 1 against 0 returns -1, so the sung entry
                    // sorts ahead.
                    if (singed1 < singed2) {
                        singed = 1;
                    } else if (singed1 > singed2) {
                        singed = -1;
                    } else {
                        // This only marks that the playing song was seen during the sort, and the
                        // loop below replaces the index. A playing song never compared with an
                        // entry of equal getSinged(), such as the sole sung entry, is not marked
                        // and leaves playingPosition at -1.
                        if (m1.getSongId() == LiveRoomFragment.playingSongId) {
                            playingPosition = mList.indexOf(m1);
                        }
                    }
                    return singed;
                }
            });
            if (playingPosition != -1) {
                // The first row with a matching song id wins.
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getSongId() == LiveRoomFragment.playingSongId) {
                        playingPosition = i;
                        break;
                    }
                }
            }
        }
        // The overridden notifyDataSetChanged pauses the wave before the rows are rebound. The
        // listener is told the position only afterwards.
        notifyDataSetChanged();

        if (listener != null && playingPosition != -1) {
            // The reported position backs off two rows when it can: 5 becomes 3, while 0 or 1 is
            // passed through unchanged.
            if (playingPosition >= 2) {
                listener.onPositionChanged(playingPosition - 2);
            } else {
                listener.onPositionChanged(playingPosition);
            }
        }
    }

    /**
     * 停止波形动画
     */
    public void pauseWave() {
        if (waveView != null && waveView.isAnimating()) {
            waveView.stopAnimation();
        }
    }

    /**
     * 开启波形动画
     */
    public void startWave() {
        if (waveView != null && !waveView.isAnimating()) {
            waveView.startAnimation();
        }
    }

    public interface OnPositionChangeListener {
        void onPositionChanged(int position);
    }

    public void setListener(OnPositionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The wave is paused before the rebind, and renderData starts it again only if a row still
        // qualifies as playing.
        pauseWave();
        super.notifyDataSetChanged();
    }
}
