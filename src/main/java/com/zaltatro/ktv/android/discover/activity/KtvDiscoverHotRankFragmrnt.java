/*
 * Shows the hot-rank page by inflating its layout, setting the title, building two presenters on
 * the view and registering each with the base fragment through a(...). After the activity is
 * created it makes a fixed series of calls on hotRankPresenter, and each resume logs a visit event
 * and repeats two of those calls when the presenter's l flag is set.
 */
package com.zaltatro.ktv.android.discover.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.zaltatro.common.base.e.c;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.discover.c.b;
import com.zaltatro.ktv.android.main.c.a;

/**
 * 热门榜单页面
 */
@c(a = 432765212)
public class KtvDiscoverHotRankFragmrnt extends KtvBaseTitleFragment {

	private b discoverPresenter;
	private a hotRankPresenter;
	private ScrollView scrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A null parent means the root's layout_ attributes are not applied against container.
		return inflater.inflate(R.layout.c5, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}

	/**
	 * Runs from onViewCreated, which comes before onActivityCreated, so hotRankPresenter and
	 * scrollView exist before they are used.
	 */
	private void initViews(View view) {
		p();
		s().a("热门榜单");
		scrollView = (ScrollView) view.findViewById(R.id.kc);
		hotRankPresenter = new a(this);
		hotRankPresenter.a(view);
		a(hotRankPresenter);
		discoverPresenter = new b(this, view);
		a(discoverPresenter);
	}

	@Override
	public void q() {
		scrollView.scrollTo(0, 0);
	}

	public boolean hasKtvMiniBar() {
		return true;
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hotRankPresenter.a(true);
		hotRankPresenter.b();
		hotRankPresenter.a();
		hotRankPresenter.b(true);
		hotRankPresenter.c(true);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		com.zaltatro.ktv.e.a.b(r_3, "ktv_visit_find");
		// Repeats only the b(true) and c(true) calls, then clears l so they run once each time the
		// flag is set.
		if (hotRankPresenter.l) {
			hotRankPresenter.b(true);
			hotRankPresenter.c(true);
			hotRankPresenter.l = false;
		}
	}
}
