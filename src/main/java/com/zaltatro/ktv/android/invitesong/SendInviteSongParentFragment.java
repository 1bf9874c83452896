/*
 * Hosts two swiped tabs of invite-song child fragments, tagged fragment_invite_ongoing and
 * fragment_invite_all, plus a credit banner and a detail button. onViewCreated either rebuilds the
 * children from saved state or creates them from the arguments' playerId. initViews then attaches
 * them to the child fragment manager and hands them to a KtvSwipeDelegate, and bindListeners wires
 * the clicks. The two tags must stay identical across restoreFragments, attachFragments and the
 * tab builder, and currentTab and playerId survive recreation through the saved-instance bundle.
 */
package com.zaltatro.ktv.android.invitesong;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.delegate.KtvSwipeDelegate;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.event.invite.InviteCountEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 发邀请歌曲
 */
public class SendInviteSongParentFragment extends KtvBaseTitleFragment implements View.OnClickListener,
		KtvSwipeDelegate.PageChangeListener {
	
	/**
	 * Index 0 is the ongoing tab and index 1 the all tab; both creation paths size it to 2, which
	 * attachFragments checks.
	 */
	private KtvSwipeBaseFragment[] childFragments;
	private List<CharSequence> tabTitles;
	private KtvSwipeDelegate swipeDelegate;
	private int currentTab = 0;
	/**
	 * Read from the arguments on first creation or from the saved bundle, then passed to each
	 * child and to the achievement page.
	 */
	private int playerId = 0;
	private RelativeLayout creditLayout;
	private TextView creditText;
	private Button detailButton;
	private View creditView;
	
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		return inflater.inflate(R.layout.nx, container, false);
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A saved bundle means the children may still live in the child fragment manager, so they
		// are looked up by tag rather than recreated.
		if (savedInstanceState != null) {
			currentTab = savedInstanceState.getInt("currentTab");
			playerId = savedInstanceState.getInt("playerId");
			restoreFragments();
		}else {
			createFragments();
		}
		
		// Order matters: childFragments must exist before initViews attaches them, and
		// bindListeners needs the views and title right view that initViews sets up.
		initViews(view);
		bindListeners();
	}
	
	
	/**
	 * A child missing from the manager is rebuilt with the same arguments createFragments would
	 * give it, using the playerId just read from the bundle.
	 */
	private void restoreFragments(){
		childFragments = new KtvSwipeBaseFragment[2];
		KtvSwipeBaseFragment f1 = (KtvSwipeBaseFragment) getChildFragmentManager().findFragmentByTag("fragment_invite_ongoing");
		KtvSwipeBaseFragment f2 = (KtvSwipeBaseFragment) getChildFragmentManager().findFragmentByTag("fragment_invite_all");
		childFragments[0] = f1;
		childFragments[1] = f2;
		
		if (childFragments[0] == null) {
			childFragments[0] = new SendInviteSongChildFragment();
			Bundle args = new Bundle();
			args.putInt("currentTab", 0);
			args.putInt("playerId", playerId);
			childFragments[0].setArguments(args);
		}
		
		if (childFragments[1] == null) {
			childFragments[1] = new SendInviteSongChildFragment();
			Bundle args = new Bundle();
			args.putInt("currentTab", 1);
			args.putInt("playerId", playerId);
			childFragments[1].setArguments(args);
		}
		
	}
	
	private void createFragments(){
		// getArguments() must be non-null here; a missing playerId key falls back to 0.
		playerId = getArguments().getInt("playerId", 0);
		childFragments = new KtvSwipeBaseFragment[2];

		childFragments[0] = new SendInviteSongChildFragment();
		Bundle args = new Bundle();
		args.putInt("currentTab", 0);
		args.putInt("playerId", playerId);
		childFragments[0].setArguments(args);

		childFragments[1] = new SendInviteSongChildFragment();
		Bundle args1 = new Bundle();
		args1.putInt("currentTab", 1);
		args1.putInt("playerId", playerId);
		childFragments[1].setArguments(args1);

	}
	
	/**
	 * In one transaction, a child already known under its tag is re-attached; otherwise the array
	 * entry is added into the bge container under that tag.
	 */
	private void attachFragments(){
		if (childFragments != null && childFragments.length == 2) {
			String ktvFragmentTags[] = new String[] { "fragment_invite_ongoing", "fragment_invite_all" };
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			for (int i = 0; i < childFragments.length; i++) {
				String tag = ktvFragmentTags[i];
				// 因为保存对应的id, 所以现在恢复时的fragment也会对应以前的实例, 不需要重新new
				Fragment existFragment = fm.findFragmentByTag(tag);
				if (existFragment != null) {
					ft.attach(existFragment);
				} else {
					ft.add(R.id.bge, childFragments[i], tag);
				}
			}

			// commitAllowingStateLoss does not throw after state is saved, and
			// executePendingTransactions runs the transaction at once, before initViews configures
			// the swipe delegate.
			ft.commitAllowingStateLoss();
			getChildFragmentManager().executePendingTransactions();  
		}
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		// Forwards only to non-null children that report isAlive; the resume, pause and restart
		// callbacks below follow the same pattern.
		if (childFragments != null) {
			for (KtvSwipeBaseFragment f : childFragments) {
				if (f != null && f.isAlive()) {
					f.onFragmentFirstStart();
				}
			}
		}
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (childFragments != null) {
			for (KtvSwipeBaseFragment f : childFragments) {
				if (f != null && f.isAlive()) {
					f.onFragmentResume();
				}
			}
		}
	}
	
	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		if (childFragments != null) {
			for (KtvSwipeBaseFragment f : childFragments) {
				if (f != null && f.isAlive()) {
					f.onFragmentPause();
				}
			}
		}
	}


	@Override
	public void onPersistentFragmentRestart() {
		// Unlike the other forwarders, this one does not call super first.
		if (childFragments != null) {
			for (KtvSwipeBaseFragment f : childFragments) {
				if (f != null && f.isAlive()) {
					f.onPersistentFragmentRestart();
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must match those read back in onViewCreated.
		outState.putInt("currentTab", currentTab);
		outState.putInt("playerId", playerId);
	}
	
	
	
	private void initViews(View view) {
		enableTitleDelegate();
		getTitleDelegate().setTitle(getActivity().getString(R.string.tz));
		getTitleDelegate().refreshTitle();
		
//		将右边改为文字
		getTitleDelegate().setRightText(getActivity().getString(R.string.jd));
		getTitleDelegate().showRightText();
		creditLayout = (RelativeLayout) view.findViewById(R.id.bgb);
		creditText = (TextView) view.findViewById(R.id.bgc);
		detailButton = (Button) view.findViewById(R.id.bgd);
		
		// Stays hidden until an InviteCountEvent with a positive count arrives.
		creditLayout.setVisibility(View.GONE);
		
		
		for (int i = 0; i < childFragments.length; i++) {
			KtvSwipeBaseFragment child = childFragments[i];
			// Fallback: a child still without arguments gets a copy of this fragment's arguments.
			if (child != null && child.getArguments() == null) {
				child.setArguments(new Bundle(getArguments()));
			}
		}
		
		attachFragments();
		
		tabTitles = new ArrayList<CharSequence>();
		tabTitles.add(getString(R.string.zh));
		tabTitles.add(getString(R.string.zg));
		
		swipeDelegate = new KtvSwipeDelegate(this, this);
		// bge is the same container attachFragments adds the children into.
		swipeDelegate.setViewIds(R.id.bm, R.id.bge);
		swipeDelegate.setTabCount(childFragments.length);
		KtvSwipeDelegate.SwipeTabBuilder builder = new KtvSwipeDelegate.SwipeTabBuilder();
		builder.addTab(childFragments[0], tabTitles.get(0), "fragment_invite_ongoing");
		builder.addTab(childFragments[1], tabTitles.get(1), "fragment_invite_all");
		
		swipeDelegate.setTabs(builder);
		
		// currentTab is 0 on first creation, or the saved tab after recreation.
		swipeDelegate.switchToTab(currentTab, false);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The banner opens the credit page with no arguments; the detail button opens the
		// achievement page for playerId. Each logs a statistics event first.
		if (id == R.id.bgb) {
			KtvStatistics.onEventWithValue(context, "ktv_click_iinvitesong_credit", "1");
			startFragment(InviteCreditFragment.class, null);
		} else if (id == R.id.bgd) {
			KtvStatistics.onEvent(context, "ktv_click_iinvitesong_detail");
			Bundle bundle = new Bundle();
			bundle.putInt("playerId", playerId);
			startFragment(InviteAchievementFragment.class, bundle);
		}
	}
	
	private void bindListeners(){
		creditView = getTitleDelegate().getRightView();
		// The title bar's right text shares this handler; its click leads somewhere only if its id
		// is bgb or bgd.
		creditView.setOnClickListener(this);
		creditLayout.setOnClickListener(this);
		
		detailButton.setOnClickListener(this);
	}
	

	@Override
	public boolean hasMenu() {
		return false;
	}

	/**
	 * 切换tab
	 * @param tab
	 */
	public void selectTab(int tab){
		// Example: with currentTab 0, selectTab(1) logs the all-tab event, deselects child 0 and,
		// if child 1 is alive, selects it and sets currentTab to 1; otherwise currentTab stays 0
		// and a later call repeats the work.
		if (currentTab != tab) {
			if (tab == 0) {
				KtvStatistics.onEvent(context, "ktv_click_iinvitesong_inprogress_tab");
			} else {
				KtvStatistics.onEvent(context, "ktv_click_iinvitesong_all_tab");
			}
			for (int i = 0; i < childFragments.length; i++) {
				KtvSwipeBaseFragment child = childFragments[i];
				if (child != null && child.isAlive()) {// fragment只有alive的时候才调用切换处理
					if (tab == i) {
						child.setTabSelected(true);
						currentTab = tab;
					} else {
						child.setTabSelected(false);
					}
				}
			}
		}
	}
	
	/**
	 * 邀请积分业务
	 * @param event
	 */
	public void onEventMainThread(InviteCountEvent event){
		// A count of zero or less leaves the banner as it is, so this method never hides it again.
		if (event.count > 0) {
			creditLayout.setVisibility(View.VISIBLE);
			creditText.setText(context.getString(R.string.ke, event.count + ""));
		}
	}
	

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	/**
	 * Reads the delegate's tab, which can differ from currentTab because setTab does not update
	 * that field.
	 */
	public int getTab(){
		return swipeDelegate.getCurrentTab();
	}
	
	public void setTab(int i){
		swipeDelegate.switchToTab(i, false);
	}
}
