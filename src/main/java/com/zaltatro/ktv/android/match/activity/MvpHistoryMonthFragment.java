/*
 * Displays one month's player MVP list page by page, with the month's first entry lifted into a
 * banner header and a card showing the signed-in user's own rank for that month. The month lives
 * in yearMonth as four year digits followed by the month. The arrow views step the month, then
 * reload both the list and the user's rank. The loading, pageIndex and rankQualified fields are
 * shared by list loading, the rank card and sharing; rankQualified decides whether sharing opens a
 * rank dialog or a list screenshot panel. Share images are painted onto canvases from view drawing
 * caches and bundled bitmaps, saved as JPEG at sharePath, then passed to a share helper.
 */
package com.zaltatro.ktv.android.match.activity;

import com.bumptech.glide.Glide;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltatro.common.skinpro.keys.SkinBitmapKey;
import com.zaltatro.common.skinpro.keys.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ListViewUtil;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.dto.sing.song.newsongs.RespPlayerMvp;
import com.zaltatro.dto.sing.song.newsongs.RespPlayerMvpList;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.pulltorefresh.KtvPullToRefreshListView;
import com.zaltatro.ktv.android.common.widget.seekbar.KtvRatingBar;
import com.zaltatro.ktv.android.match.adapter.PlayerMvpAdapter;
import com.zaltatro.ktv.android.match.helper.MatchBannerHeadDelegate;
import com.zaltatro.ktv.android.match.helper.TripleGridHelper;
import com.zaltatro.ktv.android.match.widget.NumberPicView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.PlayerMvpListProtocol;
import com.zaltatro.ktv.android.protocol.contest.UserMatchInfoProtocol;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.widget.GradeShareHelper;
import com.zaltatro.ktv.avatar.AvatarBinder;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@SuppressWarnings("deprecation")
public class MvpHistoryMonthFragment extends KtvBaseTitleFragment implements OnClickListener {
	
	/**
	 * Pull-to-refresh wrapper around the ranking ListView; only load-more (pull-up) is used,
	 * because pull-down mode is disabled in initViews.
	 */
	private KtvPullToRefreshListView listView;
	private KtvEmptyView emptyView;
	
	private PlayerMvpAdapter adapter;
	
	private TextView monthText;
	private TextView winRateText;
	private TextView rankText;
	private TextView nicknameText;
	private TextView levelText;
	private ImageView rankIcon;
	private KtvRatingBar starRating;
	
	/* 我的信息  */
	private View myInfoLayout;
	
	/**
	 * Last rank info loaded for the signed-in user; loadUserMatch resets it to null and the
	 * rank-based share text and the share dialog read it.
	 */
	private UserMatchInfo userMatchInfo;
	/**
	 * First entry of page 1, taken off the list and shown in the banner header; item clicks at
	 * position 0 resolve to it.
	 */
	private RespPlayerMvp topMvp;
	
	private TextView prevMonthText;
	private TextView nextMonthText;
	
	private AvatarBinder headAvatar;
	
	/**
	 * Items requested per page; a page that returns exactly this many items keeps load-more
	 * enabled.
	 */
	private static int pageSize = 20;
	/**
	 * Next page to request, starting at 1; it goes up only after a non-empty page loads, and month
	 * changes or error retries reset it to 1.
	 */
	private int pageIndex = 1;
	/**
	 * True while a list request is in flight; it blocks overlapping load-more requests and keeps
	 * the rank card hidden in showUserMatch until the list arrives.
	 */
	private boolean loading = false;
	
	private MatchBannerHeadDelegate headerHelper;

	private View headerView;
	
	private ImageView shareImageView;
	
	private View sharePanel;
	
	private Button posterButton;
	private Button screenshotButton;
	
	private View shareCardView;
	private NumberPicView shareRankView;
	private TextView shareNameText;
	private TextView shareMonthText;
	private AvatarBinder shareAvatar;
	
	/**
	 * Target file for the next share image; a fresh timestamped path is chosen each time the share
	 * icon is clicked.
	 */
	private String sharePath;
	
	private View shareDialog;
	
	private View summaryView;
	
	private ImageView shareIcon;
	
	/**
	 * True only when showUserMatch saw a rank from 1 to 999 while no list load was running; it
	 * chooses the rank dialog over the list screenshot and the rank text over a plain share text.
	 */
	private boolean rankQualified;
	
	/**
	 * Message code that slides the rank card back into view once scrolling has stopped.
	 */
	private final int showCardMessage = 291;

	/**
	 * Expected as year digits then month digits, for example "201903"; the substring(4) calls and
	 * changeMonth need at least four characters here.
	 */
	private String yearMonth = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ib, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The month comes from the fragment arguments, so getArguments must be non-null when this
		// fragment is created.
		yearMonth = getArguments().getString("yearMonth", "");
		// initViews must run first because it assigns myInfoLayout (through initFooter), which
		// bindListeners uses.
		initViews(view);
		bindListeners();
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// List and user rank load in parallel; whichever returns second decides if the rank card
		// shows, because showUserMatch hides it while loading is true.
		refreshList(yearMonth);
		loadUserMatch(yearMonth);
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	/**
	 * 	初始化各项View
	 * 	@param view
	 */
	private void initViews(View view) {
		initTitleDelegate();
		getTitleDelegate().setTitle("历届歌王");
		getTitleDelegate().setMenuVisible(false);
		
		listView = (KtvPullToRefreshListView) view.findViewById(R.id.ajw);
		monthText = (TextView) view.findViewById(R.id.ak0);
		prevMonthText = (TextView) view.findViewById(R.id.ajz);
		nextMonthText = (TextView) view.findViewById(R.id.ak1);
		shareIcon = (ImageView) view.findViewById(R.id.ajv);
		headerView = view.findViewById(R.id.ajx);
		shareImageView = (ImageView) view.findViewById(R.id.ajs);
		sharePanel = view.findViewById(R.id.ajr);
		shareDialog = view.findViewById(R.id.aji);
		posterButton = (Button) view.findViewById(R.id.ajt);
		screenshotButton = (Button) view.findViewById(R.id.ajq);
		shareCardView = view.findViewById(R.id.ajj);
		summaryView = view.findViewById(R.id.aju);
		shareNameText = (TextView) view.findViewById(R.id.ajp);
		shareMonthText = (TextView) view.findViewById(R.id.ajk);
		shareRankView = (NumberPicView) view.findViewById(R.id.ajn);
		
		// Pull-down is turned off; new pages come only from pull-up load-more in RefreshListener.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setLoadMoreEnable(true);
		
		// This local header shadows the headerView field; the banner delegate below is built on
		// this inflated list header, not on the field's view.
		View headerView = LayoutInflater.from(activity).inflate(R.layout.df, null);
		listView.addHeaderView(headerView); 
		
		((ListView)listView.getRefreshableView()).setVerticalScrollBarEnabled(false);
		ListViewUtil.setup(((ListView)listView.getRefreshableView()));

		adapter = new PlayerMvpAdapter(activity, this);
		listView.setAdapter(adapter);
		((ListView)listView.getRefreshableView()).setSelection(0);
		
		// Both month arrows start disabled and are enabled only by the hasPreMonth and
		// hasNextMonth flags of a loaded page.
		setMonthArrows(false, true);
		setMonthArrows(false, false);
		
		// Drops the year and any leading zero for display, so "201903" shows month "3".
		String s = yearMonth.substring(4);
		if (s.startsWith("0")) {
			s = s.substring(1);
		}

		monthText.setText(activity.getString(R.string.tb, s));
		
		emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
		emptyView.hideAllView();
		
		emptyView.setErrorViewClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reloads from page 1 only when a network is available; otherwise it just
				// shows a failure toast.
				if ((!NetworkUtils.isNetworkAvailable(activity))) {
					ToastUtils.showFailure(activity, "似乎没有网络哦");
				} else {
					pageIndex = 1;
					refreshList(yearMonth);
					loadUserMatch(yearMonth);
				}
			}
		});
		
		headerHelper = new MatchBannerHeadDelegate(this, headerView);
		// The banner stays hidden until page 1 delivers a top entry in onMvpListLoaded.
		headerHelper.updateStatus(1);
		headerHelper.setRootVisibility(View.GONE);
		
		addDelegate(headerHelper);
		
		initFooter(view);
	}
	
	/**
	 * 	绑定监听器
	 */
	public void bindListeners() {
		prevMonthText.setOnClickListener(this);
		nextMonthText.setOnClickListener(this);
		shareIcon.setOnClickListener(this);
		shareImageView.setOnClickListener(this);
		// myInfoLayout is not null here only because initViews called initFooter beforehand.
		myInfoLayout.setOnClickListener(this);
		posterButton.setOnClickListener(this);
		screenshotButton.setOnClickListener(this);
		sharePanel.setOnClickListener(this);
		shareDialog.setOnClickListener(this);
		
		listView.setOnScrollListener(new ScrollListener());
		listView.setOnRefreshListener(new RefreshListener());
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RespPlayerMvp mvp = null;
				// Position 0 is the list header holding topMvp, so adapter rows are offset by one.
				if (position == 0) {
					mvp = topMvp;
				} else {
					mvp = (RespPlayerMvp) adapter.getItem(position - 1);
				}
				
				if (mvp != null && mvp.getPlayerBase() != null) {
					int userId = mvp.getPlayerBase().getPlayerId();
					// Only positive player ids open a profile; entries without a player base are
					// ignored.
					if (userId > 0) {
						KtvStatistics.onEvent(activity, "ktv_pk_click_pksong_historylist_jump_personalinfo");
						ZoneNavigator.openZone(userId);
					}
				}
			}
		});
	}

	/**
	 * 	初始化底部栏
	 * 	@param view
	 */
	private void initFooter(View view) {
		myInfoLayout = view.findViewById(R.id.as9);
		View headView = myInfoLayout.findViewById(R.id.a5m);
		// shareDialog must already be found by initViews before this lookup.
		View shareHeadView = shareDialog.findViewById(R.id.ajo);
		rankText = (TextView) myInfoLayout.findViewById(R.id.a5l);
		
		headAvatar = new AvatarBinder(this, headView);
		shareAvatar = new AvatarBinder(this, shareHeadView);
		
		nicknameText = (TextView) myInfoLayout.findViewById(R.id.lZ);
		winRateText = (TextView) myInfoLayout.findViewById(R.id.as8);
		
		starRating = (KtvRatingBar) myInfoLayout.findViewById(R.id.as6);
		levelText = (TextView) myInfoLayout.findViewById(R.id.a5s);
		rankIcon = (ImageView) myInfoLayout.findViewById(R.id.a5k);
		
		myInfoLayout.setOnClickListener(this);
	}
	
	@Override
	public void onReceiveIntent(Intent intent) {
		super.onReceiveIntent(intent);
		// A received intent reloads only the user's rank for the current month, not the list.
		loadUserMatch(yearMonth);
	}
	
	@Override
	public void onLogout() {
		super.onLogout();
		myInfoLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 	加载用户排名
	 */
	private void loadUserMatch(final String yearMonth) {
		// Clears the previous month's rank and hides the card first, so a failed or skipped
		// request leaves no stale rank visible.
		userMatchInfo = null;
		rankQualified = false;
		myInfoLayout.setVisibility(View.GONE);
		
		// A user id of 0 means no signed-in user, so no rank is requested and the card stays
		// hidden.
		if (AccountManager.getUserId() != 0) {
			// A player id of 0 triggers a profile refresh; the rank request still goes ahead with
			// the user id.
			if (AccountManager.getPlayerId() == 0) {
				LoginHelper.refreshPlayerInfo(activity, null);
			}
			
			UserMatchInfoProtocol protocol = new UserMatchInfoProtocol(activity);
			protocol.loadUserMatchInfoByTime(AccountManager.getUserId(), yearMonth, new UserMatchInfoProtocol.UserMatchInfoListener() {
				@Override
				public void onSuccess(UserMatchInfo userMatchInfo) {
					if (userMatchInfo != null) {
						showUserMatch(userMatchInfo);
					}
				}

				@Override
				public void onFail(int errorCode, String errorMessage, ProtocolError error) {
					myInfoLayout.setVisibility(View.GONE);
				}
			});
		}
	}
	
	private void showUserMatch(UserMatchInfo userMatchInfo2) {
		userMatchInfo = userMatchInfo2;
		
		nicknameText.setText(userMatchInfo.getPlayerBase().getNickname());
		
		// Sex value 1 picks one gender icon; every other value picks the other.
		int drawableResId = userMatchInfo.getPlayerBase().getSex() == 1 ? R.drawable.atp : R.drawable.ass;
		nicknameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0);
		
		int starNum = userMatchInfo.getStarNum();
		// Stars are split by TripleGridHelper: the page count becomes the shown level and the
		// index inside that page becomes the star count on the rating bar.
		int level = TripleGridHelper.getPageCount(starNum);
		levelText.setText(activity.getString(R.string.mu, level));
		starRating.setStarTotalCount(TripleGridHelper.getIndexInPage(starNum));
		
		winRateText.setText("" + userMatchInfo.getWinRate());
		
		if (headAvatar != null) {
			headAvatar.setSize(NetworkUtils2.dipToPx(activity, 50.0F));
			headAvatar.setDefaultImage(R.drawable.of, true);
			headAvatar.bind(userMatchInfo.getPlayerBase(), true);
		}
		

		int rank = userMatchInfo.getRank();
		rankText.setVisibility(View.VISIBLE);
		String rankStr = "" + rank;
		// Rank 0 and ranks above 1000 get fixed text labels instead of the number; for example
		// 1500 shows the label, while 1000 still shows "1000".
		if (rank == 0) {
			rankStr = "无排名";
		} else if (rank > 1000) {
			rankStr = "1000名以外";
		}
		rankText.setText(rankStr);
		
		// Ranks 1 to 3 show a medal icon instead of the text.
		if (rank > 0 && rank <= 3) {
			rankIcon.setVisibility(View.VISIBLE);
			rankText.setVisibility(View.GONE);
			switch (rank) {
			case 1:
				rankIcon.setImageResource(R.drawable.hi);
				break;
			case 2:
				rankIcon.setImageResource(R.drawable.hk);
				break;
			case 3:
				rankIcon.setImageResource(R.drawable.hl);
				break;	
			}
		} else {
			rankIcon.setVisibility(View.GONE);
			rankText.setVisibility(View.VISIBLE);
			if (headAvatar != null) {
			}
		}
		
		// The card shows only for ranks 1 to 999 when no list load is running; for example rank
		// 1000 or rank 0 hides it and clears rankQualified, and onMvpListLoaded calls this again
		// once loading ends.
		if (rank == 0 || loading || rank >= 1000) {
			rankQualified = false;
			myInfoLayout.setVisibility(View.GONE);
		} else {
			rankQualified = true;
			myInfoLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean hasMenu() {
		return false;
	}


	@Override
	public void scrollToTop() {
		if (listView != null) {
			listView.setSelection(0);
		}
	}

	/**
	 * 	刷新列表
	 * 	@param yearMonth
	 * 	@param useCache
	 */
	private void loadMvpList(final String yearMonth, final boolean useCache) {
		// Set before the request and cleared in the success handler or the final failure branch; a
		// cache retry keeps it true.
		loading = true;
		
		// Only the first page hides the list behind the loading view; later pages load under the
		// footer.
		if (pageIndex == 1) {
			emptyView.showLoading();
			((ListView)listView.getRefreshableView()).setVisibility(View.INVISIBLE);
		}
		
		// Strips any year and month characters so the protocol gets bare digits; the retry below
		// passes this stripped value again.
		final String s = yearMonth.replace("年", "").replace("月", "");
		
		PlayerMvpListProtocol protocol = new PlayerMvpListProtocol(activity);
		PlayerMvpListProtocol.PlayerMvpListListener iCallBack = new PlayerMvpListProtocol.PlayerMvpListListener() {
			
			@Override
			public void onSuccess(RespPlayerMvpList encode) {
				onMvpListLoaded(encode);
			}
			
			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				// A failed first network request is retried once from cache; a cached request that
				// fails, or any later page, reports the error.
				if (pageIndex == 1 && !useCache) {
					loadMvpList(s, true);
				} else {
					loading = false;
					listView.onRefreshComplete();
					listView.loadFinish(false);
					listView.hiddenFootLoading();
					
					// With nothing loaded the error view replaces the list and load-more is
					// finished; with data already shown only a toast appears.
					if (adapter.isEmpty()) {
						((ListView)listView.getRefreshableView()).setVisibility(View.INVISIBLE);
						emptyView.setErrorMessage(errorMessage);
						emptyView.showError();
						listView.loadFinish(true);
					} else {
						ToastUtils.show(activity, errorMessage);
					}
				}
			}
		};
		
		// useCache is true only for the retry after a failed first-page request.
		if (useCache) {
			protocol.loadPlayerMvpListWithCache(s, pageSize, pageIndex, iCallBack);
		} else {
			protocol.loadPlayerMvpList(s, pageSize, pageIndex, iCallBack);
		}
	}

	/**
	 * 刷新列表
	 */
	private void refreshList(String yearMonth) {
		loadMvpList(yearMonth, false);
	}

	/**
	 * 	歌王列表加载完成 
	 */
	private void onMvpListLoaded(RespPlayerMvpList encode) {
		loading = false;
		
		// The card may have been hidden because loading was true when the rank arrived; calling
		// again now that loading is false lets it show.
		if (!myInfoLayout.isShown() && userMatchInfo != null) {
			showUserMatch(userMatchInfo);
		}
		
		// An empty or missing page stops load-more and leaves pageIndex and the month arrows
		// unchanged; the empty view shows only if nothing is loaded.
		if (encode == null || CollectionUtils.isEmpty(encode.getPlayerMonthMvpList())) {
			listView.loadFinish(true);
			listView.onRefreshComplete();

			if (adapter.isEmpty()) {
				((ListView) listView.getRefreshableView()).setVisibility(View.INVISIBLE);
				emptyView.setEmptyMessage(activity.getString(R.string.wp));
				emptyView.showEmpty();
			}
			
			return;
		}
		
		// A value of 1 means the neighbouring month exists; any other value disables that arrow.
		if (encode.getHasPreMonth() == 1) {
			setMonthArrows(true, true);
		} else {
			setMonthArrows(false, true);
		}
		
		if (encode.getHasNextMonth() == 1) {
			setMonthArrows(true, false);
		} else {
			setMonthArrows(false, false);
		}

		List<RespPlayerMvp> mList = encode.getPlayerMonthMvpList();

		((ListView)listView.getRefreshableView()).setVisibility(View.VISIBLE);
		// mList is measured before the top entry is removed below, so a full page of 20 on page 1
		// still counts as full and keeps load-more on.
		listView.loadFinish(mList.size() != pageSize);
		listView.onRefreshComplete();
		
		// On page 1 the first entry is removed from the response list for the banner and the
		// remaining entries replace the adapter's data; later pages are appended.
		if (pageIndex == 1) {
			topMvp = encode.getPlayerMonthMvpList().remove(0);
			headerHelper.setRootVisibility(View.VISIBLE);
			headerHelper.bindPlayerMvp(topMvp);
			adapter.setList(encode.getPlayerMonthMvpList());
		} else {
			adapter.addData(encode.getPlayerMonthMvpList());
		}
		
		// Advances only after a non-empty page, so an empty page is requested again on the next
		// load-more.
		pageIndex++;
		emptyView.hideAllView();
	}

	/**
	 * isPrev picks the previous or next arrow; isAvailable enables the view and tints both text
	 * and icon with the primary skin color, or disables it with the secondary color.
	 */
	public void setMonthArrows(boolean isAvailable, boolean isPrev) {
		// Both drawables are loaded on every call, and only the one for the chosen side is tinted
		// and attached.
		Drawable prevIcon = activity.getResources().getDrawable(R.drawable.vq);
		Drawable nextIcon = activity.getResources().getDrawable(R.drawable.wg);
		int normalColor = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_TEXT);
		int disableColor = SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_TEXT);
		
		if (isPrev) {
			if (isAvailable) {
				prevMonthText.setEnabled(true);
				prevMonthText.setTextColor(normalColor);
				prevIcon.setColorFilter(normalColor, Mode.MULTIPLY);
			} else {
				prevMonthText.setEnabled(false);
				prevIcon.setColorFilter(disableColor, Mode.MULTIPLY);
				prevMonthText.setTextColor(disableColor);
			}
			prevMonthText.setCompoundDrawablesWithIntrinsicBounds(prevIcon, null, null, null);
		} else {
			if (isAvailable) {
				nextMonthText.setEnabled(true);
				nextMonthText.setTextColor(normalColor);
				nextIcon.setColorFilter(normalColor, Mode.MULTIPLY);
			} else {
				nextMonthText.setEnabled(false);
				nextMonthText.setTextColor(disableColor);
				nextIcon.setColorFilter(disableColor, Mode.MULTIPLY);
			}
			nextMonthText.setCompoundDrawablesWithIntrinsicBounds(null, null, nextIcon, null);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Quick repeated clicks are dropped, except on the share panel, the share dialog and the
		// share icon.
		if (ClickFilter.isDoubleClick()) {
			if (id != R.id.ajr && id != R.id.aji && id != R.id.ajv) {
				return;
			}
		}
		
		// Previous-month arrow: it disables itself to block repeat taps, resets paging, clears the
		// list, steps yearMonth, then reloads list and rank for the new month.
		if (id == R.id.ajz) {
			setMonthArrows(false, true);
			// pageIndex must be 1 before refreshList so the first page of the new month is loaded
			// and its first entry goes to the banner.
			pageIndex = 1;
			adapter.clear();
			changeMonth(false);
			refreshList(this.yearMonth);
			loadUserMatch(this.yearMonth);
		} else if (id == R.id.ak1) {
			setMonthArrows(false, false);
			pageIndex = 1;
			adapter.clear();
			changeMonth(true);
			refreshList(this.yearMonth);
			loadUserMatch(this.yearMonth);
		} else if (id == R.id.as9) {
			// The rank card opens the signed-in player's own profile when a player id is known.
			int userId = AccountManager.getPlayerId();
			if (userId != 0) {
				ZoneNavigator.openZone(userId);
			}
		} else if (id == R.id.ajv) {
			// Each share starts with a new timestamped path, so an earlier image file is not
			// reused.
			prepareSharePath();
			// A qualifying rank opens the rank card dialog; otherwise a screenshot of the list is
			// painted into shareImageView and the share panel shown.
			if (rankQualified) {
				shareDialog.setVisibility(View.VISIBLE);
				fillShareDialog();
			} else {
				captureListShare();
				sharePanel.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.ajr) {
			sharePanel.setVisibility(View.GONE);
		} else if (id == R.id.aji) {
			shareDialog.setVisibility(View.GONE);
		} else if (id == R.id.ajt || id == R.id.ajq) {
			// The two buttons write different images to the same sharePath.
			if (id == R.id.ajt) {
				buildPosterImage();
			} else {
				captureShareImage();
			}
			
			// Both image builders delete the file when saving throws, so a missing file here means
			// the image could not be written.
			if (!new File(sharePath).exists()) {
				ToastUtils.showFailure(activity, "图片保存失败");
				return;
			}
			
			GradeShareHelper shareHelper = new GradeShareHelper(activity);
			ShareContent shareContent = new ShareContent();
			// Only a qualified rank gets the rank-based text; userMatchInfo is read only in that
			// case.
			String shareText = !rankQualified ? "分享图片" : "我在星光k歌擂台赛中获得了第" + userMatchInfo.getRank() + "名！快来祝贺我吧！";
			shareContent.setText(shareText);
			shareContent.setImagePath(sharePath);
			shareHelper.setShareContent(shareContent);
			shareHelper.show(activity);
		}
	}
	
	private void prepareSharePath() {
		// Builds the path from the share image prefix, the current time in milliseconds and a .jpg
		// suffix.
		sharePath = AppConstants.SHARE_IMAGE_PREFIX + System.currentTimeMillis() + ".jpg";
	}
	
	private void fillShareDialog() {
		shareAvatar.setSize(NetworkUtils2.dipToPx(activity, 80.0F));
		shareAvatar.setDefaultImage(R.drawable.of, true);
		shareAvatar.bind(userMatchInfo.getPlayerBase(), false);
		
		// Same leading-zero stripping as in initViews, so "201903" shows month "3".
		String s = yearMonth.substring(4);
		if (s.startsWith("0")) {
			s = s.substring(1);
		}
		shareMonthText.setText(activity.getString(R.string.td, s));
		shareNameText.setText(userMatchInfo.getPlayerBase().getNickname());
		shareRankView.setNum(String.valueOf(userMatchInfo.getRank()));
	}
	
	/**
	 * 	截屏
	 */
	private void captureShareImage() {
		WindowManager wm = activity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Canvas matches the display size; views and bitmaps are layered onto it in drawing order.
		Bitmap mBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		mBitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
		Canvas mCanvas = new Canvas(mBitmap);
		
		RectF rectF = new RectF();
		// The summary view is copied through its drawing cache to the top-left corner of the
		// canvas.
		summaryView.setDrawingCacheEnabled(true);
		summaryView.buildDrawingCache();
		Bitmap b = summaryView.getDrawingCache();
        rectF.set(0, 0, b.getWidth(), b.getHeight());
        mCanvas.drawBitmap(b, null, rectF, paint);
        summaryView.setDrawingCacheEnabled(false);
        
		// A fill with alpha 0xcc (about 80 percent) black dims everything drawn so far; the paint
		// keeps this color for the following bitmap draws.
		paint.setColor(Color.parseColor("#cc000000"));
		mCanvas.drawRect(0, 0, width, height, paint);
        
        // The share card is drawn over the dimmed summary at the top-left corner.
        shareCardView.setDrawingCacheEnabled(true);
		shareCardView.buildDrawingCache();
        b = shareCardView.getDrawingCache();
        rectF.set(0, 0, b.getWidth(), b.getHeight());
        mCanvas.drawBitmap(b, null, rectF, paint);

        Bitmap adBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.xa);
        // The two translations put the bottom bitmap centered horizontally with its bottom edge
        // 15dp above the canvas bottom.
        mCanvas.translate(0, height);
        mCanvas.translate((width - adBitmap.getWidth()) / 2, - adBitmap.getHeight() - NetworkUtils2.dipToPx(activity, 15.0F));
        rectF.set(0, 0, adBitmap.getWidth(), adBitmap.getHeight());
        mCanvas.drawBitmap(adBitmap, null, rectF, paint);
        
        summaryView.setDrawingCacheEnabled(false);
        
        try {
    		File imagePath = new File(AppConstants.SHARE_IMAGE_DIR);
    		if (!imagePath.exists()) {
    			imagePath.mkdir();
    		}
    		File f = new File(sharePath);
    		FileUtils.prepareFile(f);
    		if (f.exists()) {
    			f.delete();
    		}
    		
    		// Narrow displays are scaled up to 1080 wide, keeping the aspect ratio; for example
    		// 720x1280 becomes 1080x1920.
    		if (width < 1080) {
    			int scaleWidth = 1080;
    			int scaleHeight = height * scaleWidth / width;
    			mBitmap = BitmapUtil.scaleBitmap(mBitmap, scaleWidth, scaleHeight);
    		}
    		
			FileOutputStream out = new FileOutputStream(sharePath);
			// Saved as JPEG at quality 50.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
			out.close();
		} catch (Exception e) {
			// Removes any partial file so the caller's existence check reports the failure.
			new File(sharePath).delete();
		}
	}
	
	/**
	 * 	截屏
	 */
	private void captureListShare() {
		// Only paints the list image into shareImageView; this path writes no file.
		captureListImage();
	}
	
	private void buildPosterImage() {
		WindowManager wm = activity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Bitmap mBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		mBitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
		Canvas mCanvas = new Canvas(mBitmap);
		
		Bitmap b = null;
		
        // The title bar height and the status bar height together give the vertical offset of the
        // list area below them.
        float statusHeight = NetworkUtils2.getTitleBarHeight(activity);
		float offsetY = NetworkUtils2.getStatusBarHeight(activity);
		
		mCanvas.save();
		
		Bitmap backgroundCache = SkinManager.getInstance().getBitmap(SkinBitmapKey.BACKGROUND);
		Rect rect = new Rect();
		rect.set(0, 0, width, height);
		// The skin background bitmap is stretched over the whole canvas as the bottom layer.
		mCanvas.drawBitmap(backgroundCache, null, rect, paint);
		
		// Shifts down past the title and status bars and then the header field view's height, so
		// the list's cached image sits where the list appears below them.
		mCanvas.translate(0, statusHeight + offsetY);

		mCanvas.translate(0, headerView.getHeight());
		
		listView.destroyDrawingCache();
		listView.setDrawingCacheEnabled(true);
		listView.buildDrawingCache();
		Bitmap listCache = listView.getDrawingCache();
		rect.set(0, 0, listCache.getWidth(), listCache.getHeight());
		mCanvas.drawBitmap(listCache, null, rect, paint);
		
		// Restoring drops the list offsets, so the poster header is drawn from the canvas top.
		mCanvas.restore();
		mCanvas.save();
		
		Bitmap shareHeaderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.x9);
		// The header bitmap is scaled to the full canvas width with its aspect ratio kept.
		rect.set(0, 0, width, shareHeaderBitmap.getHeight() * width / shareHeaderBitmap.getWidth());
		mCanvas.drawBitmap(shareHeaderBitmap, null, rect, paint);
		
		b = BitmapFactory.decodeResource(getResources(), R.drawable.xc);
        int bitmapWidth = NetworkUtils2.dipToPx(activity, 200.0F);
        int bitmapHeight = NetworkUtils2.dipToPx(activity, 52.0F);
        // A 200x52dp bitmap is centered horizontally, 20dp below the top.
        rect.set((width - bitmapWidth) / 2, NetworkUtils2.dipToPx(activity, 20.0F), 
        		(width - bitmapWidth) / 2 + bitmapWidth, NetworkUtils2.dipToPx(activity, 20.0F) + bitmapHeight);
        mCanvas.drawBitmap(b, null, rect, paint);
        
        mCanvas.translate(0, rect.bottom + NetworkUtils2.dipToPx(activity, 7.0F));
        paint.setTextSize(NetworkUtils2.dipToPx(activity, 15.0F));
        paint.setColor(Color.parseColor("#ffd76c"));
        paint.setTextAlign(Align.CENTER);
        FontMetrics fm = paint.getFontMetrics();
        String text = yearMonth.substring(4);
		if (text.startsWith("0")) {
			text = text.substring(1);
		}
		text = text + "月榜单";
        // The origin is first moved to 7dp below that bitmap; a baseline at -(bottom+top)/2
        // centers the text vertically on that line, and center alignment centers it on width/2.
        mCanvas.drawText(text, width / 2, -(fm.bottom + fm.top) / 2, paint);
        
        mCanvas.restore();
        
        b = BitmapFactory.decodeResource(getResources(), R.drawable.xb);
        // The footer bitmap is scaled to full width with its aspect kept and anchored to the
        // canvas bottom.
        rect.set(0, height - b.getHeight() * width / b.getWidth(), width, height);
        mCanvas.drawBitmap(b, null, rect, paint);
        
        try {
    		File imagePath = new File(AppConstants.SHARE_IMAGE_DIR);
    		if (!imagePath.exists()) {
    			imagePath.mkdir();
    		}
    		File f = new File(sharePath);
    		FileUtils.prepareFile(f);
    		if (f.exists()) {
    			f.delete();
    		}
    		
    		// Same upscale to 1080 wide and JPEG save as captureShareImage.
    		if (width < 1080) {
    			int scaleWidth = 1080;
    			int scaleHeight = height * scaleWidth / width;
    			mBitmap = BitmapUtil.scaleBitmap(mBitmap, scaleWidth, scaleHeight);
    		}
    		
			FileOutputStream out = new FileOutputStream(sharePath);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
			out.close();
		} catch (Exception e) {
			new File(sharePath).delete();
		}
	}
	
	private void captureListImage() {
		WindowManager wm = activity.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Bitmap mBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		// The bitmap's density is set to four thirds of the display density; its pixel size stays
		// the display size.
		mBitmap.setDensity(getResources().getDisplayMetrics().densityDpi * 4 / 3);
		Canvas mCanvas = new Canvas(mBitmap);
		
		Bitmap backgroundCache = SkinManager.getInstance().getBitmap(SkinBitmapKey.BACKGROUND);
		Rect rect = new Rect();
		rect.set(0, 0, width, height);
		mCanvas.drawBitmap(backgroundCache, null, rect, paint);
        
		float statusHeight = NetworkUtils2.getTitleBarHeight(activity);
		float offsetY = NetworkUtils2.getStatusBarHeight(activity);
		paint.setColor(SkinManager.getInstance().getColor(SkinColorKeys.TITLE_BAR));
		// A title-bar-colored strip covers the title and status bar heights at the top.
		mCanvas.drawRect(0, 0, width, statusHeight + offsetY, paint);
		
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		paint.setTextAlign(Align.CENTER);
		paint.setColor(Color.parseColor("#ffffff"));
		// The title text is centered horizontally, with its baseline placed at half the title bar
		// height below the status bar.
		mCanvas.drawText("历届歌王", width / 2, statusHeight / 2 + offsetY, paint);
		
		mCanvas.translate(0, statusHeight + offsetY);
		// The header field view is drawn directly below the bar strip, and the list cache follows
		// below it.
		headerView.draw(mCanvas);
		
        mCanvas.translate(0, headerView.getHeight());
        
        listView.destroyDrawingCache();
        listView.setDrawingCacheEnabled(true);
        listView.buildDrawingCache();
        Bitmap b = listView.getDrawingCache();
        mCanvas.drawBitmap(b, null, new RectF(0, 0, b.getWidth(), b.getHeight()), paint);	 
        
        // The painted image is shown only in the share panel's image view.
        shareImageView.setImageBitmap(mBitmap);
        
        // The list's drawing cache is turned off again after the copy; it is destroyed and rebuilt
        // at the start of each capture.
        listView.setDrawingCacheEnabled(false);
	}

	public void changeMonth(boolean isNext) {
		try {
			// The first four characters are the year; the rest is the month, with any leading zero
			// dropped for parsing.
			String year = this.yearMonth.substring(0, 4);
			String s = this.yearMonth.substring(4);
			if (s.startsWith("0")) {
				s = s.substring(1);
			}
			
			if (isNext) {
				// Month 12 plus one rolls to month 1 of the next year, for example "201912"
				// becomes "202001"; going back from month 1 gives month 12 of the previous year,
				// for example "201901" becomes "201812".
				if ("12".equals(s)) {
					year =  "" + (Integer.valueOf(year).intValue() + 1);
					s = "1";
				} else {
					s = "" + (Integer.valueOf(s).intValue() + 1);
				}
			} else {
				if ("1".equals(s)) {
					year =  "" + (Integer.valueOf(year).intValue() - 1);
					s = "12";
				} else {
					s = "" + (Integer.valueOf(s).intValue() - 1);
				}
			}

			monthText.setText(activity.getString(R.string.tb, s));
			
			// The label shows the month without padding, while the stored yearMonth pads it back
			// to two digits.
			if (s.length() == 1) {
				s = "0" + s;
			}
			this.yearMonth = year + s;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		
		switch (msg.what) {
		case showCardMessage:
			// Slides the rank card back to its resting position over 500ms once scrolling has been
			// idle.
			myInfoLayout.animate().translationY(0).setDuration(500);
			break;
		}
	}
	
	private class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// Without a connection, load-more is ended and the footer hidden instead of sending a
			// request.
			if (!NetworkUtils.isNetworkConnected(activity)) {
				loading = false;
				ToastUtils.showFailure(activity, activity.getString(R.string.afq));
				listView.loadFinish(false);
	            listView.hiddenFootLoading();
	            return;
	        }
			
			// Skips a new request while one is in flight; pageIndex already points at the next
			// page.
			if (!loading)
			refreshList(yearMonth);
		}

	}

	private class ScrollListener implements OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        	// State 2 is the fling state; image loading pauses while flinging and resumes for
        	// every other state.
        	if (2 == scrollState) {
                Glide.with(MvpHistoryMonthFragment.this).pauseRequests();
            } else {
                Glide.with(MvpHistoryMonthFragment.this).resumeRequests();
            }
        	
        	if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
        		// A touch scroll slides the rank card down by its own height, moving it out of
        		// view.
        		myInfoLayout.animate().translationY(myInfoLayout.getHeight()).setDuration(400);
        	}
        	
        	if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
        		// Only the latest idle state counts: any pending show message is removed before a
        		// new one is scheduled 800ms later.
        		getUiHandler().removeMessages(showCardMessage);
        		getUiHandler().sendEmptyMessageDelayed(showCardMessage, 800);
        	}
        }
        
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		
		// Back closes the share dialog first, then the share panel, and returns true; otherwise
		// the key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && shareDialog.isShown()) {
			shareDialog.setVisibility(View.GONE);
		} else if (keyCode == KeyEvent.KEYCODE_BACK && sharePanel.isShown()) {
			sharePanel.setVisibility(View.GONE);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
}
