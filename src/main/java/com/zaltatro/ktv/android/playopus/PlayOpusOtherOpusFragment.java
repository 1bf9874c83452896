/*
 * Lists one player's other opuses, leaving out the opus now playing, inside a scrollable
 * container. setPlayerId, also reached through setOwnerId, stores the player and starts
 * loadOpusList once the adapter exists. The loading flag allows one request at a time, and a
 * response for a player id that has since changed starts a new request instead of being shown. A
 * successful result is cached, filtered, posted on EventBus as an OpusBaseInfoListEvent and handed
 * to the adapter. onHiddenChanged, also driven by onVisibilityChanged, filters the cache again
 * after setOpusId and reloads when nothing has loaded or the last load failed.
 */
package com.zaltatro.ktv.android.playopus;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.PBOpusInfo;
import com.zaltatro.dto.sing.opus.SGetOpusList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseCanScrollFragment;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.playopus.adapter.OtherOpusAdapter;
import com.zaltatro.ktv.android.playopus.event.OpusBaseInfoListEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusListProtocol;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusPlayHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PlayOpusOtherOpusFragment extends KtvBaseCanScrollFragment implements ScrollableHelper.ScrollableContainer {

    private KtvPullToRefreshListView listView;
    private OtherOpusAdapter adapter;
    /**
     * Values 1 and 2 replace the adapter list and others append; only 1 is ever assigned here.
     */
    private int loadMode = 1;
    /**
     * The raw, unfiltered server list, kept so that onHiddenChanged can filter it again after the
     * opus id changes.
     */
    private List<PBOpusInfo> opusInfoList;
    private boolean loading = false;
    private int pageSize = 1;
    /**
     * The footer shows when the raw result has more than 10 entries, counted before filtering;
     * e.g. 11 shows it and 10 does not.
     */
    private final int moreThreshold = 10;
    private int playerId = 0;
    private long opusId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.km, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupListeners();
        // The inner list is configured after the adapter and listeners are attached.
        ListViewUtil.configure((ListView) listView.getRefreshableView());
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public boolean canSlide() {
        return false;
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // listView is null until onViewCreated has run.
        if (listView != null) {
            registerListView((AbsListView) listView.getRefreshableView());
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initViews(View view) {
        listView = (KtvPullToRefreshListView) view.findViewById(R.id.ayq);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setLoadMoreEnable(false);
        adapter = new OtherOpusAdapter(this);
        // The adapter is reset before it is attached to the list.
        adapter.reset();
        listView.setAdapter(adapter);
    }

    private void setupListeners() {

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (DebugLog.isDebug) {
                    DebugLog.logWithTag("PlayOpusOtherOpusFragment", "onPullUpToRefresh");
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PBOpusInfo pbOpusInfo = (PBOpusInfo) parent.getItemAtPosition(position);
                if (pbOpusInfo != null && pbOpusInfo.getBaseInfo() != null) {
                    // The adapter's whole list and the tapped position go to the player helper
                    // before the detail page opens.
                    OpusPlayHelper.playFrom(roomListEntity, adapter.getOpusList(), position);
                    // The fragment's own player id is passed as the owner, not an id read from the
                    // tapped item.
                    openOpusDetail(pbOpusInfo.getBaseInfo().getOpusId(), pbOpusInfo.getBaseInfo().getOpusHash(), playerId);
                }
            }
        });
    }

    private void openOpusDetail(long opusId, String opusHash, int playerId) {
        // Opus ids below 1 are ignored without opening anything.
        if (opusId >= 1) {
            Bundle bundle = new Bundle();
            bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
            bundle.putInt("PLAY_OWNER_ID_KEY", playerId);
            bundle.putString("PLAY_OPUS_HASH_KEY", opusHash);
            FragmentLauncher.start(PlayOpusFragment.class, bundle);
        }
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
        // Before the view exists, only the id is stored; onHiddenChanged loads later because the
        // adapter is not yet loaded and playerId is positive.
        if (adapter != null) {
            adapter.setPlayerId(playerId);
            loadOpusList();
        }
    }

    public void setGender(int gender) {
        adapter.setGender(gender);
    }

    private boolean listLoaded = false;

    /**
     * Clearing listLoaded makes the next show filter the cached list again against the new opus
     * id.
     */
    public void setOpusId(long opusId) {
        this.opusId = opusId;
        listLoaded = false;
    }

    private void loadOpusList() {
        if (DebugLog.isDebug) {
            DebugLog.logWithTag("PlayOpusOtherOpusFragment", "getOpusList");
        }
        // Only one request runs at a time. The flag is cleared in onSuccess and onFail.
        if (loading) {
            return;
        }
        loading = true;
        // The player id is captured so each callback can tell whether the player changed while the
        // request was in flight.
        final int requestPlayerId = playerId;
        final OpusListProtocol protocol = new OpusListProtocol(roomListEntity);
        // The start index is 0 and the page size is pageSize.
        protocol.loadOpusList(playerId, 0, pageSize, 11, false, new OpusListProtocol.Callback() {
            @Override
            public void onSuccess(SGetOpusList result) {
                // The flag is cleared before the stale check so that the reload below is not
                // turned away by the guard.
                loading = false;
                // A result for an old player is dropped and the current player is loaded instead;
                // e.g. a request for player 5 returning after a switch to player 8 loads player 8.
                if (requestPlayerId != playerId) {
                    loadOpusList();
                    return;
                }
                // A null result changes nothing on screen apart from the cleared loading flag.
                if (result != null) {
                    listView.onRefreshComplete();
                    adapter.setLoaded(true);
                    adapter.setError(false);
                    opusInfoList = result.getOpusInfo();
                    if (opusInfoList != null && opusInfoList.size() > moreThreshold) {
                        adapter.setHasFooter(true);
                    } else {
                        adapter.setHasFooter(false);
                    }
                    // Filtering also posts the kept base infos on EventBus.
                    List<PBOpusInfo> infoList = filterOpusList(opusInfoList);
                    // The transparent selector hides press highlights until real rows exist; the
                    // item selector is set only when rows exist.
                    listView.loadFinish(true);
                    ((ListView) listView.getRefreshableView()).setSelector(R.drawable.kg_transparent);
                    if (CollectionUtils.isNotEmpty(infoList)) {
                        if (DebugLog.isDebug) {
                            DebugLog.log("getOpusList success:" + result.getOpusInfo().size());
                        }
                        if (loadMode == 1 || loadMode == 2) {
                            adapter.setOpusList(infoList);
                        } else {
                            adapter.appendOpusList(infoList);
                        }
                        ((ListView) listView.getRefreshableView()).setSelector(R.drawable.kg_list_item_player_opus_selector);
                    } else {
                        // When nothing remains after filtering, the list is emptied and redrawn.
                        if (loadMode == 1 || loadMode == 2) {
                            adapter.setOpusList(infoList);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(int errCode, String msg, ProtocolError error) {
                if (DebugLog.isDebug) {
                    DebugLog.log("getOpusList fail:" + msg);
                }
                loading = false;
                // As in onSuccess, a stale failure is dropped and the current player is loaded.
                if (requestPlayerId != playerId) {
                    loadOpusList();
                    return;
                }
                listView.onRefreshComplete();
                adapter.setLoaded(true);
                adapter.setError(true);
                adapter.notifyDataSetChanged();
                // A toast is shown only when rows are on screen; with no rows, the adapter's error
                // state is what the user sees.
                if (!CollectionUtils.isEmpty(adapter.getOpusList())) {
                    ToastUtils.show(roomListEntity, msg);
                }
                // An empty list keeps the transparent selector, so there is no press highlight on
                // the error row.
                if (adapter.getOpusList().size() == 0) {
                    ((ListView) listView.getRefreshableView()).setSelector(R.drawable.kg_transparent);
                }
            }
        });
    }

    /**
     * Returns a new list, empty for null or empty input, that skips entries without base info and
     * the current opus. The event is posted on every call that keeps at least one entry, including
     * calls from onHiddenChanged.
     */
    private List<PBOpusInfo> filterOpusList(List<PBOpusInfo> list) {
        List<PBOpusInfo> filterList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(list)) {
            List<OpusBaseInfo> baseInfoList = new ArrayList<>();
            for (PBOpusInfo info : list) {
                if (info == null || info.getBaseInfo() == null) {
                    continue;
                }
                // Leave out the opus that is currently being played
                if (info.getBaseInfo().getOpusId() == opusId) {
                    continue;
                }
                filterList.add(info);
                baseInfoList.add(info.getBaseInfo());
            }
            if (baseInfoList.size() > 0) {
                EventBus.getDefault().post(new OpusBaseInfoListEvent(baseInfoList));
            }
        }
        return filterList;
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // After setOpusId, the cached raw list is filtered again once, so the newly playing
            // opus drops out without a network call.
            if (!listLoaded && CollectionUtils.isNotEmpty(opusInfoList)) {
                adapter.setOpusList(filterOpusList(opusInfoList));
                listLoaded = true;
            }
            if (adapter != null) {
                // Any loading state in the adapter is stopped before the reload decision below.
                adapter.stopLoading();
            }
            // A reload runs only when the list never loaded or the last load failed, and a
            // positive player id is known.
            if (adapter != null && (!adapter.getLoaded() || adapter.getError()) && playerId > 0) {
                adapter.setPlayerId(playerId);
                loadOpusList();
            }
            // The footer spinner shows only in append mode while a request runs; loadMode stays 1
            // here, so it is hidden.
            if (listView != null && loadMode == 3 && loading) {
                listView.showFootLoading();
            } else if (listView != null) {
                listView.hiddenFootLoading();
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Visibility is mapped onto onHiddenChanged as its inverse, so both paths share the same
        // show logic.
        onHiddenChanged(!visible);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false until the view exists; otherwise it asks the inner list whether it can
        // scroll in that direction.
        return listView != null && ViewCompat.canScrollVertically(listView.getRefreshableView(), direction);
    }

    @Override
    public View getScrollableView() {
        // Returns null until the view has been created.
        return listView != null ? listView.getRefreshableView() : null;
    }

    public void setOwnerId(int ownerId) {
        // Setting the owner works the same as setPlayerId, including starting a load once the
        // adapter exists.
        setPlayerId(ownerId);
    }

    /** The owner's sex (1 male, 0 female, else unknown): the empty list names the owner by it. */
    private int ownerSex = -1;

    /**
     * The sex is stored in ownerSex and also passed to the adapter through setGender.
     */
    public void setSex(int sex) {
        ownerSex = sex;
        setGender(sex);
    }

    public int getListPosition() {
        return ownerSex;
    }

    public int getOwnerId() {
        return playerId;
    }
}
