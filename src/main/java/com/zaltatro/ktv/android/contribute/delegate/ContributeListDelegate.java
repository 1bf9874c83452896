/*
 * Builds a list page with three sections: recommended, finished and hot. Each section is filled by
 * its own asynchronous request, and all three live in one grid: the first two sections and the hot
 * header sit in a header view above the hot grid cells. bindView must run first, to inflate that
 * header and wire the listeners. onPageShow then shows loading and fires all three requests. The
 * shared loadFlags field records which requests have answered, so the empty or error page is
 * decided only after all three settle. Tapping a row plays its section's list from that row, and
 * the more buttons open full lists.
 */
package com.zaltatro.ktv.android.contribute.delegate;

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
import com.zaltatro.ktv.ResourceIds.KtvStringResource;
import com.zaltatro.ktv.ResourceIds.LayoutIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.log.PageNavigator;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.KtvPTRGridListView;
import com.zaltatro.ktv.android.common.widget.LinearListView;
import com.zaltatro.ktv.android.common.widget.listview.KtvGridListView;
import com.zaltatro.ktv.android.contribute.ContributeRecommendOpusFragment;
import com.zaltatro.ktv.android.contribute.HotContributeFragment;
import com.zaltatro.ktv.android.contribute.recommend.RecommendPlayerAdapter;
import com.zaltatro.ktv.android.contribute.recommend.RecommendStatsAdapter;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.event.contribute.ContributeEvent;
import com.zaltatro.ktv.android.protocol.ads.ContributeRecommendOpusRequest;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.OpusPlaybackHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class ContributeListDelegate
  extends BaseDelegate
  implements View.OnClickListener
{
  /**
   * Supplied by the host fragment. This delegate configures it and adds its header, and the hot
   * items are its grid cells.
   */
  private KtvPTRGridListView hotList;
  private View hotHeader;
  private View hotMoreButton;
  private View recommendHeader;
  private View recommendFooter;
  private View finishedHeader;
  private View finishedFooter;
  private View recommendMoreButton;
  private View finishedMoreButton;
  private TextView recommendCountText;
  private TextView finishedCountText;
  private LinearListView recommendList;
  private LinearListView finishedList;
  private KtvEmptyView emptyView;
  private RecommendPlayerAdapter hotAdapter;
  private RecommendStatsAdapter recommendAdapter;
  private RecommendStatsAdapter finishedAdapter;
  /**
   * Read again on every page show and on every retry from the error view, then passed to all three
   * requests.
   */
  private long userId;
  // finished requests as bits: 2 recommend, 4 finished, 8 hot
  private int loadFlags = 1;

  public ContributeListDelegate(KtvBaseFragment fragment, KtvPTRGridListView gridListView)
  {
    super(fragment);
    this.hotList = gridListView;
  }

  @Override
  public void onClick(View v)
  {
    // The buttons are compared by identity, because all three share one id inside their own
    // headers, so an id check could not tell them apart.
    if (v == this.recommendMoreButton)
    {
      openRecommendList(1);
    }
    else if (v == this.finishedMoreButton)
    {
      openRecommendList(2);
    }
	else if (v == this.hotMoreButton) {
      FragmentLauncher.startFragment(HotContributeFragment.class, null);
    }
  }

  private void openRecommendList(int type)
  {
    Bundle bundle = new Bundle();
    // The value is 1 from the recommended more button and 2 from the finished one.
    bundle.putInt("type", type);
    FragmentLauncher.startFragment(ContributeRecommendOpusFragment.class, bundle);
  }

  @Override
  public void bindView(View root)
  {
    super.bindView(root);
    
    // Inflated without a parent and attached to the grid at the end of initViews.
    View header = LayoutInflater.from(this.context).inflate(LayoutIds.ktv_contribute_list_header, null);
    
    initViews(header);
    // Must run after initViews, because every listener is set on a field that initViews assigns.
    bindListeners();
  }

  private void initViews(View root)
  {
    // Pull-to-refresh and load-more are off. Data reloads only on page show, on error retry, and
    // on a contribute event.
    this.hotList.setMode(PullToRefreshBase.Mode.DISABLED);
    this.hotList.setLoadMoreEnable(false);
    this.hotAdapter = new RecommendPlayerAdapter(this.context);
    this.hotList.setAdapterByDisPlayMode(this.hotAdapter, 1);
    
    this.recommendHeader = root.findViewById(ViewIds.ktv_contribute_recommend_header);
    // Every section starts hidden and becomes visible only after a non-empty response.
    this.recommendHeader.setVisibility(View.GONE);
    this.recommendFooter = root.findViewById(ViewIds.ktv_contribute_recommend_footer);
    this.recommendFooter.setVisibility(View.GONE);
    // The count text and more button are looked up inside each header separately, since the
    // headers share the ids ktv_header_count_text and ktv_header_more_button.
    this.recommendCountText = ((TextView)this.recommendHeader.findViewById(ViewIds.ktv_header_count_text));
    this.recommendList = ((LinearListView)root.findViewById(ViewIds.ktv_contribute_recommend_list));
    this.recommendList.setOrientation(1);
    this.recommendList.setVisibility(View.GONE);
    this.recommendMoreButton = this.recommendHeader.findViewById(ViewIds.ktv_header_more_button);
    this.recommendMoreButton.setVisibility(View.GONE);
    this.recommendAdapter = new RecommendStatsAdapter(this.context);
    this.recommendList.setAdapter(this.recommendAdapter);
    
    this.finishedHeader = root.findViewById(ViewIds.ktv_contribute_finished_header);
    this.finishedHeader.setVisibility(View.GONE);
    this.finishedFooter = root.findViewById(ViewIds.ktv_contribute_finished_footer);
    this.finishedFooter.setVisibility(View.GONE);
    this.finishedCountText = ((TextView)this.finishedHeader.findViewById(ViewIds.ktv_header_count_text));
    this.finishedList = ((LinearListView)root.findViewById(ViewIds.ktv_contribute_finished_list));
    this.finishedList.setOrientation(1);
    this.finishedList.setVisibility(View.GONE);
    this.finishedMoreButton = this.finishedHeader.findViewById(ViewIds.ktv_header_more_button);
    this.finishedMoreButton.setVisibility(View.GONE);
    this.finishedAdapter = new RecommendStatsAdapter(this.context);
    this.finishedList.setAdapter(this.finishedAdapter);
    
    this.hotHeader = root.findViewById(ViewIds.ktv_contribute_hot_header);
    this.hotHeader.setVisibility(View.GONE);
    this.hotMoreButton = this.hotHeader.findViewById(ViewIds.ktv_header_more_button);
    this.hotMoreButton.setVisibility(View.GONE);

    this.emptyView = ((KtvEmptyView)root.findViewById(ViewIds.ktv_empty_view));
    // Starts with everything hidden; onPageShow switches it to loading.
    this.emptyView.hideAllView();
    this.emptyView.setEmptyMessage(this.context.getString(KtvStringResource.ktv_contribute_empty_message));
    
    // Added as a grid header, so the recommended and finished sections scroll above the hot items.
    this.hotList.addHeaderView(root);
  }

  private void bindListeners()
  {
    this.emptyView.setErrorViewClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // A retry rereads the user id and reloads all three sections, resetting loadFlags.
        ContributeListDelegate.this.emptyView.showLoading();
        ContributeListDelegate.this.userId = UserManager.getUserId();
        ContributeListDelegate.this.loadAll();
      }
    });
    this.recommendList.setOnItemClickListener(new LinearListView.OnItemClickListener()
    {
      public void onItemClick(LinearListView parent, View view, int position, long id)
      {
        ContributeRecommendOpus opus = ContributeListDelegate.this.recommendAdapter.getItemT(position);
        // Rows with no opus or no base info are ignored, so nothing plays.
        if ((opus == null) || (opus.getOpusBaseInfo() == null)) {
          return;
        }
        
        // The play queue is the whole adapter list starting at the tapped row. Tapping the second
        // of two recommended rows queues from index 1. The event is then logged and the play page
        // opened for the tapped opus.
        OpusPlaybackHelper.playOpusListFrom(ContributeListDelegate.this.context, ContributeListDelegate.this.recommendAdapter.getItems(), position);
        KtvStatistics.onEvent(ContributeListDelegate.this.context, "ktv_my_contribute_recommended_click");
        PageNavigator.openPlayOpus(opus.getOpusBaseInfo());
      }
    });
    this.finishedList.setOnItemClickListener(new LinearListView.OnItemClickListener()
    {
      public void onItemClick(LinearListView parent, View view, int position, long id)
      {
        ContributeRecommendOpus opus = ContributeListDelegate.this.finishedAdapter.getItemT(position);
        if ((opus == null) || (opus.getOpusBaseInfo() == null)) {
          return;
        }
        OpusPlaybackHelper.playOpusListFrom(ContributeListDelegate.this.context, ContributeListDelegate.this.finishedAdapter.getItems(), position);
        KtvStatistics.onEvent(ContributeListDelegate.this.context, "ktv_my_contribute_finished_click");
        PageNavigator.openPlayOpus(opus.getOpusBaseInfo());
      }
    });
    
    // Grid cell clicks come from the inner KtvGridListView, not from the pull-to-refresh wrapper.
    KtvGridListView gridListView = (KtvGridListView)this.hotList.getRefreshableView();
    gridListView.setOnGridItemClickListener(new KtvGridListView.OnGridItemClickListener()
    {
      public void onItemClick(View view, int position)
      {
        ContributeRecommendOpus opus = ContributeListDelegate.this.hotAdapter.getItemT(position);
        if ((opus == null) || (opus.getOpusBaseInfo() == null)) {
          return;
        }
        OpusPlaybackHelper.playOpusListFrom(ContributeListDelegate.this.context, ContributeListDelegate.this.hotAdapter.getItems(), position);
        KtvStatistics.onEvent(ContributeListDelegate.this.context, "ktv_my_contribute_hot_click");
        PageNavigator.openPlayOpus(opus.getOpusBaseInfo());
      }
    });
    
    this.recommendMoreButton.setOnClickListener(this);
    this.finishedMoreButton.setOnClickListener(this);
    this.hotMoreButton.setOnClickListener(this);
  }

  @Override
  public void onPageShow()
  {
    super.onPageShow();
    // A null emptyView means bindView has not run, so there are no views to fill and no request is
    // sent.
    if (this.emptyView == null) {
      return;
    }
    this.emptyView.showLoading();
    this.userId = UserManager.getUserId();
    loadAll();
  }

  private void loadAll()
  {
    // Resetting the flags first makes isAllLoaded wait for all three new answers, which can arrive
    // in any order.
    this.loadFlags = 1;
    loadRecommend();
    loadFinished();
    loadHot();
  }

  private void loadRecommend() {
    // Each load builds a new request object; none is kept between calls.
    ContributeRecommendOpusRequest easyRequest = new ContributeRecommendOpusRequest(this.context);
    easyRequest.loadContributeRecommendOpus(this.userId, 0L, 2, 1, new ContributeRecommendOpusRequest.ContributeRecommendOpusCallback()
    {
      public void onSuccess(ContributeRecommendOpusList result) {
        // The flag is set before the early return, so an empty answer still counts as loaded.
        ContributeListDelegate.this.loadFlags |= 2;
        // On an empty result the section is cleared and hidden. The empty view appears only once
        // every section has loaded and every adapter is empty.
        if ((result == null) || (CollectionUtils.isEmpty(result.getOpusList()))) {
          ContributeListDelegate.this.recommendAdapter.setList(new ArrayList<ContributeRecommendOpus>());
          ContributeListDelegate.this.recommendHeader.setVisibility(View.GONE);
          ContributeListDelegate.this.recommendFooter.setVisibility(View.GONE);
          ContributeListDelegate.this.showEmptyState();
          return;
        }
        // Any non-empty section hides the loading view at once, even while the other sections are
        // still pending.
        ContributeListDelegate.this.emptyView.hideAllView();
        if (result.getOpusList().size() > 2) {
          // At most two rows are shown: of five returned items, subList(0, 2) keeps the first two.
          ContributeListDelegate.this.recommendAdapter.setList(result.getOpusList().subList(0, 2));
        } else {
          ContributeListDelegate.this.recommendAdapter.setList(result.getOpusList());
        }
        ContributeListDelegate.this.recommendHeader.setVisibility(View.VISIBLE);
        ContributeListDelegate.this.recommendFooter.setVisibility(View.VISIBLE);
        ContributeListDelegate.this.recommendList.setVisibility(View.VISIBLE);
        // opusCount is the server total, not the list size: the more button appears only when the
        // total exceeds the two shown.
        int userOpusCount = result.getOpusCount();
        ContributeListDelegate.this.recommendCountText.setText(ContributeListDelegate.this.context.getString(KtvStringResource.ktv_contribute_recommend_count, new Object[] { Integer.valueOf(userOpusCount) }));
        ContributeListDelegate.this.recommendMoreButton.setVisibility(userOpusCount > 2 ? View.VISIBLE : View.GONE);
      }

      public void onFail(int errorCode, String errorMessage, ProtocolError error)
      {
        // A failure also counts as loaded. The adapter and section visibility keep their previous
        // state, so after a reload a failed section can still show old rows.
        ContributeListDelegate.this.loadFlags |= 2;
        ContributeListDelegate.this.showError(errorCode, errorMessage);
      }
    });
  }

  private void loadFinished() {
    ContributeRecommendOpusRequest easyRequest = new ContributeRecommendOpusRequest(this.context);
    easyRequest.loadContributeRecommendOpus(this.userId, 0L, 1, 2, new ContributeRecommendOpusRequest.ContributeRecommendOpusCallback()
    {
      public void onSuccess(ContributeRecommendOpusList result) {
        ContributeListDelegate.this.loadFlags |= 4;
        if ((result == null) || (CollectionUtils.isEmpty(result.getOpusList()))) {
          ContributeListDelegate.this.finishedAdapter.setList(new ArrayList<ContributeRecommendOpus>());
          ContributeListDelegate.this.finishedHeader.setVisibility(View.GONE);
          ContributeListDelegate.this.finishedFooter.setVisibility(View.GONE);
          ContributeListDelegate.this.showEmptyState();
          return;
        }
        ContributeListDelegate.this.emptyView.hideAllView();
        // Every returned item is shown here, unlike the recommended section, which is capped at
        // two.
        ContributeListDelegate.this.finishedAdapter.setList(result.getOpusList());
        ContributeListDelegate.this.finishedHeader.setVisibility(View.VISIBLE);
        ContributeListDelegate.this.finishedFooter.setVisibility(View.VISIBLE);
        ContributeListDelegate.this.finishedList.setVisibility(View.VISIBLE);
        int userOpusCount = result.getOpusCount();
        ContributeListDelegate.this.finishedCountText.setText(ContributeListDelegate.this.context.getString(KtvStringResource.ktv_contribute_finished_count, new Object[] { Integer.valueOf(userOpusCount) }));
        // The threshold is a server total above 1: a total of 3 shows the more button, and a total
        // of 1 hides it.
        ContributeListDelegate.this.finishedMoreButton.setVisibility(userOpusCount > 1 ? View.VISIBLE : View.GONE);
      }

      public void onFail(int errorCode, String errorMessage, ProtocolError error)
      {
        ContributeListDelegate.this.loadFlags |= 4;
        ContributeListDelegate.this.showError(errorCode, errorMessage);
      }
    });
  }

  private void loadHot() {
    ContributeRecommendOpusRequest easyRequest = new ContributeRecommendOpusRequest(this.context);
    easyRequest.loadContributeRecommendOpus(this.userId, 0L, 6, 3, new ContributeRecommendOpusRequest.ContributeRecommendOpusCallback()
    {
      public void onSuccess(ContributeRecommendOpusList result) {
        ContributeListDelegate.this.loadFlags |= 8;
        if ((result == null) || (CollectionUtils.isEmpty(result.getOpusList()))) {
          ContributeListDelegate.this.hotAdapter.setList(new ArrayList<ContributeRecommendOpus>());
          // Only the header is hidden here, as the hot section has no footer view.
          ContributeListDelegate.this.hotHeader.setVisibility(View.GONE);
          ContributeListDelegate.this.showEmptyState();
          return;
        }
        ContributeListDelegate.this.emptyView.hideAllView();
        ContributeListDelegate.this.hotAdapter.setList(result.getOpusList());
        ContributeListDelegate.this.hotHeader.setVisibility(View.VISIBLE);
        // The test uses the returned list size, not a server total: six or more items show the
        // more button, five hide it.
        ContributeListDelegate.this.hotMoreButton.setVisibility(result.getOpusList().size() >= 6 ? View.VISIBLE : View.GONE);
      }

      public void onFail(int errorCode, String errorMessage, ProtocolError error)
      {
        ContributeListDelegate.this.loadFlags |= 8;
        ContributeListDelegate.this.showError(errorCode, errorMessage);
      }
    });
  }

  private void showError(int errorCode, String errorMessage)
  {
    // Nothing happens until all three requests have answered. If the last answer is a success,
    // this method does not run for that answer, so an earlier failure produces no message.
    if (!isAllLoaded()) {
      return;
    }
    if (!NetworkUtils.isNetworkAvailable(this.context)) {
      // When the network is down, the server message is replaced by the network-unavailable
      // string.
      errorMessage = this.context.getResources().getString(KtvStringResource.ktv_network_unavailable);
    }
    // The full error page appears only when no section has rows; otherwise the message is a toast
    // over the content.
    if (isAllEmpty()) {
      this.emptyView.setErrorMessage(errorMessage);
      this.emptyView.showError();
    } else {
      this.emptyView.hideAllView();
      ToastUtils.showToast(this.context, errorMessage);
    }
  }

  private void showEmptyState() {
    if ((isAllLoaded()) && (isAllEmpty()))
      this.emptyView.showEmpty();
  }

  /**
   * Only successful events of type 3 or 4 trigger a reload, and only of the recommended section. A
   * null event, a failed event or any other type is ignored.
   */
  public void onEventMainThread(ContributeEvent event)
  {
    if (event == null) {
      return;
    }
    if (!event.isSuccess()) {
      return;
    }
    switch (event.getType()) {
    case 3:
    case 4:
      // loadFlags is not reset here. After a full load, isAllLoaded is already true, so this one
      // answer alone can trigger showError or showEmptyState.
      loadRecommend();
      break;
    }
  }

  private boolean isAllEmpty()
  {
    // This checks adapter contents, so a section that failed but kept earlier rows counts as
    // non-empty.
    return (this.hotAdapter.isEmpty()) && (this.recommendAdapter.isEmpty()) && (this.finishedAdapter.isEmpty());
  }

  private boolean isAllLoaded()
  {
    // After the recommended and hot requests answer, loadFlags is 1|2|8 = 11; bit 4 is missing, so
    // the result is false. When the finished request answers it becomes 15, and the result is
    // true.
    return ((this.loadFlags & 0x2) == 2) && ((this.loadFlags & 0x4) == 4) && ((this.loadFlags & 0x8) == 8);
  }
}
