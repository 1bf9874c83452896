/*
 * Builds the "my contribution" page: a header holding a recommended, a finished and a hot section,
 * added above a grid list, with each section filled by its own ContributeOpusProtocol request.
 * onResume, and the retry button on the empty view, show loading, read the user id and send all
 * three requests. Each answer sets its bit in loadedMask, then shows or clears its own section and
 * calls showEmptyState or showError. Those two methods act only once all three bits are set, and
 * then choose between the empty view, the error view or a toast. A click on an item sets the play
 * list from that adapter's items and opens the opus. The "more" buttons open fuller list
 * fragments. A successful ContributeEvent of type 3 or 4 reloads only the recommended section.
 */
package com.zaltatro.ktv.android.contribute.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpus;
import com.zaltatro.dto.sing.ads.ContributeRecommendOpusList;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.StringIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.helper.KtvNavigator;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.contribute.ContributeRecommendOpusFragment;
import com.zaltatro.ktv.android.contribute.HotContributeFragment;
import com.zaltatro.ktv.android.contribute.adapter.ContributeOpusGridAdapter;
import com.zaltatro.ktv.android.contribute.adapter.ContributeOpusListAdapter;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.event.contribute.ContributeEvent;
import com.zaltatro.ktv.android.protocol.contribute.ContributeOpusProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusListHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class ContributeListDelegate extends KtvBaseDelegate implements
        View.OnClickListener {

    /**
     * The footers, sections and lists all start GONE, and each one is shown only by its own
     * request's success callback.
     */
    private View recommendFooter;
    private View finishedFooter;

    private View recommendSection;
    private View finishedSection;
    private View gridSection;

    private TextView recommendCountText;
    private TextView finishedCountText;

    private LinearListView recommendList;
    private LinearListView finishedList;

    private View recommendMoreButton;
    private View finishedMoreButton;
    private View hotMoreButton;

    private KtvEmptyView emptyView;

    private KtvPTRGridListView gridListView;
    private ContributeOpusGridAdapter gridAdapter;

    private ContributeOpusListAdapter recommendAdapter;
    private ContributeOpusListAdapter finishedAdapter;

    // bits 2, 4 and 8 are set once the recommended, finished and hot requests have answered
    private int loadedMask = 1;

    /**
     * This id is read from UserInfoHelper before each full load and is used by all three requests
     * in that round.
     */
    private int userId;

    /**
     * The grid list belongs to the fragment. This delegate configures it and adds the inflated
     * header above its items.
     */
    public ContributeListDelegate(KtvBaseFragment fragment, KtvPTRGridListView refreshGridlistView) {
        super(fragment);
        this.gridListView = refreshGridlistView;

    }

    /**
     * Type 1 opens the recommended list and type 2 the finished list, as chosen in onClick.
     */
    private void openMoreList(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        FragmentLauncher.startFragment(ContributeRecommendOpusFragment.class, bundle);
    }

    public void onClick(View v) {
        if (v == recommendMoreButton) {
            openMoreList(1);
        } else if (v == finishedMoreButton) {
            openMoreList(2);
        } else if (v == hotMoreButton) {
        	// The hot list opens with a null bundle, unlike the typed lists, which pass a bundle
        	// holding "type".
        	FragmentLauncher.startFragment(HotContributeFragment.class, null);
        }
    }

    public void onViewCreated(View view) {
        super.onViewCreated(view);
        LayoutInflater inflater = LayoutInflater.from(hostActivity);
        // The header is inflated without a parent. initViews later attaches it to the grid list as
        // a header view.
        View headerView = inflater.inflate(LayoutIds.contribute_list_header, null);
        initViews(headerView);
        bindListeners();
    }

    private void initViews(View view) {
        // Pull-to-refresh and load-more are both turned off. Data is reloaded only on resume,
        // through the retry button, or by a ContributeEvent.
        gridListView.setMode(PullToRefreshBase.Mode.DISABLED);
        gridListView.setLoadMoreEnable(false);

        gridAdapter = new ContributeOpusGridAdapter(hostActivity);
        gridListView.setAdapterByDisPlayMode(gridAdapter, 1);

        recommendSection = view.findViewById(ViewIds.contribute_recommend_section);
        recommendSection.setVisibility(View.GONE);

        recommendFooter = view.findViewById(ViewIds.contribute_recommend_footer);
        recommendFooter.setVisibility(View.GONE);

        // The title is looked up inside its own section. The recommended and finished sections use
        // the same child ids, so searching the whole header would return the same title view for
        // both.
        recommendCountText = (TextView) recommendSection
                .findViewById(ViewIds.section_title);

        recommendList = (LinearListView) view.findViewById(ViewIds.contribute_recommend_list);
        recommendList.setOrientation(1);
        recommendList.setVisibility(View.GONE);

        recommendMoreButton = recommendSection.findViewById(ViewIds.section_more);
        recommendMoreButton.setVisibility(View.GONE);
        recommendAdapter = new ContributeOpusListAdapter(hostActivity);
        recommendList.setAdapter(recommendAdapter);

        finishedSection = view.findViewById(ViewIds.contribute_finished_section);
        finishedSection.setVisibility(View.GONE);

        finishedFooter = view.findViewById(ViewIds.contribute_finished_footer);
        finishedFooter.setVisibility(View.GONE);

        // This is scoped to finishedSection for the same reason as the recommended title.
        finishedCountText = (TextView) finishedSection.findViewById(ViewIds.section_title);

        finishedList = (LinearListView) view.findViewById(ViewIds.contribute_finished_list);
        finishedList.setOrientation(1);
        finishedList.setVisibility(View.GONE);

        finishedMoreButton = finishedSection.findViewById(ViewIds.section_more);
        finishedMoreButton.setVisibility(View.GONE);

        finishedAdapter = new ContributeOpusListAdapter(hostActivity);
        finishedList.setAdapter(finishedAdapter);

        gridSection = view.findViewById(ViewIds.contribute_hot_section);
        gridSection.setVisibility(View.GONE);

        hotMoreButton = gridSection.findViewById(ViewIds.section_more);
        // Hidden until a hot result of six items shows it.
        hotMoreButton.setVisibility(View.GONE);

        emptyView = (KtvEmptyView) view.findViewById(ViewIds.empty_view);
        // The empty view starts fully hidden, and onResume switches it to loading.
        emptyView.hideAllView();
        emptyView.setEmptyMessage(hostActivity.getString(StringIds.contribute_empty));

        // The header is added only after every section inside it has been set to GONE.
        gridListView.addHeaderView(view);
    }

    private void bindListeners() {
        emptyView.setErrorViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats the onResume path. It shows loading, reads the current user id
                // again and sends all three requests.
                emptyView.showLoading();
                userId = UserInfoHelper.getUserId();
                loadAll();
            }
        });

        recommendList
                .setOnItemClickListener(new LinearListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(LinearListView parent, View view,
                            int position, long id) {
                        ContributeRecommendOpus data = (ContributeRecommendOpus) recommendAdapter
                                .getItemT(position);
                        // A tap on a row without base info does nothing, so no play list is set
                        // and no statistics event is sent.
                        if (data == null || data.getOpusBaseInfo() == null) {
                            return;
                        }
                        // The play list is the adapter's full list with the tapped position, so
                        // playback starts at that item. For example, tapping position 1 of two
                        // starts at the second item.
                        OpusListHelper.setPlayList(hostActivity,
                                recommendAdapter.getItems(), position);
                        KtvStatistics.onEvent(hostActivity, "ktv_my_contribute_recommended_click");
                        KtvNavigator.openOpus(data.getOpusBaseInfo());
                    }

                });

        finishedList
                .setOnItemClickListener(new LinearListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(LinearListView parent, View view,
                            int position, long id) {
                        ContributeRecommendOpus data = (ContributeRecommendOpus) finishedAdapter
                                .getItemT(position);
                        if (data == null || data.getOpusBaseInfo() == null) {
                            return;
                        }
                        OpusListHelper.setPlayList(hostActivity,
                                finishedAdapter.getItems(), position);
                        KtvStatistics.onEvent(hostActivity, "ktv_my_contribute_finished_click");
                        KtvNavigator.openOpus(data.getOpusBaseInfo());
                    }

                });

        ((KtvGridListView) gridListView.getRefreshableView())
                .setOnGridItemClickListener(new KtvGridListView.OnGridItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                    	ContributeRecommendOpus data = (ContributeRecommendOpus) gridAdapter.getItemT(position);
                    	if (data == null || data.getOpusBaseInfo() == null) {
                    		return;
                    	}
                        OpusListHelper.setPlayList(hostActivity,
                        		gridAdapter.getItems(), position);
                        KtvStatistics.onEvent(hostActivity, "ktv_my_contribute_hot_click");

                        KtvNavigator.openOpus(data.getOpusBaseInfo());
                    }
                });

        recommendMoreButton.setOnClickListener(this);
        finishedMoreButton.setOnClickListener(this);
        hotMoreButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null empty view means onViewCreated has not run yet. Loading is skipped then, because
        // every callback writes into views.
        if (emptyView == null) {
            return;
        }
        emptyView.showLoading();
        userId = UserInfoHelper.getUserId();
        loadAll();
    }

    private void loadAll() {
        // Resetting to 1 clears bits 2, 4 and 8. The completion checks then wait for all three
        // answers of this new round and ignore the previous round.
        loadedMask = 1;
        loadRecommendOpus();
        loadFinishedOpus();
        loadHotOpus();
    }

    private void loadRecommendOpus() {
        // A new protocol object is created for each request. Repeated loads therefore send
        // separate requests that all write into the same views.
        ContributeOpusProtocol opusProtocol = new ContributeOpusProtocol(
                hostActivity);
        opusProtocol.request(userId, 0l,
                2,
                1,
                new ContributeOpusProtocol.Callback() {

                    @Override
                    public void success(Object results) {
                        onResult((ContributeRecommendOpusList) results);
                    }

                    public void onResult(ContributeRecommendOpusList result) {
                        // The bit is set before the result is checked, so an empty answer or a
                        // null answer still counts as answered.
                        loadedMask |= 2;
                        if (result == null
                                || CollectionUtils.isEmpty(result
                                .getOpusList())) {
                            // The adapter is emptied rather than left with old items, so that
                            // isAllEmpty sees this section as empty.
                            recommendAdapter.setList(new ArrayList<ContributeRecommendOpus>());
                            recommendSection.setVisibility(View.GONE);
                            recommendFooter.setVisibility(View.GONE);
                            showEmptyState();
                            return;
                        }
                        // Any section that has items hides the loading, empty or error state, even
                        // before the other requests have answered.
                        emptyView.hideAllView();
                        // At most two items are shown. For example, five returned items leave only
                        // the first two in the adapter.
                        if (result.getOpusList().size() > 2) {
                            recommendAdapter.setList(result.getOpusList()
                                    .subList(0, 2));
                        } else {
                            recommendAdapter.setList(result.getOpusList());
                        }
                        recommendSection.setVisibility(View.VISIBLE);
                        recommendFooter.setVisibility(View.VISIBLE);
                        recommendList.setVisibility(View.VISIBLE);

                        // The title and the "more" button use the server's opusCount, not the list
                        // size. A count of 5 with two items shown displays the button.
                        int count = result.getOpusCount();
                        recommendCountText.setText(hostActivity.getString(
                                StringIds.contribute_recommend_count, count));
                        // "More" appears only when the server's total goes beyond the two shown.
                        recommendMoreButton.setVisibility(count > 2 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void fail(int what, String error,
                            ProtocolError errType) {
                        // A failure also counts as answered. The adapter keeps the items from the
                        // previous load, so isAllEmpty is judged on those.
                        loadedMask |= 2;
                        showError(what, error);
                    }

                });
    }

    private void loadFinishedOpus() {
        ContributeOpusProtocol opusProtocol = new ContributeOpusProtocol(
                hostActivity);
        opusProtocol.request(userId, 0l,
                1,
                2,
                new ContributeOpusProtocol.Callback() {

                    @Override
                    public void success(Object results) {
                        onResult((ContributeRecommendOpusList) results);

                    }

                    public void onResult(ContributeRecommendOpusList result) {
                        loadedMask |= 4;
                        if (result == null
                                || CollectionUtils.isEmpty(result
                                .getOpusList())) {
                            finishedAdapter.setList(new ArrayList<ContributeRecommendOpus>());
                            finishedSection.setVisibility(View.GONE);
                            finishedFooter.setVisibility(View.GONE);
                            showEmptyState();
                            return;
                        }
                        emptyView.hideAllView();
                        // Unlike the recommended section, the finished section shows every
                        // returned item without trimming.
                        finishedAdapter.setList(result.getOpusList());
                        finishedSection.setVisibility(View.VISIBLE);
                        finishedFooter.setVisibility(View.VISIBLE);
                        finishedList.setVisibility(View.VISIBLE);

                        int count = result.getOpusCount();
                        finishedCountText.setText(hostActivity.getString(
                                StringIds.contribute_finished_count, count));
                        // "More" is shown whenever the server total is above 1. A count of 1 hides
                        // it, and so does a count of 0.
                        finishedMoreButton.setVisibility(count > 1 ? View.VISIBLE : View.GONE);

                    }

                    @Override
                    public void fail(int what, String error,
                            ProtocolError errType) {
                        loadedMask |= 4;
                        showError(what, error);
                    }

                });
    }

    private void loadHotOpus() {
        ContributeOpusProtocol opusProtocol = new ContributeOpusProtocol(hostActivity);
        // The hot request gets the same user id and the same callback handling as the other two,
        // but fills the grid adapter instead of a linear list.
        opusProtocol.request(userId, 0l,
                6,
                3,
                new ContributeOpusProtocol.Callback() {

                    @Override
                    public void success(Object results) {
                        onResult((ContributeRecommendOpusList) results);

                    }

					public void onResult(ContributeRecommendOpusList result) {
						loadedMask |= 8;
                        if (result == null
                                || CollectionUtils.isEmpty(result
                                .getOpusList())) {
                            // The grid is emptied so that isAllEmpty counts the hot section as
                            // empty. The hot section has no footer to hide.
                            gridAdapter.setList(new ArrayList<ContributeRecommendOpus>());
                            gridSection.setVisibility(View.GONE);
                            showEmptyState();
                            return;
                        }
                        // A non-empty hot result hides the state view in the same way as the other
                        // sections.
                        emptyView.hideAllView();
                        gridAdapter.setList(result.getOpusList());
                        gridSection.setVisibility(View.VISIBLE);
                        
                        hotMoreButton.setVisibility(result.getOpusList().size() >= 6 ? View.VISIBLE : View.GONE);
                        
					}

					@Override
                    public void fail(int what, String error,
                            ProtocolError errType) {
						loadedMask |= 8;
                        // Bit 8 is set before showError, so this failure can be the answer that
                        // completes the round.
                        showError(what, error);
                    }

                });
    }

    /**
     * True only when none of the three adapters holds any item, whatever their sections currently
     * show.
     */
    private boolean isAllEmpty() {
        return gridAdapter.isEmpty()
                && recommendAdapter.isEmpty()
                && finishedAdapter.isEmpty();
    }

    private boolean isAllLoaded() {
        // Only bits 2, 4 and 8 are tested. The initial value 1 never affects the result.
        return (loadedMask & 2) == 2 && (loadedMask & 4) == 4 && (loadedMask & 8) == 8;
    }

    private void showError(int errorCode, String error) {
        // Before all three requests have answered, an error shows nothing. The message passed by
        // the last failing request is the one used.
        if (isAllLoaded()) {
            // When no network is available, the server's message is replaced by the no-network
            // string.
            if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
                error = hostActivity.getResources().getString(StringIds.no_network);
            }
            // If all sections are empty, the error view with its retry button is shown. Otherwise
            // the loaded sections stay visible and the error appears only as a toast.
            if (isAllEmpty()) {
                emptyView.setErrorMessage(error);
                emptyView.showError();
            } else {
                emptyView.hideAllView();
                ToastUtils.showToast(hostActivity, error);
            }
        }
    }

    private void showEmptyState() {
        // The empty state appears only after all three answers are in and all three adapters are
        // empty. Otherwise the current state view is left as it is.
        if (isAllLoaded() && isAllEmpty()) {
            emptyView.showEmpty();
        }
    }

    /**
     * A null event or an unsuccessful event is ignored.
     */
    public void onEventMainThread(ContributeEvent event) {
        if (event == null || !event.isSuccess()) {
            return;
        }
        int type = event.getType();
        // Only types 3 and 4 reload the recommended section. loadedMask is not reset here, so all
        // bits from the last full load stay set, and the state checks in that callback act at
        // once.
        if (type == 3 || type == 4) {
            loadRecommendOpus();
        }
    }
}
