/*
 * Fills a horizontal strip of discover entrances and keeps it in step with queried data.
 * onViewCreated binds an EntranceAdapter to the shared entrances list and starts
 * loadEntrances(true). When that first query succeeds, its result is filtered and applied, and a
 * second query then runs with the flag false. When it fails, the five built-in entrances are shown
 * and the same second query runs. The second query's callbacks start no further query, so one load
 * makes at most two requests. Every path refills the same list and then calls adapter.setData.
 */
package com.zaltatro.ktv.android.song.delegate;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.HScrollFixRecyclerView;
import com.zaltatro.dto.sing.discover.DiscoverEntrance;
import com.zaltatro.dto.sing.discover.DiscoverEntranceList;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.DiscoverEntranceProtocol;
import com.zaltatro.ktv.android.song.adapter.EntranceAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscoverEntranceDelegate extends BaseDelegate {
    private HScrollFixRecyclerView recyclerView;
    private EntranceAdapter adapter;
    /**
     * This one list is given to the adapter at construction and is later cleared and refilled in
     * place, so it must not be replaced by another instance.
     */
    private List<DiscoverEntrance> entrances = new ArrayList<>();

    public DiscoverEntranceDelegate(KtvBaseFragment fragment) {
        super(fragment);
    }


    @Override
    public void onViewCreated(View parentView) {
        super.onViewCreated(parentView);
        this.recyclerView = (HScrollFixRecyclerView) parentView.findViewById(ResourceIds.ViewIds.discover_entrance_list);
        recyclerView.setDisallowIntercept(true);
        // A layout manager that is already attached is kept, and only a missing one is replaced by
        // a horizontal LinearLayoutManager.
        if (recyclerView.getLayoutManager() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }
        // The adapter must exist before loadEntrances runs, because the callbacks push new data
        // only when adapter is non-null.
        adapter = new EntranceAdapter(context, getFragment(), ResourceIds.LayoutIds.ktv_discover_entrance_item, entrances);
        recyclerView.setAdapter(adapter);
        loadEntrances(true);
    }

    /**
     * Copies the given items into the shared list, replacing what was there. Inside this class it
     * is reached only from applyEntranceList, and only with a non-empty filtered list. Before
     * onViewCreated the list is still filled but nothing is pushed to an adapter.
     */
    public void setEntrances(List<DiscoverEntrance> list) {
        entrances.clear();
        entrances.addAll(list);
        if (adapter != null) {
            adapter.setData(entrances);
        }
    }

    /**
     * Fallback set of five entrances, with codes 3, 2, 11, 1 and 4 in that display order. It is
     * used when the first query fails or when a result filters down to nothing. Code 11 is the one
     * findKRoomView looks for.
     */
    private void useDefaultEntrances() {
        DiscoverEntrance entrance = new DiscoverEntrance();
        entrance.setEntrance(3);
        entrance.setTitle("清唱");
        DiscoverEntrance entrance2 = new DiscoverEntrance();
        entrance2.setEntrance(2);
        entrance2.setTitle("合唱");
        DiscoverEntrance entrance3 = new DiscoverEntrance();
        entrance3.setEntrance(11);
        entrance3.setTitle("K房唱");
        DiscoverEntrance entrance4 = new DiscoverEntrance();
        entrance4.setEntrance(1);
        entrance4.setTitle("擂台赛");
        DiscoverEntrance entrance5 = new DiscoverEntrance();
        entrance5.setEntrance(4);
        entrance5.setTitle("已点");
        entrances.clear();
        entrances.add(entrance);
        entrances.add(entrance2);
        entrances.add(entrance3);
        entrances.add(entrance4);
        entrances.add(entrance5);
        if (adapter != null) {
            adapter.setData(entrances);
        }
    }

    /**
     * Returns the attached child whose entrance code is 11, or null when none is on screen. The
     * position comes from the icon's tag, and a tag that does not parse counts as 0.
     */
    public View findKRoomView() {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = recyclerView.getChildAt(i);
            View icon = view.findViewById(ResourceIds.ViewIds.discover_entrance_icon) != null ? view.findViewById(ResourceIds.ViewIds.discover_entrance_icon) : null;
            if (icon   != null) {
                // String concatenation turns a null tag into the text "null", which then falls
                // back to position 0.
                int position = StringUtils.parseInt(icon.getTag() + "", 0);
                DiscoverEntrance _item = position < adapter.getItemCount() && position > -1 ? adapter.getItem(position) : null;
                if (_item != null && _item.getEntrance() == 11) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * The flag is passed to queryDiscoverEntrance and also decides the chaining. With true, both
     * outcomes start a follow-up call with false. With false, a success still applies the data,
     * but a failure is ignored and the current entries stay.
     */
    private void loadEntrances(final boolean requestFromRemote) {
        new DiscoverEntranceProtocol(context).queryDiscoverEntrance(new DiscoverEntranceProtocol.DiscoverEntranceCallback() {
                                                                        @Override
                                                                        public void onSuccess(DiscoverEntranceList dataList) {
                                                                            applyEntranceList(dataList);
                                                                            if (requestFromRemote) {
                                                                                loadEntrances(false);
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFail(int err, String msg, ProtocolError error) {
                                                                            if (requestFromRemote) {
                                                                                useDefaultEntrances();
                                                                                loadEntrances(false);
                                                                            }
                                                                        }
                                                                    }

                , requestFromRemote);
    }


    /**
     * A null response, a null list, or a list whose every item is filtered out all lead to the
     * defaults. So the strip is never left empty after a successful query.
     */
    private void applyEntranceList(DiscoverEntranceList dataList) {
        List<DiscoverEntrance> list = dataList != null ? dataList.getEntranceList() : null;
        list = filterEntrances(list);
        if (!CollectionUtils.isEmpty(list)) {
            setEntrances(list);
        } else {
            useDefaultEntrances();
        }
    }

    /**
     * A null or empty input comes back unchanged. Otherwise a new list is built and the input is
     * not modified.
     */
    private List<DiscoverEntrance> filterEntrances(List<DiscoverEntrance> list) {
        if (CollectionUtils.isEmpty(list)) {
            return list;
        }
        List<DiscoverEntrance> result = new ArrayList<>();
        for (DiscoverEntrance entrance : list) {
            // Codes must lie in 1..12 before the validity lookup is asked. For example, codes [0,
            // 3, 13] keep only 3, and 3 survives only if SONG_ENTRANCE_VALID.get(3) is true.
            if (entrance == null || entrance.getEntrance() > 12 || entrance.getEntrance() <= 0) {
                continue;
            }
            if (DiscoverEntrance.SONG_ENTRANCE_VALID.get(entrance.getEntrance())) {
                result.add(entrance);
            }
        }
        return result;
    }

    /**
     * The adapter is null until onViewCreated. After the skin refresh, notifyDataSetChanged
     * rebinds the visible items so they pick up the new skin.
     */
    @Override
    public void updateSkin() {
        super.updateSkin();
        if (adapter != null) {
            adapter.refreshSkin();
            adapter.notifyDataSetChanged();
        }
    }
}
