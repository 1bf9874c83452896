/*
 * Connects an expandable competition-opus list to the shared global player. It creates the
 * adapter, routes row taps (play, canvass, inline play toggle, open a player's zone) and mirrors
 * playback state back into the list. Positions are flat indices into adapter.getAllOpus(),
 * obtained through getRealPosition2. currentPosition marks the focused row, pausedPosition the
 * last paused row so that a second start resumes instead of restarting, and the playing flag is
 * exposed through isPlaying. Player callbacks from the base class feed onPlayStatusChanged and
 * resyncPlayState; the latter realigns currentPosition with the player's current opus by its id.
 */
package com.zaltatro.ktv.android.audition.delegate;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.audition.CompetitionOpusInfo;
import com.zaltatro.dto.sing.audition.OrganizationFinalistItem;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.adapter.GroupCorpsDynamicAdapter;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.KtvPTRExpandableListView;
import com.zaltatro.ktv.android.match.helper.ShareDialogHelper;
import com.zaltatro.ktv.android.nearby.delegate.DynamicBaseDelegate;
import com.zaltatro.ktv.android.playopus.PlayOpusFragment;
import com.zaltatro.ktv.android.song.entity.KtvGenericOpus;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.EventRecordServiceTwo;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

public class SchoolPkRankDelegate extends DynamicBaseDelegate {
    private GroupCorpsDynamicAdapter adapter;
    /**
     * Flat index of the focused row, or -1 when there is none.
     */
    private int currentPosition = -1;
    private boolean playing;
    /**
     * Set when playback pauses; startPlay compares against it to resume rather than starting the
     * list over.
     */
    private int pausedPosition = -1;
    private int playPosition = -1;
    /**
     * Value 0 or 1 chooses which statistics events are sent; other values send none for play taps.
     */
    private int listType = 0;
    private KtvPTRExpandableListView listView;

    /**
     * construct
     *
     * @param fragment {@link KtvBaseFragment}
     * @param listView {@link KtvPTRExpandableListView}
     * @param listType
     */
    public SchoolPkRankDelegate(KtvBaseFragment fragment, KtvPTRExpandableListView listView, int listType) {
        // The adapter receives this delegate before it is attached to the list. playDelegate is
        // assigned after setupClickListener, which is fine because the listener only uses it when
        // a tap happens later.
        super(fragment);
        this.listType = listType;
        this.listView = listView;
        adapter = new GroupCorpsDynamicAdapter(fragment, listView);
        adapter.setDelegate(this);

        ((ExpandableListView) this.listView.getRefreshableView()).setAdapter(adapter);
        setupClickListener();
        //初始化
        playDelegate = KtvOpusGlobalPlayDelegate.getInstance(context);
    }

    /**
     * Passes the flag to the adapter's action visibility setting; the adapter is always non-null
     * after construction.
     */
    public void setAdapterFlag(boolean flag) {
        if (null != adapter) {
            adapter.setActionVisible(flag);
        }
    }

    /** Whether the list asks for more rows when scrolled to its end. */
    public void setLoadMoreEnabled(boolean enabled) {
        if (listView != null) {
            listView.setLoadMoreEnable(enabled);
        }
    }

    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public GroupCorpsDynamicAdapter getAdapter() {
        return adapter;
    }


    private void setupClickListener() {
        adapter.setOpusClickListener(new GroupCorpsDynamicAdapter.OpusClickListener() {
            @Override
            public void onOpusClick(int groupPosition, int childPosition, final CompetitionOpusInfo info, View view) {
                if (info == null || info.getOpusBaseInfo() == null) {
                    return;
                }
                final OpusBaseInfo opusBaseInfo = info.getOpusBaseInfo();
                Bundle tempB;
                int i = view.getId();

                // Starts list playback from this opus, sends the event for the list type, then
                // opens the playback screen with the opus id, name and hash.
                if (i == R.id.d_) {  // 播放作品
                    playOpus(info);

                    if (listType == 0) {
                        KtvStatistics.onEvent(context, "ktv_schoolpk_homepage_schoolsong2");

                    } else if (listType == 1) {
                        KtvStatistics.onEvent(context, "ktv_schoolpk_situation_rankingsong_click");

                    }
                    tempB = new Bundle();
                    tempB.putLong("PLAY_OPUS_ID_KEY", opusBaseInfo.getOpusId());
                    tempB.putString("PLAY_OPUS_NAME_KEY", opusBaseInfo.getOpusName());
                    tempB.putString("PLAY_OPUS_HASH_KEY", opusBaseInfo.getOpusHash());
                    getFragment().startFragment(PlayOpusFragment.class, tempB);
                } else if (i == R.id.cy) {  // 拉票

                    canvassOpus(opusBaseInfo);
                } else if (i == R.id.df) {
                    // The tapped view, or a CheckBox held in its tag, is what toggleOpusPlay
                    // updates.
                    CheckBox cb;
                    if (view.getId() == R.id.db) {
                        if (!(view.getTag() instanceof CheckBox)) {
                            return;
                        }
                        cb = (CheckBox) view.getTag();
                    } else {
                        cb = (CheckBox) view;
                    }
                    toggleOpusPlay(groupPosition, childPosition, cb);
                } else if (i == R.id.db || i == R.id.dc) {
                    // Opens a zone only when the group object is an OrganizationFinalistItem that
                    // has a player.
                    Object groupObj = adapter.getGroup(groupPosition);
                    OrganizationFinalistItem finalistItem = null;
                    if (groupObj instanceof OrganizationFinalistItem) {
                        finalistItem = (OrganizationFinalistItem) groupObj;
                    }
                    if (null != finalistItem && null != finalistItem.getPlayer()) {
                        ZoneNavigator.openZone(finalistItem.getPlayer().getPlayerId());
                    }
                }
            }

        });
    }

    /**
     * 播放opus
     *  @param info {@link CompetitionOpusInfo}
     */
    private void playOpus(CompetitionOpusInfo info) {
        // Finds the clicked opus by equals in the flattened list and starts playback from that
        // index. An opus that is not in the list, or a null list, starts nothing.
        List<CompetitionOpusInfo> opusList = adapter.getAllOpus();
        if (opusList != null) {
            for (int i = 0; i < opusList.size(); i++) {
                if (opusList.get(i).equals(info)) {
                    OpusPlayHelper.playFrom(context, opusList, i);
                    return;
                }
            }
        }
    }

    /**
     * 拉票
     *
     * @param opusBaseInfo {@link OpusBaseInfo}
     */
    private void canvassOpus(OpusBaseInfo opusBaseInfo) {
        // 开启拉票面板
        if (listType == 0 || listType == 1) {
            // Both list types send the same event here.
            KtvStatistics.onEvent(context, "ktv_schoolpk_homepage_canvass");
        }
        new ShareDialogHelper(context, opusBaseInfo, 2).show();
    }

    /**
     * 全局播单播放控件
     */
    private KtvOpusGlobalPlayDelegate playDelegate;


    /**
     * fragment上来
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Realigns the list with whatever the player holds when the fragment returns.
        resyncPlayState();
    }

    /**
     * 设置列表播放按钮
     *
     * @param groupPosition
     * @param childPosition
     * @param cb
     */
    private void toggleOpusPlay(int groupPosition, int childPosition, CheckBox cb) {
        // 5: 正在播放
        if (EventRecordServiceTwo.getInstance().getPlayStatus() == 5
                && currentPosition == adapter.getRealPosition2(groupPosition, childPosition)) {
            // The focused row is already playing, so tapping it pauses.
            pausePlay();
            cb.setEnabled(true);
        } else {
            // Clears the old focus so the newly tapped row does not inherit it. Without network,
            // the box is unchecked and a toast is shown instead of playing.
            resetState();

            if (!NetworkUtils.isNetworkAvailable(context)) {
                cb.setChecked(false);
                ToastUtils.showToast(context, R.string.ktv_no_net);
            } else {
                startPlay(groupPosition, childPosition);
            }
        }
    }

    /**
     * get current play position
     *
     * @return
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * get play sign
     *
     * @return {@link #playing}
     */
    public boolean isPlaying() {
        return playing;
    }

    /**
     * pause play
     */

    public void pausePlay() {
        // Only asks the player to pause; the state fields change later, when status 6 reaches
        // onPlayStatusChanged.
        playDelegate.pause();
    }

    /**
     * 停止播放
     */
    private void stopPlayback() {
        playDelegate.stopPlay();
    }

    /**
     * 开始播放
     *
     * @param groupPosition
     * @param childPosition
     */
    public void startPlay(int groupPosition, int childPosition) {

        DebugLog.debug("MyGroupCorpsDynamicDelegate", "startPlay 开始播放: groupPosition = " + groupPosition + ", childPosition = " + childPosition);

        // Example: if row 3 was paused (pausedPosition 3) and is tapped again, playCurrent resumes
        // it. Any other row restarts list playback from its flat index. Without network, only
        // currentPosition changes.
        currentPosition = adapter.getRealPosition2(groupPosition, childPosition);
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (pausedPosition != currentPosition) {
                OpusPlayHelper.playFrom(context, adapter.getAllOpus(), currentPosition);
            } else {
                playCurrent();
            }
        }
    }

    private void playCurrent() {
        if (currentPosition >= 0) {
            getFragment().prepareToPlay();
            playDelegate.play();
        }
        // Cleared even when nothing was played, so the next start goes through playFrom.
        pausedPosition = -1;
    }

    /**
     * 停止并重置列表便捷状态
     */
    public void stopAndReset() {
        // Stops the player first, then clears the list focus and the playing flag.
        stopPlayback();
        resetState();
    }

    /**
     * 重置便捷状态
     */
    public void resetState() {
        // Leaves pausedPosition as it is, so a later start of that row still resumes.
        playing = false;
        refreshAdapter(false);
        currentPosition = -1;
    }

    /**
     * Same reset as resetState, but it refreshes even an empty adapter.
     */
    private void clearPlayState() {
        playing = false;
        currentPosition = -1;
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置为暂停状态
     */
    public void setPaused() {
        playing = false;
        refreshAdapter(false);
    }

    /**
     * 设置为播放状态
     */
    public void setPlaying() {
        playing = true;
        refreshAdapter(true);

    }

    /**
     * refresh adapter
     *
     * @param losePlay not used, the adapter is refreshed either way
     */
    public void refreshAdapter(boolean losePlay) {
        // Skips the refresh when the adapter is null or empty.
        if (null != adapter && !adapter.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    private void resyncPlayState() {
        syncPlayState();
    }

    /**
     * 同步播放状态
     */
    public void syncPlayState() {
        // Does nothing when the player has no current opus or the list is empty. If the focused
        // row holds the player's opus (same ktv opus id), the playing state follows status 5. If
        // the row holds a different opus, or no row is focused, the row is looked up by id. A
        // focus beyond the list end, or a row without opus info, leaves the state unchanged.
        KtvGenericOpus currentOpus = playDelegate.getCurrentOpus();

        if (null != currentOpus && !CollectionUtils.isEmpty(adapter.getAllOpus())) {
            if (currentPosition > -1) {

                List<CompetitionOpusInfo> opus = adapter.getAllOpus();
                if (opus.size() > currentPosition) {
                    CompetitionOpusInfo opusInfo = opus.get(currentPosition);

                    if (opusInfo != null && opusInfo.getOpusBaseInfo() != null) {
                        if (opusInfo.getOpusBaseInfo().getKtvOpusId() == currentOpus.getKtvOpusId()) {
                            if (EventRecordServiceTwo.getInstance().getPlayStatus() == 5) {
                                setPlaying();
                            } else {
                                playing = false;
                                refreshAdapter(false);
                            }

                        } else {
                            // 根据id选中position
                            selectOpusById(currentOpus.getKtvOpusId());
                        }
                    }
                }

            } else {
                selectOpusById(currentOpus.getKtvOpusId());
            }
        }
    }

    /**
     * 根据opus id选中opus
     *
     * @param opusId opus id
     */
    private void selectOpusById(long opusId) {
        // A result of -1 leaves the focus unchanged; a found row becomes current without touching
        // the playing flag.
        int pos = findPositionByOpusId(opusId);

        if (pos > -1) {
            currentPosition = pos;
            playPosition = pos;
            if (null != adapter && !adapter.isEmpty()) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 根据opus id查找其所在位置
     *
     * @param opusId opus id
     * @return 位置索引
     */
    public int findPositionByOpusId(long opusId) {
        // Linear scan that skips null entries and entries without base info, and returns the first
        // match or -1.
        List<CompetitionOpusInfo> opus = adapter.getAllOpus();
        if (opus != null) {
            int size = opus.size();
            for (int i = 0; i < size; i++) {
                if (opus.get(i) != null) {
                    OpusBaseInfo opusInfo = opus.get(i).getOpusBaseInfo();

                    if (opusInfo != null
                            && opusInfo.getKtvOpusId() == opusId) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 播放状态变化
     *
     * @param status 5: 播放, 6: 暂停, 8: 停止
     */
    public void onPlayStatusChanged(int status) {
        // Playing copies the focus into playPosition; pause remembers the focused row so it can be
        // resumed; stop clears both the focus and the flag. Any other code is ignored.
        switch (status) {
            case 5:
                DebugLog.debug("MyGroupCorpsDynamicDelegate", "onPlayInfo And KPLAYER_STATUS_PLAYING and currentPlayPosition is " + currentPosition);
                playPosition = currentPosition;
                setPlaying();
                break;
            case 6:
                DebugLog.debug("MyGroupCorpsDynamicDelegate", "onPlayInfo And KPLAYER_STATUS_PAUSE and currentPlayPosition is " + currentPosition);
                pausedPosition = currentPosition;
                setPaused();
                break;
            case 8:
                DebugLog.debug("MyGroupCorpsDynamicDelegate", "onPlayInfo And KPLAYER_STATUS_STOP and currentPlayPosition is " + currentPosition);
                clearPlayState();
                break;
            default:
                break;
        }
    }

    public void pauseChild(int groupPosition, int childPosition) {
        // Both arguments are ignored; it only acts when a row is focused.
        if (currentPosition >= 0) {
            pausedPosition = currentPosition;
            setPaused();
        }
    }

    @Override
    protected void onPrepared() {
        resyncPlayState();
    }

    @Override
    protected void onPlayerInfo(int arg1, int arg2) {
        // The second argument carries the status code.
        onPlayStatusChanged(arg2);
    }

    @Override
    protected void onCompletion() {
        // Finished playback clears the focus and the flag but keeps pausedPosition.
        resetState();
    }

    @Override
    protected void onPlayError(int arg1, int arg2) {
        pauseChild(arg1, arg2);
    }

    @Override
    protected void onPlayProgress(int arg1, int arg2) {
        stopAndReset();
    }
}
