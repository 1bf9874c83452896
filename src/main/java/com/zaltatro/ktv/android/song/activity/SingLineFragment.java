/*
 * Hosts two pages under a pair of text tabs: a centre page obtained through FragmentFactory and a
 * LiveRoomListFragment. Both are added as children into one container, and tapping a tab shows one
 * page and hides the other. Setup runs in a fixed order from onViewCreated: skin colors are read,
 * the tabs are styled, the page list is built, the pages are added, and the first tab is selected.
 * First-start, resume and pause events that reach this fragment are passed on to the child pages.
 */
package com.zaltatro.ktv.android.song.activity;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.page.PageInfoAnnotation;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.util.SkinColorUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.util.ColorUtils;
import com.zaltatro.ktv.android.kroom.page.KtvCenterPage;
import com.zaltatro.ktv.android.live.activity.LiveRoomListFragment;
import com.zaltatro.ktv.framework.common.FragmentFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * selectTab shows the centre page for tabFirst and the live room list for tabSecond, whatever
 * their positions in fragments.
 */
@PageInfoAnnotation(id = 238288916)
public class SingLineFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	/**
	 * Read from the skin in onViewCreated; primaryColor styles the tab text and accentColor fills
	 * the tab backgrounds.
	 */
	private int primaryColor;
	private int accentColor;
	private TextView firstTab;
	private TextView secondTab;
	/**
	 * Child pages in the order they are added: the centre page first when the factory call
	 * succeeds, then the live room list. It can hold one or two entries, so an index is not a tab
	 * number.
	 */
	private List<AbsFrameworkFragment> fragments;
	private AbsFrameworkFragment ktvCenterFragment;
	private LiveRoomListFragment liveRoomFragment;
	public static String noTitleNavKey = "noTitleNavView";

	private final int tabFirst = 0;
	private final int tabSecond = tabFirst + 1;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before initViews, because getTabBackground builds and caches its drawables from
		// accentColor on the first call.
		primaryColor = SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_COLOR);
		accentColor = SkinManager.getInstance().getColor(SkinColorKeys.ACCENT_COLOR);
		initViews(view);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ktv_fragment_sing_line, null);
	}

	private void initViews(View view) {
		initTitleDelegate();
		firstTab = (TextView) view.findViewById(R.id.ktv_tab_text_first);
		secondTab = (TextView) view.findViewById(R.id.ktv_tab_text_second);
		// Both tabs share one state list made from primaryColor and a copy at 0.7 alpha; selectTab
		// changes which tab is in the selected state.
		ColorStateList textColors = ColorUtils.createColorStateList(primaryColor,
				SkinColorUtils.adjustAlpha(primaryColor, 0.7f));
		view.findViewById(R.id.ktv_tab_layout).setBackgroundDrawable(getTabBackground(false));
		firstTab.setTextColor(textColors);
		secondTab.setTextColor(textColors);
		firstTab.setOnClickListener(this);
		secondTab.setOnClickListener(this);
		// Pages must be built before they are added, and added before selectTab shows one and
		// hides the rest.
		initFragments();
		addFragmentsToChild();
		selectTab(tabFirst);
	}

	private void initFragments() {
		fragments = new ArrayList<AbsFrameworkFragment>();
		try {
    		// Any exception here, including a failed cast, is printed and skipped.
    		// ktvCenterFragment then stays null and the list holds only the live room page.
    		ktvCenterFragment = (AbsFrameworkFragment) FragmentFactory.create("SingLineFragment",null,null).getKtvTarget().getKtvSecondBaseFragmentClass("KTVCenterFragment")
    				.newInstance();
			fragments.add(ktvCenterFragment);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		liveRoomFragment = new LiveRoomListFragment();
		fragments.add(liveRoomFragment);
	}

	private void addFragmentsToChild() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		// Each child gets its own Bundle, set before ft.add so the arguments are in place when the
		// page attaches.
		for (int i = 0; i < fragments.size(); i++) {
			Bundle bundle = new Bundle();
			bundle.putBoolean(noTitleNavKey, true);
			AbsFrameworkFragment fragment = fragments.get(i);
			fragment.setArguments(bundle);
			ft.add(R.id.ktv_fragment_container, fragment);
		}
		// Unlike commit, this does not throw if the host state is already saved; the transaction
		// runs later on the main thread.
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ktv_tab_text_first) {
			selectTab(tabFirst);
		} else if (v.getId() == R.id.ktv_tab_text_second) {
			selectTab(tabSecond);
		}
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		Log.e("ktvdev", "SingLineFragment onFragmentFirstStart");
		// Passed to every child, added or not; fragments is only set through initViews, so this
		// needs the view to have been created.
		for (int i = 0; i < fragments.size(); i++) {
			fragments.get(i).onFragmentFirstStart();
		}
	}

	/** The tab shown now (tabFirst or tabSecond); the pages are told it as their tab type. */
	private int currentTab;

	private int getTabType() {
		return currentTab;
	}

	/**
	 * For tab = tabSecond, firstTab loses its selected state, bold text and background (it gets a
	 * transparent ColorDrawable). secondTab gets all three, using the shared selected pill
	 * drawable.
	 */
	private void selectTab(int tab) {
		currentTab = tab;
		firstTab.setSelected(tab == tabFirst);
		secondTab.setSelected(tab == tabSecond);
		firstTab.setTypeface(tab == tabFirst ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.DEFAULT);
		secondTab.setTypeface(tab == tabSecond ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.DEFAULT);
		firstTab.setBackgroundDrawable(tab == tabFirst ? getTabBackground(true) : new ColorDrawable(0));
		secondTab.setBackgroundDrawable(tab == tabSecond ? getTabBackground(true) : new ColorDrawable(0));
		// Only the page being shown learns the tab type. The factory-made page is cast to
		// KtvCenterPage here, so the class it returns must implement that type.
		if (tab == tabFirst) {
			if (ktvCenterFragment != null) {
				((KtvCenterPage) ktvCenterFragment).setTabType(getTabType());
			}
		}
		else {
			if (liveRoomFragment != null) {
				liveRoomFragment.setTabType(getTabType(), getResources());
			}
		}
		// Show and hide keep both pages and their state alive. Pages are matched by reference, so
		// if ktvCenterFragment is null and the first tab is chosen, every page is hidden.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			if (fragments.get(i) == (tab == tabFirst ? ktvCenterFragment : liveRoomFragment)) {
				ft.show(fragments.get(i));
			} else {
				ft.hide(fragments.get(i));
			}
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * Built lazily and reused: each tab marked selected gets the same instance, and the colors
	 * stay as they were when the drawable was first created.
	 */
	GradientDrawable selectedBackground = null;
	GradientDrawable unselectedBackground = null;

	private GradientDrawable getTabBackground(boolean selected) {
		if (selected) {
			if (selectedBackground == null) {
				selectedBackground = new GradientDrawable();
				selectedBackground.setCornerRadius(DisplayUtils.dipToPx(mContext, 50.0f));
				selectedBackground.setColor(accentColor);
			}
			return selectedBackground;
		} else {
			if (unselectedBackground == null) {
				unselectedBackground = new GradientDrawable();
				unselectedBackground.setCornerRadius(DisplayUtils.dipToPx(mContext, 50.0f));
				unselectedBackground.setColor(SkinColorUtils.adjustAlpha(accentColor, 0.5f));
			}
			return unselectedBackground;
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		Log.e("ktvdev", "SingLineFragment onFragmentResume");
		for (int i = 0; i < fragments.size(); i++) {
			// Only added children are resumed or paused here, whereas the first-start pass reaches
			// all of them.
			if (fragments.get(i).isAdded()) {
				fragments.get(i).onFragmentResume();
			}
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		Log.e("ktvdev", "SingLineFragment onFragmentPause");
		for (int i = 0; i < fragments.size(); i++) {
			if (fragments.get(i).isAdded()) {
				fragments.get(i).onFragmentPause();
			}
		}
	}
}
