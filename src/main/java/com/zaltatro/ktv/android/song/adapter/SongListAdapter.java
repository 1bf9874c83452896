/*
 * Adapts a mixed list of downloaded songs and chorus works for a ListView. Each SongRecord in
 * mList has a type, 0 for a song and anything else for a chorus, and a count that indexes songs or
 * chorusOpuses, which callers assign directly. getView builds a holder and wires the download or
 * sing button by type. renderData then fills text and badges and binds a fold-out menu, whose open
 * row is kept in selectedPosition and expanded and is animated by QuickMenuHelper. Delete requests
 * go to a DownloadActionListener, and detail and recording screens open on the owning fragment.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.ViewCompat;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.adapter.SongViewHolder;
import com.zaltatro.ktv.android.common.adapter.ViewHolder;
import com.zaltatro.ktv.android.common.constant.AuditionConfigKeys;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.util.QuickMenuHelper;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinImageView;
import com.zaltatro.ktv.android.match.widget.explosion.ExplosionIconHelper;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;
import com.zaltatro.ktv.android.song.entity.SongRecord;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.framework.common.util.SongConverter;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class SongListAdapter extends com.zaltatro.ktv.android.common.adapter.SongAdapter<SongRecord> {
    /**
     * Songs indexed by the count of type 0 records; renderData draws nothing while this is null,
     * even for chorus rows.
     */
    public List<SongInfo> songs;
    /**
     * Chorus works indexed by the count of records of any other type; rows whose count is out of
     * range stay unrendered.
     */
    public List<ChorusOpus> chorusOpuses;
    /**
     * Adapter position whose menu is open, or -1; the menu only counts as open while expanded is
     * true.
     */
    private int selectedPosition = -1;
    private boolean expanded = false;
    /**
     * Holds the quality badge of the row rendered last; each renderData call overwrites it.
     */
    private View qualityView;
    private ListView listView;
    /**
     * Receives delete requests; separate from the inherited actionListener used by the download
     * button.
     */
    private DownloadActionListener actionListener2;
    private int minBitRate = 0;

    public SongListAdapter(KtvBaseFragment fragment, ListView lv) {
        super(fragment);
        this.listView = lv;
        // Bit rate at or above which a row shows the quality badge; a missing or non-positive
        // config value falls back to 192.
        minBitRate = ConfigManager.getInstance().getInt(AuditionConfigKeys.HQ_MIN_BIT_RATE);
        if (minBitRate <= 0) {
            minBitRate = 192;
        }
    }

    public void setActionListener(DownloadActionListener listener) {
        this.actionListener2 = listener;
    }

    @Override
    public int[] getFindViewByIDs(int position) {
        // Ids the holder looks up and caches; renderData and getView fetch views from the holder
        // by these same ids, so any view used there has to be listed here.
        return new int[]{R.id.fn, R.id.j_, R.id.og, R.id.ch, R.id.o6, R.id.oe, R.id.od, R.id.o_, R.id.o8, R.id.oc,
                R.id.o9, R.id.oa, R.id.ob};
    }


    @Override
    public View getLayout(LayoutInflater inflater, int position) {
        // Inflated without a parent, so the list attaches the row itself.
        return inflater.inflate(R.layout.cc, null);
    }

    /**
     * 清除选中状态
     */
    public void clearSelection() {
        // Leaves expanded as it is; only the selected index is reset before the list redraws.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void renderData(final int position, View convertView, ViewHolder holder) {
        // Guards against positions that outlived a shrinking list and against songs not yet
        // assigned.
        if (position < 0 || position >= getCount() || songs == null) {
            return;
        }

        ImageButton iv = (ImageButton) holder.findView(R.id.og);
        iv.setImageResource(R.drawable.bf);
        SkinTextWithDrawable tvTitle = (SkinTextWithDrawable) holder.findView(R.id.fn);
        TextView tvSinger = (TextView) holder.findView(R.id.j_);
        TextView tvFileSize = (TextView) holder.findView(R.id.oe);
        View singerLayout = holder.findView(R.id.od);
        View layoutTans = holder.findView(R.id.ob);
        View mPitchIcon = holder.findView(R.id.o8);
        View mTransIcon = holder.findView(R.id.o9);
        SkinImageView coverIMG = (SkinImageView) holder.findView(R.id.oa);
        qualityView = holder.findView(R.id.o_);
        View mTypeIcon = holder.findView(R.id.oc);
        View btnDelete = holder.findView(R.id.ch);
        // Rebuilt on every bind, so a skin colour change shows on the delete button the next time
        // the row is drawn.
        applyItemBackground(btnDelete);
        if (mList.get(position).getType() == 0) {
            // The record's count is an index into songs, not the adapter position.
            SongInfo info = songs.get(mList.get(position).getCount());
            if (info == null) {
                return;
            }
            if (TextUtils.isEmpty(info.getSingerName())) {
                singerLayout.setVisibility(View.GONE);
            } else {
                singerLayout.setVisibility(View.VISIBLE);
            }
            layoutTans.setVisibility(View.GONE);
            //是不是爆灯灯
            ExplosionIconHelper.bindIcon(coverIMG, info.getKrcId(), info.getFromType());
            // Clears the title's compound drawables, since a recycled row may still carry them.
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            // Shown for an HQ flag of 1 or a bit rate of at least minBitRate, e.g. 320 against the
            // default 192, but never when fromType is 3.
            if ((info.getIsHQ() == 1 || info.getBitRate() >= minBitRate) && info.getFromType() != 3) {
                qualityView.setVisibility(View.VISIBLE);
            } else {
                qualityView.setVisibility(View.GONE);
            }
            if (info.getSongId() > 1000000000) {
                mTypeIcon.setVisibility(View.VISIBLE);
            } else {
                mTypeIcon.setVisibility(View.GONE);
            }
            // PITCH 图标
            if (info.getHasPitch() == 1) {
                mPitchIcon.setVisibility(View.VISIBLE);
            } else {
                mPitchIcon.setVisibility(View.GONE);
            }

            // 翻译图标
            if (info.getIsTranKrc() == 1) {
                mTransIcon.setVisibility(View.VISIBLE);
            } else {
                mTransIcon.setVisibility(View.GONE);
            }

            // 设置歌手
            if (TextUtils.isEmpty(info.getSingerName())) {
                singerLayout.setVisibility(View.GONE);
            } else {
                singerLayout.setVisibility(View.VISIBLE);
            }
            tvTitle.setText(info.getSongName());
            tvSinger.setText(info.getSingerName());
            tvFileSize.setText(FileSizeFormat.format(info.getFileSize()));
        } else if (mList.get(position) != null) {//合唱
            // Skips the row when chorus data is absent or the record's index has no matching opus.
            if (this.chorusOpuses == null || this.chorusOpuses.size() <= mList.get(position).getCount()) {
                return;
            }
            ChorusOpus opus = this.chorusOpuses.get(mList.get(position).getCount());
            // Chorus rows hide the cover, type and pitch icons and show the layout that song rows
            // hide; the pitch icon is set again below from the opus flag.
            coverIMG.setVisibility(View.GONE);
            mTypeIcon.setVisibility(View.GONE);
            mPitchIcon.setVisibility(View.GONE);
            layoutTans.setVisibility(View.VISIBLE);

            if ((opus.getIsHQ() == 1 || opus.getBitRate() >= minBitRate) && opus.getFromType() != 3) {
                qualityView.setVisibility(View.VISIBLE);
            } else {
                qualityView.setVisibility(View.GONE);
            }
            // PITCH 图标
            if (opus.getHasPitch() == 1) {
                mPitchIcon.setVisibility(View.VISIBLE);
            } else {
                mPitchIcon.setVisibility(View.GONE);
            }

            // 翻译图标
            if (opus.getIsTranKrc() == 1) {
                mTransIcon.setVisibility(View.VISIBLE);
            } else {
                mTransIcon.setVisibility(View.GONE);
            }


            // 设置歌手
            if (TextUtils.isEmpty(opus.getNickname())) {
                singerLayout.setVisibility(View.GONE);
            } else {
                singerLayout.setVisibility(View.VISIBLE);
            }
            tvTitle.setChangeDrawableColor(false);
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvTitle.setText(opus.getOpusName());

            String name = opus.getNickname();
            if (name != null) {
                // The nickname is cut by truncateName to ten units and wrapped in fixed text; a
                // null nickname leaves the recycled row's previous singer text.
                tvSinger.setText("和" + truncateName(name, 10) + "合唱");
            }
            // The size shown is the song file plus the voice file.
            tvFileSize.setText(FileSizeFormat.format(opus.getSongFileSize() + opus.getVoiceFileSize()));
        }

        iv.setVisibility(View.VISIBLE);
        // The position travels in the tag because the click listener reads it back from the view.
        iv.setTag(position);
        // The delete button is only toggled when QuickMenuHelper is not tracking this position as
        // expanded, so a running menu animation is not overridden.
        if (selectedPosition == position && expanded) {
            if (!QuickMenuHelper.isPositionExpanded(position)) {
                btnDelete.setVisibility(View.VISIBLE);
            }
        } else {
            if (!QuickMenuHelper.isPositionExpanded(position)) {
                btnDelete.setVisibility(View.GONE);
            }
        }
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Integer pos = (Integer) v.getTag();
                // Captured before the state changes so the helper can collapse the previously open
                // row.
                int oldSelection = expanded ? selectedPosition : -1;
                // A different row opens its menu and takes the selection; tapping the open row
                // clears the selection and flips expanded. E.g. tap row 3 with nothing open:
                // selection 3, animate (3, -1); tap 3 again: selection -1, expanded false, animate
                // (-1, 3).
                if (selectedPosition != pos) {
                    expanded = true;
                    selectedPosition = pos;

                    KtvStatistics.onEvent(mContext, "ktv_click_ksong_download_unfold");
                } else {
                    selectedPosition = -1;
                    expanded = !expanded;
                }
                QuickMenuHelper.animateMenu(expanded ? selectedPosition : -1, oldSelection, listView, R.id.ch);
                notifyDataSetChanged();
            }
        });

        final View btnAdd = holder.findView(R.id.o6);
        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KtvStatistics.onEvent(mContext, "ktv_click_ksong_download_single");
                // Rechecks the captured position because the list may have changed since this row
                // was bound.
                if (position < mList.size() && mList.get(position) != null) {
                    if (mList.get(position).getType() == 0) {
                        // Passes the record's index into songs or chorusOpuses, not the adapter
                        // position.
                        openSongDetail(mList.get(position).getCount());
                    } else {
                        openChorusDetail(mList.get(position).getCount());
                    }
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KtvStatistics.onEvent(mContext, "ktv_click_ksong_download_delete");
                // The listener gets the data index; this handler does not refresh the list itself.
                selectedPosition = -1;

                SongRecord item = getItemT(position);
                if (actionListener2 != null && item != null) {
                    if (item.getType() == 0) {
                        actionListener2.onSongDeleted(item.getCount());
                    } else {
                        actionListener2.onChorusDeleted(item.getCount());
                    }
                }
            }
        });
    }

    public boolean isWideChar(char value) {
        try {
            final String temp = String.valueOf(value);
            // A character is wide when GBK needs more than one byte for it; an unsupported charset
            // makes it count as narrow.
            if (temp.getBytes("GBK").length > 1) {
                return true;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 窄字符当作0.5个字符处理
     */
    public String truncateName(String str, int len) {
        // Null, empty or a non-positive limit returns the input unchanged.
        if (str == null || "".equals(str) || len <= 0) {
            return str;
        }
        try {
            byte[] bytes = str.getBytes("GBK");
            // Strings whose GBK length fits within len are returned untouched.
            if (len < bytes.length) {
                StringBuffer sb = new StringBuffer();
                // Each wide character uses two of the len units, because len shrinks by one while
                // i grows. E.g. six two-byte characters with len 10: after five appends len is 5,
                // so five characters plus "..." are kept; twelve ASCII letters keep ten.
                for (int i = 0; i < len; i++) {
                    char item = str.charAt(i);
                    sb.append(item);
                    if (isWideChar(item)) {
                        len--;
                    }
                }
                str = sb.append("...").toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 打开详情
     */
    private void openSongDetail(int position) {
        // Does nothing while the owning fragment is leaving.
        if (fragment.isExiting) {
            return;
        }
        if (songs == null || position < 0 || position >= songs.size()) {
            return;
        }
        SongInfo info = songs.get(position);
        if (info == null) {
            return;
        }
        // The open menu is closed and redrawn before moving to the detail screen.
        selectedPosition = -1;
        notifyDataSetChanged();
        Bundle bundle = SongDetailFragment.newInstance(SongConverter.convertSong(info), "2");
        fragment.startFragment(SongDetailFragment.class, bundle);
    }

    private void openChorusDetail(int position) {
        if (fragment.isExiting) {
            return;
        }
        if (chorusOpuses == null || position < 0 || position >= chorusOpuses.size()) {
            return;
        }
        ChorusOpus opus = chorusOpuses.get(position);
        if (opus == null) {
            return;
        }
        selectedPosition = -1;
        notifyDataSetChanged();

        Bundle bundle = SongDetailFragment.newInstance(SongConverter.convertChorus(opus), "2");
        fragment.startFragment(SongDetailFragment.class, bundle);
    }

    @Override
    protected int getSongType(int position) {
        // Requires a record at this position; the result of getItemT is used without a null check.
        return getItemT(position).getType();
    }

    @Override
    protected ChorusOpus getChorusOpus(int position) {
        SongRecord item = getItemT(position);
        if (item == null) {
            return null;
        }
        // Returns null for song records and for an index outside chorusOpuses, so the chorus
        // record button can receive null.
        int type = item.getType();
        if (type == 0) {
            return null;
        } else {
            if (chorusOpuses != null && chorusOpuses.size() > item.getCount()) {
                return chorusOpuses.get(item.getCount());
            } else {
                return null;
            }
        }
    }

    @Override
    public SongInfo getSongInfo(int position) {
        SongRecord item = getItemT(position);
        if (item == null) {
            return null;
        }
        // Only song records map to a SongInfo; chorus records and out-of-range indexes give null.
        if (item.getType() == 0 && songs != null && item.getCount() < songs.size()) {
            return songs.get(item.getCount());
        }
        return null;
    }

    private void applyItemBackground(View view) {
        Resources resources = mContext.getResources();
        // Two solid layers fill the view: the resource colour underneath and the skin's item
        // background drawn on top.
        int color = SkinManager.getInstance().getSkinColor(SkinColorKeys.ITEM_BACKGROUND);
        int subtitleColor = resources.getColor(R.color.ak);
        GradientDrawable background1 = new GradientDrawable();
        background1.setColor(color);
        GradientDrawable background2 = new GradientDrawable();
        background2.setColor(subtitleColor);
        Drawable[] background = new Drawable[]{
                background2, background1
        };
        ViewCompat.setBackground(view, new LayerDrawable(background));
    }

    @Override
    protected void onSingClick(SongInfo info) {//唱
        Bundle bundle;
        // A null song still opens the record screen with a null bundle; otherwise the song and a
        // come_from value of 4 are passed.
        if (info != null) {
            bundle = new Bundle();
            bundle.putParcelable(KtvIntent.EXTRA_SONG_INFO, info);
            bundle.putInt("come_from", 4);
        } else {
            bundle = null;
        }
        fragment.startFragment(RecordFragment.class, bundle);
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getLayout(inflater, position);
            if (convertView == null) {
                return null;
            }
        }
        // A new holder is built on every call, even for a recycled row.
        final SongViewHolder holder = new SongViewHolder(fragment.getActivity(), convertView,
                getFindViewByIDs(position));
        // Chorus rows always show the downloaded state, and their button starts recording with the
        // opus at this position, which may be null.
        if (getSongType(position) != 0) {
            holder.setChorusType(1);
            holder.showDownloaded();
            holder.progressButton.getSkinStateButton().setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            startRecord(getChorusOpus(position));
                        }
                    });
        } else {
            final SongInfo info = getSongInfo(position);
            if (info == null) {
                // Without song data the row is returned as is, skipping renderData.
                return convertView;
            }
            convertView.setTag(info.getBestHash());
            holder.setChorusType(0);
            // The download record for this hash drives the button state through bindSong; it may
            // be null.
            final SongInfo downloadedSong = DownloadManager.getInstance(mContext).getDownloadedSong(info.getBestHash());
            holder.bindSong(downloadedSong);
            holder.progressButton.getSkinStateButton().setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The source index is appended when positive, e.g. "x" with
                            // sourceIndex 3 becomes "x#3".
                            String statistics = info == null ? "1" : info.getStatistics();
                            if (sourceIndex > 0) {
                                statistics = statistics + "#" + sourceIndex;
                            }
                            KtvStatistics.onEventWithValue(mContext, sourceTag, statistics);
                            // The current DownloadState is read from the button's tag.
                            DownloadState tag = (DownloadState) v.getTag();
                            // Offline taps show a toast and stop, except on downloaded songs,
                            // which can still be sung.
                            if (!NetworkUtils.isNetworkAvailable(mContext) && tag != DownloadState.DOWNLOADED) {
                                ToastUtils.showToast(mContext, 2131822666);
                                return;
                            }
                            // Pending does nothing, downloading pauses the task by its id, paused
                            // or failed restarts it, and downloaded or any other state opens
                            // recording.
                            switch (tag) {
                                case PENDING:
                                    break;
                                case DOWNLOADING:
                                    // Pausing needs the download record; without one the tap only
                                    // reports and refreshes.
                                    if (downloadedSong != null) {
                                        DownloadManager.getInstance(mContext).pauseDownload(downloadedSong.getKtvDownloadInfo().getId());
                                    }
                                    break;
                                case PAUSED:
                                case FAILED:
                                    startSongDownload(downloadedSong);
                                    break;
                                case DOWNLOADED:
                                    onSingClick(info);
                                    break;
                                default:
                                    onSingClick(info);
                                    break;
                            }
                            // The inherited listener hears every tap that passed the network
                            // check, with the state read before this click acted.
                            if (actionListener != null) {
                                actionListener.onItemAction(holder.progressButton.getSkinStateButton(), info, tag);
                            }
                            notifyDataSetChanged();
                        }
                    });
        }

        // Runs after the button wiring so the same holder also gets text, badges and menu
        // bindings.
        renderData(position, convertView, holder);

        return convertView;
    }

    /**
     * Both callbacks take the record's index into songs or chorusOpuses, not the adapter position.
     */
    public interface DownloadActionListener {
        void onSongDeleted(int position);

        void onChorusDeleted(int position);
    }
}
