/*
 * Builds ViewPager pages, one per lyric search result, each showing song, singer, a use button and
 * a slidable lyric view whose lyric downloads asynchronously. Once loaded, a LyricManager is
 * registered in the SearchLyricHelper singleton under the page position. One Runnable, started by
 * selectLyricIndex and reposted every 60 ms on the caller's Handler, syncs the helper's current
 * manager to the playback position read from EventRecordServiceOne. Sliding a lyric pauses that
 * loop, seeks to the released position and restarts the loop 3 s later. release stops the loop and
 * empties the helper.
 */
package com.zaltatro.ktv.android.searchlyric.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.LyricResult;
import com.zaltatro.framework.lyric.SlideLyricView;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.adapter.AbstractPagerAdapter;
import com.zaltatro.ktv.android.protocol.kugou.entity.SearchLyricSubEntity;
import com.zaltatro.ktv.android.searchlyric.help.SearchLyricHelper;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.framework.service.EventRecordServiceOne;

public class SearchLyricAdapter extends AbstractPagerAdapter<SearchLyricSubEntity> {

    private OnLyricSelectListener listener;
    /**
     * Id of the lyric in use; it is read only in instantiateItem, so changing it affects only
     * pages created afterwards.
     */
    private String curId = "";
    /**
     * True between onSlideStart and onSlideEnd; while set, the periodic runnable only reposts
     * itself and leaves the lyric alone.
     */
    private boolean isSliding = false;
    /**
     * 最后触摸的SlideLyricView
     */
    private SlideLyricView lastSlideView = null;
    /**
     * Supplied by the caller; it carries both the 60 ms sync loop and the 3 s restart after a
     * slide. release sets it to null.
     */
    private Handler handler;

    /**
     * One-shot flag: the next runnable tick that is not sliding calls refreshCurrentLyric and then
     * clears it.
     */
    private boolean needReload = false;

    public SearchLyricAdapter(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {

        // Inflated without a parent; the page is attached to the container below only when its
        // entity exists, but it is returned either way and isViewFromObject uses it as the page
        // key.
        View layout = getInflater().inflate(R.layout.n7, null);
        TextView songName = (TextView) layout.findViewById(R.id.bdv);
        TextView singerName = (TextView) layout.findViewById(R.id.ke);
        Button needCoin = (Button) layout.findViewById(R.id.bdy);
        final SlideLyricView mLyricView = (SlideLyricView) layout
                .findViewById(R.id.gr);
        final SearchLyricSubEntity entity = getItem(position);

        if (entity != null) {

            songName.setText(entity.getSong());
            singerName.setText(entity.getSinger());

            // The entry whose id matches curId gets the in-use label and styling and no click
            // listener; every other entry reports its entity to the listener when tapped.
            if (String.valueOf(curId).equals(entity.getId())) {

                needCoin.setText("使用中");
                needCoin.setTextColor(context.getResources().getColor(2131559013));
                needCoin.setBackgroundResource(2130841331);

            } else {

                needCoin.setText("使用");

                needCoin.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.onLyricSelected(entity);
                        }

                    }
                });
            }
            applyLyricStyle(mLyricView);

            enableSoftwareLayer(mLyricView);

            mLyricView.setSlidingListener(new SlideLyricView.SlidingListener() {

                @Override
                public long getMaxTime() {

                    // The maximum reads 0 unless play state is 5, so sliding then has no playback
                    // range to map to.
                    return getMaxPlayPosFromAudioControl();
                }

                @Override
                public long getCurrentTime() {

                    return getPlayPosFromAudioControl();
                }

                @Override
                public void onSlideStart() {

                    // Stops the periodic sync so it cannot move the lyric while the user drags it.
                    handler.removeCallbacks(mLyric);
                    isSliding = true;
                    lastSlideView = mLyricView;
                    mLyricView.setFrontColor(SkinManager.getInstance().getColor(SkinColorKeys.FRONT));
                }

                @Override
                public void onSlideEnd(long pos) {

                    isSliding = false;
                    // Seeks and then refreshes the current manager at the released position; the 3
                    // s delay holds the chosen line before the 60 ms loop resumes following
                    // playback.
                    SearchLyricHelper.getInstance().seekCurrentLyric(pos);
                    SearchLyricHelper.getInstance().stopCurrentLyric();
                    handler.postDelayed(mLyric, 3000);
                }
            });

            // Each instantiation starts its own download, so a page created again loads and binds
            // its lyric again.
            LyricHelper.downloadLyric(context, entity.getId(), entity.getAccesskey(), new LyricHelper.LyricLoadCallback() {
                @Override
                public void onLyricReady(String hash, String lyrics) {
                    if (DebugLog.isDebug) {
                        DebugLog.logWithTag("SearchLyricAdapter", "onSongLyricSuccess before lyricId:" + entity.getId() + " accesskey:" + entity.getAccesskey());

                    }
                    // This local mLyric is the LyricResult and hides the adapter's Runnable field
                    // of the same name inside this callback.
                    LyricResult mLyric = LyricManager.getInstance().loadLyric(hash);
                    if (mLyric != null && !mLyric.failed && mLyric.lyricData != null) {
                        LyricManager lyricManager = null;
                        // Reuses the manager stored for this page position, otherwise makes one
                        // for this page, so removeAllViews detaches only this page's views.
                        lyricManager = SearchLyricHelper.getInstance().getLyric(
                                position);
                        if (null == lyricManager) {
                            lyricManager = new LyricManager();
                        }
                        // Keyed by page position, which selectLyricIndex later makes the helper's
                        // current id; that is how this page joins the periodic sync.
                        SearchLyricHelper.getInstance().putLyric(position, lyricManager);
                        lyricManager.removeAllViews();
                        lyricManager.addLyricView(mLyricView);
                        lyricManager.setLyricData(mLyric.lyricData);
                        mLyricView.setLyricData(mLyric.lyricData);

                        // 播放状态为 5 或 4 时同步到当前播放位置
                        if (EventRecordServiceOne.getInstance().getPlayState() == 5 || EventRecordServiceOne.getInstance().getPlayState() == 4) {
                            lyricManager.syncTime(EventRecordServiceOne.getInstance()
                                    .getCurrentPosition());
                            lyricManager.refresh();
                            if (DebugLog.isDebug) {
                                DebugLog.logWithTag("SearchLyricAdapter", "onSongLyricSuccess after lyricId:" + entity.getId() + " accesskey:" + entity.getAccesskey());

                            }
                        }

                    }
                }

                @Override
                public void onFail(int errorCode) {

                    if (DebugLog.isDebug) {
                        DebugLog.logWithTag("SearchLyricAdapter", "onSongFail lyricId:" + entity.getId() + "accesskey:" + entity.getAccesskey());

                    }
                }
            });

            container.addView(layout);
        }

        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the page's LyricManager stays in the helper until release clears
        // it.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Sizes are given in dp and converted to pixels (16 dp row spacing, 18 dp text); colors come
     * from the current skin, and the middle line and time labels are hidden.
     */
    private void applyLyricStyle(SlideLyricView lyric) {
        lyric.setRowMargin(DisplayUtils.dip2px(context, 16));
        lyric.setTextSize(DisplayUtils.dip2px(context, 18));
        lyric.setFrontColor(SkinManager.getInstance().getColor(SkinColorKeys.FRONT));
        lyric.setBackgroundColor(SkinManager.getInstance().getColor(SkinColorKeys.BACKGROUND));
        lyric.setShowMiddleLine(false);
        lyric.setshowTime(false);
        lyric.setDefaultMsg(context.getString(2131822743));
    }

    private void enableSoftwareLayer(View view) {
        // Applies only when DisplayUtils reports the need and the API level is HONEYCOMB through
        // LOLLIPOP inclusive; otherwise the view keeps its default layer type.
        if (!(DisplayUtils.needsSoftwareLayer() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP))
            return;
        ViewCompat.setLayerType(view, ViewCompat.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Sync task that always reposts itself after 60 ms, even while sliding, so it keeps running
     * until onSlideStart, selectLyricIndex or release removes it.
     */
    private Runnable mLyric = new Runnable() {
        @Override
        public void run() {

            if (!isSliding) {

                // Reads 0 unless play state is 5 or 4, so when neither playing nor paused the
                // current lyric is held at its start.
                long position = getPlayPosFromAudioControl();
                // Order matters: seek first, reset only when a reload is pending, then refresh so
                // the view draws the synced state.
                SearchLyricHelper.getInstance().seekCurrentLyric(position);

                if (needReload) {
                    SearchLyricHelper.getInstance().refreshCurrentLyric();
                    needReload = false;
                }

                SearchLyricHelper.getInstance().stopCurrentLyric();

                // Reapplies the skin front color to the view touched last.
                if (lastSlideView != null) {
                    lastSlideView.setFrontColor(SkinManager.getInstance().getColor(SkinColorKeys.FRONT));
                }
            }

            handler.postDelayed(this, 60);
        }
    };

    private long getMaxPlayPosFromAudioControl() {
        return EventRecordServiceOne.getInstance().getPlayState() == 5 ? EventRecordServiceOne.getInstance().getDuration() : 0;
    }

    /**
     * Also answers getCurrentTime in the slide listener.
     */
    private long getPlayPosFromAudioControl() {
        int state = EventRecordServiceOne.getInstance().getPlayState();
        return (state == 5 || state == 4) ? EventRecordServiceOne.getInstance().getCurrentPosition() : 0;
    }

    public void selectLyricIndex(int position) {

        // The page position becomes the helper's current id; seeks stay no-ops until that page's
        // lyric has loaded and been stored by putLyric.
        SearchLyricHelper.getInstance().setCurrentId(position);
        // Removing before posting keeps one self-reposting chain; without it each call would add
        // another 60 ms loop.
        handler.removeCallbacks(mLyric);
        handler.postDelayed(mLyric, 60);
    }

    public void release() {

        // Call this last: it nulls the handler, which every posting path in this adapter
        // dereferences.
        handler.removeCallbacks(mLyric);
        handler = null;
        SearchLyricHelper.getInstance().clear();
    }

    public void setCurrentLyricId(String curId) {
        this.curId = curId;
    }

    public void setResetPending(boolean needReload) {

        this.needReload = needReload;
    }

    public void setOnLyricSelectListener(OnLyricSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the entity behind a tapped use button; the entry in use has no listener and never
     * reports.
     */
    public interface OnLyricSelectListener {

        public void onLyricSelected(SearchLyricSubEntity entity);

    }
}
