/*
 * Shows a horizontal row of discovery entrances and loads them from the server. initView sets up
 * the recycler view and an adapter over the shared entrances list, then starts a request flagged
 * as the first load. Whatever finishes that first request triggers exactly one more request
 * without the flag. Results are filtered, and an empty result falls back to a fixed set of five
 * default entrances. findOrderedItemView then searches the visible rows for the entrance of type
 * 4.
 */
package com.zaltatro.ktv.android.song.delegates;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.HScrollFixRecyclerView;
import com.zaltatro.dto.sing.discover.DiscoverEntrance;
import com.zaltatro.dto.sing.discover.DiscoverEntranceList;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.EntranceListRequest;
import com.zaltatro.ktv.android.song.adapter.EntranceAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class EntranceListPresenter extends KtvBaseDelegate {

    /**
     * Created in initView; until then, list updates only change the entrances list.
     */
    private EntranceAdapter adapter;
    private HScrollFixRecyclerView recyclerView;
    /**
     * The adapter is given this same list instance, so every update clears and refills it in place
     * rather than replacing it.
     */
    private List<DiscoverEntrance> entrances = new ArrayList<>();

    public EntranceListPresenter(KtvBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        recyclerView = (HScrollFixRecyclerView) view.findViewById(ResourceIds.ViewIds.entranceRecyclerView);
        recyclerView.setDisallowIntercept(true);

        // Only installs a horizontal linear layout when none is already set, so a manager
        // configured elsewhere is kept.
        if (recyclerView.getLayoutManager() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
            layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
        }
        adapter = new EntranceAdapter(hostActivity, getFragment(), ResourceIds.LayoutIds.entranceItem, entrances);
        recyclerView.setAdapter(adapter);

        // Loading starts only once the views exist, so the callbacks can refresh the adapter.
        requestEntrances(true);
    }

    public void setEntrances(List<DiscoverEntrance> list) {
        entrances.clear();
        entrances.addAll(list);
        if (adapter != null)
            adapter.setList(entrances);
    }

    /**
     * Used when the first request fails or a response leaves nothing after filtering. It replaces
     * the current contents with five fixed types in this order: 3, 2, 11, 1, 4.
     */
    private void showDefaultEntrances() {
        DiscoverEntrance liveEntrance = new DiscoverEntrance();
        liveEntrance.setEntrance(3);
        liveEntrance.setTitle("清唱");

        DiscoverEntrance chorusEntrance = new DiscoverEntrance();
        chorusEntrance.setEntrance(2);
        chorusEntrance.setTitle("合唱");

        DiscoverEntrance kEntrance = new DiscoverEntrance();
        kEntrance.setEntrance(11);
        kEntrance.setTitle("K房唱");

        DiscoverEntrance danceEntrance = new DiscoverEntrance();
        danceEntrance.setEntrance(1);
        danceEntrance.setTitle("打擂");

        DiscoverEntrance orderEntrance = new DiscoverEntrance();
        orderEntrance.setEntrance(4);
        orderEntrance.setTitle("已点");

        entrances.clear();
        entrances.add(liveEntrance);
        entrances.add(chorusEntrance);
        entrances.add(kEntrance);

        entrances.add(danceEntrance);
        entrances.add(orderEntrance);

        if (adapter != null){
            adapter.setList(entrances);
        }
    }

    /**
     * Checks only the rows currently attached to the recycler view, so an entrance scrolled out of
     * view is not found and null is returned.
     */
    public View findOrderedItemView() {
        int TAGE = 4;
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = recyclerView.getChildAt(i);

            View tagView = null;
            if (childView.findViewById(ResourceIds.ViewIds.entranceItemTag) != null){
                tagView = childView.findViewById(ResourceIds.ViewIds.entranceItemTag);
            }
            if (tagView != null){
                // The tag holds the row's adapter position and is read as text with 0 passed as
                // the fallback. For example, a tag of 2 reads adapter item 2.
                int tag = StringUtils.parseInt("" + tagView.getTag(), 0);
                // The bounds check keeps a stale or out-of-range tag from reaching getItem.
                DiscoverEntrance entrance = (tag < adapter.getItemCount() && tag > -1) ? adapter.getItem(tag) : null;
                if (entrance != null && entrance.getEntrance() == TAGE){
                    return childView;
                }
            }
        }
        return null;
    }

    private void requestEntrances(final boolean firstLoad) {
        EntranceListRequest request = new EntranceListRequest(hostActivity);
        EntranceListRequest.EntranceListCallback callback =
                new EntranceListRequest.EntranceListCallback() {
                    @Override
                    public void success(Object result) {
                        onEntranceListLoaded((DiscoverEntranceList) result);
                    }

                    // The call to requestEntrances here runs only after the result has been
                    // applied.
                    public void onEntranceListLoaded(DiscoverEntranceList result) {
                        EntranceListPresenter.this.applyEntranceList(result);

                        // after the first load, request once more with the flag cleared
                        if (firstLoad) {
                            requestEntrances(false);
                        }
                    }

                    @Override
                    public void fail(int status, String msg, ProtocolError protocolErr) {
                        if (firstLoad) {
                            showDefaultEntrances();
                            requestEntrances(false);
                        }
                    }
                };
        // The firstLoad flag is also passed to the request, so the first call and its follow-up
        // can be sent differently.
        request.send(callback, firstLoad);
    }

    private void applyEntranceList(DiscoverEntranceList result) {
        List<DiscoverEntrance> list = result != null ? result.getEntranceList() : null;
        // Filtering can leave an empty list, which is then handled the same as a missing response.
        list = filterEntrances(list);
        if (!CollectionUtils.isEmpty(list)) {
            setEntrances(list);
        } else {
            showDefaultEntrances();
        }
    }

    /**
     * Builds a new list, skipping nulls and out-of-range types. For example, types 3, 0, 15 and 2
     * become 3 and 2. A null or empty input is returned unchanged, so applyEntranceList then shows
     * the defaults.
     */
    private List<DiscoverEntrance> filterEntrances(List<DiscoverEntrance> entrances) {
        if (!CollectionUtils.isEmpty(entrances)){
            List<DiscoverEntrance> mList = new ArrayList<>();
            for (DiscoverEntrance entrance: entrances){
                if (entrance == null) continue;
                // only entrance types 1 to 11 are kept
                if (entrance.getEntrance() > 11) continue;
                if (entrance.getEntrance() <= 0) continue;
                mList.add(entrance);
            }
            return mList;
        }
        return entrances;
    }



}
