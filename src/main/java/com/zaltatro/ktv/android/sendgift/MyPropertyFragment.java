/*
 * Hosts the user's property page as a tab container with one tab: either the KBean tab
 * (MyKBeanFragment) or the coin recharge tab (RechargeFragment), picked by the "tab_index"
 * argument in initTabs. initViews titles the page from that same index and sets up the record
 * button and a notice banner, which MyKBeanFragment fills through onWithdrawNotice. A static flag
 * remembers a dismissed banner across every instance. When the view is destroyed, flags in the
 * arguments name the caller, and a matching EventBus event carries sourceType back;
 * RechargeFragment sets it to 1 before it closes this page.
 */
package com.zaltatro.ktv.android.sendgift;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.gift.KBeanDiscount;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.event.contribute.ContributeEvent;
import com.zaltatro.ktv.android.live.event.LiveSelectSongEvent;
import com.zaltatro.ktv.android.playopus.event.OpenGiftEvent;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.Map;

public class MyPropertyFragment extends KtvSwipeFragmentContainer implements View.OnClickListener, MyKBeanFragment.WithdrawNoticeListener {

	private String logTag = MyPropertyFragment.class.getSimpleName();

	private View historyButton;
	private ImageViewCompat closeIcon;
	private View noticeContainer;
	private TextView noticeText;

	private ValueAnimator collapseAnimator;
	private String noticeUrl = "";
	/**
	 * Static, so once the banner is closed or tapped it stays hidden for every later instance in
	 * the process, not just this page.
	 */
	private static boolean noticeVisible = true;
	/**
	 * Stays 0 unless RechargeFragment calls setSourceType(1) before finishing; onDestroyView
	 * forwards it in each event it posts.
	 */
	private int sourceType = 0;
	public static String TAB_INDEX_KEY = "tab_index";
	/** Same key as {@link #TAB_INDEX_KEY}, under the name some callers use. */
	public static final String tabIndexKey = "tab_index";
	/** The tab to open (1: the coin recharge tab); same key as {@link #TAB_INDEX_KEY}. */
	public static final String KEY_OPEN_TYPE = "tab_index";
	/**
	 * Also maps to "tab_index", so it selects the tab exactly like the other three tab keys.
	 */
	public static final String ARG_MODE = "tab_index";
	/** Amount to preselect on the coin recharge tab (read there as "SELECT_MONEY"). */
	public static final String KEY_RECHARGE_COINS = "SELECT_MONEY";
	/** Where the page was opened from (1: the gift panel of a play page). */
	public static final String EXTRA_SOURCE = "extra_source";
	/**
	 * 0 selects the KBean tab and any other value the recharge tab; initViews reads it for the
	 * title.
	 */
	private int tabIndex = 0;
	/**
	 * Only used to build the LiveSelectSongEvent posted in onDestroyView.
	 */
	private int roomId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_my_property_fragment, container, false);
	}

	public void initTabs(Bundle savedInstanceState) {
		setTabWidgets(R.id.ktv_tab_bar, R.id.ktv_tab_pager);
		registerTablListener(this);
		Bundle mbundle =  getArguments();
		if (mbundle!= null) {
			tabIndex = mbundle.getInt(TAB_INDEX_KEY);//返回的tab页；0表示唱豆，1表示唱币
			// A missing key reads as 0, so arguments without "tab_index" open the KBean tab; 2 or
			// -1 would open the recharge tab.
			if (tabIndex == 0) {
				addTab("唱豆", MyKBeanFragment.class);
			} else {
				// The whole bundle goes to RechargeFragment, which reads SELECT_MONEY,
				// KeySendGiftType and the from* flags from it.
				addTab("唱币", RechargeFragment.class, mbundle);
			}
			roomId = mbundle.getInt("ROOM_ID",0);
		} else {
			addTab("唱豆", MyKBeanFragment.class);
		}
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		bindClickListeners(view);
	}

	public void onInitSoftInputMode() {
		// Resize mode lets the window shrink above the keyboard instead of covering the inputs.
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	private void initViews(View view) {
		Bundle mBundle = getArguments();
		getTitleDelegate().setDividerVisible(false);
		// tabIndex is still 0 unless initTabs has already run, so the coin title depends on that
		// order.
		if (tabIndex == 0) {
			getTitleDelegate().setTitle("我的唱豆");
		} else {
			getTitleDelegate().setTitle("我的唱币");
			if(mBundle!=null) {
				// The "extra_portal" string from the arguments is sent as the event value.
				KtvStatistics.onEventWithValue(this.mActivity, "ktv_click_enter_myinfo_charge",
						mBundle.getString("extra_portal"));
			}
		}
		getTitleDelegate().enableRightText();
		getTitleDelegate().setRightText(getResources().getString(R.string.ktv_recharge_record_title));

		historyButton = getTitleDelegate().getRightView();
		getTitleDelegate().setDividerVisible(false);

		noticeContainer = view.findViewById(R.id.ktv_notice_container);
		closeIcon = (ImageViewCompat) view.findViewById(R.id.ktv_notice_close);
		noticeText = (TextView) view.findViewById(R.id.ktv_notice_text);

		TextView serviceLink = (TextView) view.findViewById(R.id.ktv_property_tip);
		serviceLink.setText(Html.fromHtml(getString(R.string.ktv_property_tip)));
		// Hidden only for logged-out users here; onFragmentVisible makes it visible again once
		// logged in.
		if(!UserManager.isLoggedIn()){
			historyButton.setVisibility(View.GONE);
		}

		// mutate() gives this view its own drawable state, so the tint does not spread to other
		// views sharing the same resource.
		Drawable drawable = closeIcon.getDrawable().mutate();
		drawable.setColorFilter(SkinManager.getInstance().getColorFilter(0xe89000));
		closeIcon.setImageDrawable(drawable);
	}

	private void bindClickListeners(View view) {
		historyButton.setOnClickListener(this);
		closeIcon.setOnClickListener(this);
		noticeContainer.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A saved account that is logged out triggers the login screen each time the page resumes.
		if (UserManager.hasAccount() && !UserManager.isLoggedIn()) {
			UserManager.startLogin(this.mActivity, "MyPropertyFragment.onResume");
		}
		// Child tabs don't get this resume on their own here, so it is forwarded to each one that
		// is still alive.
		if (fragmentMap != null) {
			Iterator iterator = fragmentMap.entrySet().iterator();

			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();

				KtvSwipeBaseFragment fragment = (KtvSwipeBaseFragment) entry.getValue();
				if (fragment != null && fragment.isAlive()) {
					fragment.onResume();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_title_right_button) {
			KtvStatistics.onEvent(getActivity(), "ktv_click_withdraw_history");
			// The record page opens for the current tab index, so KBean and coin pages show their
			// own records.
			RechargeUtil.gotoRechargeRecord(getActivity(),tabIndex);
		} else if (id == R.id.ktv_notice_close) {
			KtvStatistics.onEvent(this.mActivity, "ktv_click_withdraw_notice");
			collapseNotice();
			// Setting the static flag keeps later onWithdrawNotice calls from showing the banner
			// again.
			noticeVisible = false;
		} else if (id == R.id.ktv_notice_container) {
			KtvStatistics.onEvent(this.mActivity, "ktv_click_withdraw_notice");
			RechargeUtil.startWebView(noticeUrl, getActivity());
			// Tapping opens the notice page without collapsing; onFragmentResume hides the banner
			// when the user comes back.
			noticeVisible = false;
		}
	}

	private void collapseNotice() {
		// Animates from the current height to 0 in 500 ms, e.g. 120 px down to 0, rewriting the
		// layout height on each frame.
		collapseAnimator = ValueAnimator.ofInt(noticeContainer.getHeight(), 0);
		collapseAnimator.setDuration(500);
		final ViewGroup.LayoutParams layoutParams = noticeContainer.getLayoutParams();
		collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				int height = (Integer) arg0.getAnimatedValue();
				layoutParams.height = height;
				noticeContainer.setLayoutParams(layoutParams);
				noticeContainer.requestLayout();
			}
		});

		collapseAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Once collapsed the view is set GONE, so visibility, not just its zero height,
				// keeps it hidden.
				noticeContainer.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {}

			@Override
			public void onAnimationRepeat(Animator animation) {}
		});
		collapseAnimator.start();
	}

	@Override
	public void onFragmentVisible() {
		super.onFragmentVisible();
		if (UserManager.isLoggedIn()) {
			historyButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (UserManager.hasAccount() && !UserManager.isLoggedIn()) {
			UserManager.startLogin(this.mActivity, "MyPropertyFragment.onFragmentResume");
		}

		// Reapplies a dismissal made through the banner tap, which does not collapse the view
		// itself.
		if (!noticeVisible) {
			if (noticeContainer != null) {
				noticeContainer.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public boolean hasMenu()
	{
		return false;
	}

	@Override
	public void onWithdrawNotice(KBeanDiscount kBeanDiscount) {
		// Only a type 1 discount is shown, and only while not dismissed; any other type or a
		// dismissed banner hides the container.
		if (kBeanDiscount.getType() == 1 && noticeVisible) {
			noticeUrl = kBeanDiscount.getUrl();
			noticeText.setText(kBeanDiscount.getContent());
			noticeContainer.setVisibility(View.VISIBLE);
		} else {
			noticeContainer.setVisibility(View.GONE);
		}
	}

	public void setSourceType(int sourceType)
	{
		this.sourceType = sourceType;
	}

	@Override
	public void onDestroyView() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Each flag is checked on its own, so a page opened with several flags posts several
			// events, all before super.onDestroyView.
			if (bundle.getBoolean("FROM_SENDGIFT", false)) {
				EventBus.getDefault().post(new OpenGiftEvent(sourceType));
			}
			if (getArguments().getBoolean("from_liveRoom", false)) {
				EventBus.getDefault().post(new LiveSelectSongEvent(sourceType, 5, roomId));
			}

			if (getArguments().getBoolean("fromContribute", false)) {
				// The second argument is true only when sourceType is 1, i.e. RechargeFragment
				// closed the page.
				EventBus.getDefault().post(new ContributeEvent(1, sourceType == 1));
			}
		}

		super.onDestroyView();
	}

}
