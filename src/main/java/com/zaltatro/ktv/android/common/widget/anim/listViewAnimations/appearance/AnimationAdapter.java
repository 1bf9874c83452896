/*
 * Decorates another adapter and forwards every data call to it. getView takes the decorated
 * adapter's row, and the first time a position is shown it plays the subclass's animators together
 * with a fade-in from transparent. Animated positions are remembered until reset clears them.
 * While animation is disabled, rows are shown without being marked, so they can still animate
 * later once it is enabled again.
 */
package com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.appearance;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.util.ListViewWrapper;
import com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.util.ListViewWrapperSetter;

/**
 * Wraps an adapter and plays the subclass's animators on each row the first time it is shown,
 * together with a fade-in. Rows already shown are not animated again until {@link #reset()}.
 */
public abstract class AnimationAdapter extends BaseAdapter implements ListViewWrapperSetter {

	private static final long DEFAULT_DURATION = 300;

	protected final BaseAdapter decoratedAdapter;
	/**
	 * Keyed by adapter position, not by item, so after items are inserted or removed the marks
	 * keep pointing at the old positions until reset.
	 */
	private final SparseBooleanArray shown = new SparseBooleanArray();
	private ListViewWrapper listViewWrapper;
	private boolean enabled = true;
	private long duration = DEFAULT_DURATION;

	protected AnimationAdapter(final BaseAdapter baseAdapter) {
		this.decoratedAdapter = baseAdapter;
	}

	/** The animators of a row being shown for the first time. */
	public abstract Animator[] getAnimators(ViewGroup parent, View view);

	public BaseAdapter getDecoratedBaseAdapter() {
		return decoratedAdapter;
	}

	@Override
	public void setListViewWrapper(final ListViewWrapper adapterViewWrapper) {
		this.listViewWrapper = adapterViewWrapper;
	}

	public ListViewWrapper getListViewWrapper() {
		return listViewWrapper;
	}

	public void setAnimationEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setAnimationDuration(long duration) {
		this.duration = duration;
	}

	/** Forgets which rows were shown, so they animate again. */
	public void reset() {
		shown.clear();
	}

	@Override
	public int getCount() {
		return decoratedAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return decoratedAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return decoratedAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return decoratedAdapter.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return decoratedAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return decoratedAdapter.getItemViewType(position);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Notifying the decorated adapter too lets observers registered on it, and not only on
		// this wrapper, see the change.
		decoratedAdapter.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = decoratedAdapter.getView(position, convertView, parent);
		// A null row is returned as it is, and its position stays unmarked.
		if (enabled && view != null && !shown.get(position)) {
			shown.put(position, true);
			Animator[] animators = getAnimators(parent, view);
			Animator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
			// One extra slot holds the fade: two subclass animators give an array of three, and a
			// null result gives the fade alone.
			Animator[] all = new Animator[(animators == null ? 0 : animators.length) + 1];
			if (animators != null) {
				System.arraycopy(animators, 0, all, 0, animators.length);
			}
			all[all.length - 1] = alpha;
			AnimatorSet set = new AnimatorSet();
			set.playTogether(all);
			// The duration given to the set overrides each animator's own duration, so every part
			// of the appearance runs for the same time.
			set.setDuration(duration);
			set.start();
		}
		return view;
	}
}
