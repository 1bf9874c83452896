/*
 * Shows one organization's page: a header with its logo, name, group, rank and up to four top
 * players, and below it an expandable list of finalist opus entries. The header is drawn from the
 * OrganizationRank passed in the arguments. If none was passed, it is fetched through
 * OrganizationActivityInfoProtocol by organizationId and drawn when the response arrives. The list
 * is loaded by FinalistOpusLoader, and its results come back through the subscription made in
 * onFragmentFirstStart. A background HandlerThread works out the logo's dominant color and posts
 * it back to uiHandler to tint the header; onDestroyView shuts that thread down.
 */
package com.zaltatro.ktv.android.audition.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.audition.ActivityInfo;
import com.zaltatro.dto.sing.audition.AuditionPlayer;
import com.zaltatro.dto.sing.audition.CompetitionOpusInfo;
import com.zaltatro.dto.sing.audition.OrganizationFinalistItem;
import com.zaltatro.dto.sing.audition.OrganizationFinalistOpusList;
import com.zaltatro.dto.sing.audition.OrganizationRank;
import com.zaltatro.dto.sing.audition.PlayerRankInfo;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.loader.FinalistOpusLoader;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.audition.delegate.SchoolPkRankDelegate;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.event.CommandEvent;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRExpandableListView;
import com.zaltatro.ktv.android.protocol.audition.OrganizationActivityInfoProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class AuditionSecondOrganizationFragment extends KtvBaseTitleFragment {

    private View rootView;
    /**
     * Source of the header. It is null until it is read from the arguments or built by
     * loadOrganizationInfo, and initHeader does nothing but fetch while it is null.
     */
    private OrganizationRank organizationRank;
    private FinalistOpusLoader opusPresenter;
    private SchoolPkRankDelegate opusDelegate;
    /**
     * Flattened list of every opus across all finalists, rebuilt from scratch by collectOpusList
     * on each successful load.
     */
    private List<CompetitionOpusInfo> opusList;
    /**
     * Background thread and its handler, used only to compute the logo color. They are created in
     * onViewCreated and cleared and quit in onDestroyView.
     */
    private HandlerThread workThread;
    private Handler workHandler;
    /**
     * Zero means the id is unknown, and loadOrganizationInfo sends no request in that case.
     */
    private int organizationId;
    private ImageViewCompat logoView;
    /**
     * Written on the work thread and read in the runnable posted to uiHandler right after it.
     */
    private int dominantColor;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment framework attaches the view itself, so the layout is inflated with
        // attachToRoot set to false.
        return inflater.inflate(R.layout.ap, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;

        // Saved state takes precedence over the launch arguments when it carries the values. Nothing
        // here writes state, so on restore the launch arguments are used unless some other code puts them in.
        Bundle bundle = getArguments();
        if (savedInstanceState != null && (savedInstanceState.containsKey("organizationRank") || savedInstanceState.containsKey("organization_id"))) {
            bundle = savedInstanceState;
        }
        if (bundle != null) {
            if (bundle.containsKey("organizationRank")) {
                organizationRank = bundle.getParcelable("organizationRank");
            }
            // Defaults to 0 when the key is absent.
            organizationId = bundle.getInt("organization_id", 0);
        }
        // An id carried by the parcelled rank overrides the plain organization_id argument.
        if (organizationRank != null) {
            organizationId = organizationRank.getOrganizationId();
        }

        initDelegates();
        getTitleDelegate().setupBackButton();
        getTitleDelegate().setupTitleLayout();

        // The title bar keeps a transparent background, so whatever lies behind it shows through.
        getTitleDelegate().getTitleBar().setBackgroundColor(Color.TRANSPARENT);

        // The thread is started before initViews so that workHandler already exists when a logo
        // load completes.
        workThread = new HandlerThread("work thread", Process.THREAD_PRIORITY_BACKGROUND);
        workThread.start();
        workHandler = new Handler(workThread.getLooper());

        // initViews has to run before initListeners, because the listeners use emptyView and
        // listView, which initListView assigns.
        initViews(view);
        initListeners();
    }

    private void initViews(View view) {
        initListView(view);
        initHeader(view);
    }

    private void initHeader(View view) {
        // Without a rank, a fetch is started instead. Its onSuccess builds the rank and calls this
        // method again, so the second pass draws the header.
        if (organizationRank == null) {
            loadOrganizationInfo();
            return;
        }
        logoView = view.findViewById(R.id.dz);
        // The logo is loaded as a circle-cropped bitmap. Both listener methods return false, so
        // Glide still puts the result into logoView itself.
        Glide.with(context)
                .load(ImageUrlUtils.formatLogoUrl(organizationRank.getOrganizationLogo()))
                .asBitmap().transform(new BitmapTransformation[]{new GlideCircleTransform(context)})
                .placeholder(2130838933)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap bitmap, final String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Extract the logo's main color off the UI thread, then tint the header with it
                        if (workHandler != null)
                            workHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dominantColor = BitmapUtil.getDominantColor(bitmap);
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The view captured here is initHeader's parameter,
                                            // the fragment's root view.
                                            view.findViewById(R.id.dy).setBackgroundColor(dominantColor);
                                        }
                                    });
                                }
                            });
                        return false;
                    }
                }).into(logoView);

        initTopRank(view, organizationRank);
        TextView team_name = view.findViewById(R.id.e1);
        TextView team_group_name = view.findViewById(R.id.e2);
        // The group name is wrapped in parentheses, for example "(A)".
        team_group_name.setText("(" + organizationRank.getGroupName() + ")");
        team_name.setText(organizationRank.getOrganizationName());
        TextView team_rank = view.findViewById(R.id.hc);
        TextView team_rank_tip = view.findViewById(R.id.hb);
        // A positive rank shows the number with its label. A rank of 0 or below hides the number
        // view and shows a fixed text instead.
        if (organizationRank.getRank() > 0) {
            team_rank.setText("" + organizationRank.getRank());
            team_rank.setVisibility(View.VISIBLE);
            team_rank_tip.setText(getResources().getString(R.string.ar));
        } else {
            team_rank.setVisibility(View.GONE);
            team_rank_tip.setText("暂无排名");
        }
    }

    /**
     * Fills four fixed avatar/name slots from the first four entries of topRank; entries past
     * index 3 are ignored. A null entry hides its slot. An entry whose player is null leaves the
     * slot visible but without an image or name, and slots with no entry at all stay as the layout
     * defines them.
     */
    private void initTopRank(View view, OrganizationRank organizationRank) {
        List<PlayerRankInfo> topRank = organizationRank.getTopRank();
        if (topRank == null) return;
        for (int i = 0; i < topRank.size(); i++) {
            ImageViewCompat cover1 = view.findViewById(R.id.ek);
            TextView name1 = view.findViewById(R.id.el);
            View layout1 = view.findViewById(R.id.ej);
            if (i == 0) {
                cover1 = view.findViewById(R.id.ek);
                name1 = view.findViewById(R.id.el);
                layout1 = view.findViewById(R.id.ej);
            }
            if (i == 1) {
                cover1 = view.findViewById(R.id.en);
                name1 = view.findViewById(R.id.eo);
                layout1 = view.findViewById(R.id.em);
            }
            if (i == 2) {
                cover1 = view.findViewById(R.id.eq);
                name1 = view.findViewById(R.id.er);
                layout1 = view.findViewById(R.id.ep);
            }
            if (i == 3) {
                cover1 = view.findViewById(R.id.et);
                name1 = view.findViewById(R.id.eu);
                layout1 = view.findViewById(R.id.es);
            }
            if (i < 4) {
                PlayerRankInfo rankInfo1 = topRank.get(i);
                if (rankInfo1 == null) {
                    layout1.setVisibility(View.GONE);
                } else {
                    layout1.setVisibility(View.VISIBLE);
                    // Final so that the click listener below can capture it.
                    final AuditionPlayer player = rankInfo1.getPlayer();
                    if (player != null) {
                        Glide.with(getActivity()).load(ImageUrlUtils.formatHeadUrl(player.getHeadImg())).placeholder(2130838933).transform(new BitmapTransformation[]{new GlideCircleTransform(context)}).into(cover1);
                        name1.setText(player.getName());
                        // Tapping an avatar logs a statistics event and opens that player's zone
                        // by playerId.
                        cover1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                KtvStatistics.onEvent(context, "ktv_schoolpk_situation_rankingsong_head");
                                ZoneNavigator.openZone(player.getPlayerId());
                            }
                        });
                    }
                }
            }
        }
    }


    @Override
    public void onDestroyView() {
        // The loader is released first; then pending color jobs are dropped and the work thread's
        // looper quits.
        if (opusPresenter != null)
            opusPresenter.release();
        super.onDestroyView();
        if (workHandler != null)
            workHandler.removeCallbacksAndMessages(null);
        if (workThread != null)
            workThread.quit();
    }

    /**
     * Builds an OrganizationRank from the ActivityInfo response. Each top player is wrapped in a
     * new PlayerRankInfo that holds only the player, and the header is then redrawn. A null
     * response changes nothing, a failure shows the error message as a toast, and an id of 0 sends
     * no request at all.
     */
    private void loadOrganizationInfo() {
        if (organizationId != 0)
            new OrganizationActivityInfoProtocol(context).getOrganizationActivityInfo(organizationId, AuditionPreference.getInstance().getActivityId(), new OrganizationActivityInfoProtocol.OrganizationActivityInfoCallback() {
                @Override
                public void onSuccess(ActivityInfo activityInfo) {
                    if (activityInfo != null) {
                        organizationRank = new OrganizationRank();
                        organizationRank.setOrganizationId(activityInfo.getOrganizationId());
                        organizationRank.setOrganizationName(activityInfo.getOrganizationName());
                        organizationRank.setRank(activityInfo.getOrganizationRank());
                        organizationRank.setGroupName(activityInfo.getGroupName());
                        if (CollectionUtils.isNotEmpty(activityInfo.getTopRank())) {
                            ArrayList<PlayerRankInfo> rankInfos = new ArrayList<PlayerRankInfo>();
                            for (AuditionPlayer player : activityInfo.getTopRank()) {
                                PlayerRankInfo rankInfo = new PlayerRankInfo();
                                rankInfo.setPlayer(player);
                                rankInfos.add(rankInfo);
                            }
                            organizationRank.setTopRank(rankInfos);
                        }
                        organizationRank.setOrganizationLogo(activityInfo.getOrganizationLogo());
                        // The getView check keeps the callback from touching views after the view
                        // has been destroyed. The header is redrawn into rootView, which was saved
                        // in onViewCreated.
                        if (getView() != null)
                            initHeader(rootView);
                    }
                }

                @Override
                public void onFail(int errCode, String errorMessage, ProtocolError protocolError) {
                    ToastUtils.showToast(context, errorMessage);
                }
            });
    }


    /**
     * Shows the loading state, registers the rank delegate with load-more off, and starts the
     * first finalist load for organizationId and the activity id stored in AuditionPreference.
     */
    public void initListView(View rootView) {

        listView = (KtvPTRExpandableListView) rootView.findViewById(R.id.ci);
        emptyView = (KtvEmptyView) rootView.findViewById(R.id.ad);
        emptyView.showLoading();

        opusDelegate = new SchoolPkRankDelegate(this, listView, 1);
        opusDelegate.setLoadMoreEnabled(false);
        addDelegate(opusDelegate);

        opusPresenter = new FinalistOpusLoader(this);
        opusPresenter.loadFinalistOpus(organizationId, AuditionPreference.getInstance().getActivityId());
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Every event first ends any pull-to-refresh in progress. A success whose data is an
        // OrganizationFinalistOpusList is flattened and shown, and a success carrying other data
        // is ignored. Any other event type goes to onLoadError, while a Throwable is only logged.
        opusPresenter.subscribe(new Action1<CommandEvent>() {

            @Override
            public void call(CommandEvent commandEvent) {
                if (listView != null)
                    listView.onRefreshComplete();
                if (commandEvent.getType() == CommandEvent.TYPE_SUCCESS) {
                    if (commandEvent.getData() instanceof OrganizationFinalistOpusList) {
                        OrganizationFinalistOpusList opusList = (OrganizationFinalistOpusList) commandEvent.getData();
                        collectOpusList(opusList);
                        showFinalist(opusList);
                    }
                } else {
                    onLoadError(commandEvent);
                }
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {
                DebugLog.log("AuditionSecondOrganizationFragment: " + throwable.getMessage());
            }
        });

    }

    /**
     * Clears the flattened list, then appends each finalist's opus entries in order and skips null
     * lists. For example, finalists holding 2 and 3 entries produce 5 entries.
     */
    private void collectOpusList(OrganizationFinalistOpusList opusList) {
        if (AuditionSecondOrganizationFragment.this.opusList == null) {
            AuditionSecondOrganizationFragment.this.opusList = new ArrayList<CompetitionOpusInfo>();
        }
        AuditionSecondOrganizationFragment.this.opusList.clear();
        ArrayList<OrganizationFinalistItem> finalist = opusList.getFinalist();
        if (finalist != null) {
            for (OrganizationFinalistItem item : finalist) {
                List<CompetitionOpusInfo> list = item.getOpusList();
                if (list != null) {
                    for (CompetitionOpusInfo info : list) {
                        AuditionSecondOrganizationFragment.this.opusList.add(info);
                    }
                }
            }
        }
    }

    /**
     * Starts by hiding the loading, empty and error states. When the response has no finalists,
     * the empty state appears only if nothing is shown yet, so earlier rows stay on screen. When
     * the first finalist has no opus, the empty state appears regardless.
     */
    private void showFinalist(OrganizationFinalistOpusList opusList) {
        hideAllView();
        if (opusList == null || CollectionUtils.isEmpty(opusList.getFinalist())) {
            if (opusDelegate.getAdapter() == null || opusDelegate.getAdapter().isEmpty()) {
                showEmpty();
            }
            return;
        }
        ArrayList<OrganizationFinalistItem> finalists = opusList.getFinalist();
        if (!CollectionUtils.isNotEmpty(finalists) || finalists.get(0) == null || finalists.get(0).getOpusList() == null || finalists.get(0).getOpusList().size() <= 0) {
            showEmpty();
            return;
        }
        // The whole finalist list is handed to the adapter, and the delegate then refreshes the
        // expandable list.
        opusDelegate.getAdapter().setFinalists(finalists);
        opusDelegate.notifyDataChanged();
    }

    /**
     * The message always appears as a toast. The full-screen error view appears only when the list
     * has no groups to show.
     */
    private void onLoadError(CommandEvent commandEvent) {
        ToastUtils.showToast(context, commandEvent.getMessage());
        if (opusDelegate.getAdapter() == null || opusDelegate.getAdapter().getGroupCount() == 0) {
            showError();
        }
    }

    protected void showLoading() {
        emptyView.showLoading();
    }


    protected void showEmpty() {
        emptyView.showEmpty();
    }

    protected void showError() {
        emptyView.showError();
    }

    protected void hideAllView() {
        emptyView.hideAllView();
    }

    public boolean hasKtvMiniBar() {
        return true;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Assigned in initListView, and used by the refresh listener and by the subscription callback.
     */
    protected KtvPTRExpandableListView listView;
    private KtvEmptyView emptyView;

    /**
     * The error view's retry fetches the header if it is still missing and reloads the list. A
     * pull-down reloads only the list, always with organizationId.
     */
    protected void initListeners() {
        emptyView.setErrorViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showShortToast(context, "似乎没有网络哦");
                    return;
                }
                showLoading();
                // The header fetch and the list load run side by side. The header is retried only
                // while organizationRank is still null.
                if (organizationRank == null) {
                    loadOrganizationInfo();
                }
                if (opusPresenter != null) {
                    // Prefers the rank's id when a rank exists, and falls back to organizationId
                    // otherwise.
                    opusPresenter.loadFinalistOpus(organizationRank != null ? organizationRank.getOrganizationId() : organizationId, AuditionPreference.getInstance().getActivityId());
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    ToastUtils.showShortToast(context, "似乎没有网络哦");
                    // Ends the refresh so the pull indicator does not keep spinning.
                    listView.onRefreshComplete();
                    return;
                }

                opusPresenter.loadFinalistOpus(organizationId, AuditionPreference.getInstance().getActivityId());
            }

            // Left empty; the delegate was set up with load-more disabled.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

            }
        });

    }


}
