package com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.appearance;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base implementation for appearance animation adapters using a single
 * animation per item.
 * 
 */
public abstract class SingleAnimationAdapter extends AnimationAdapter {

	/**
	 * Wraps the given {@link BaseAdapter} and adds animations defined in
	 * concrete implementation that are applied to views when they are displayed
	 * for the first time.
	 * 
	 * @param baseAdapter the base adapter
	 */
	protected SingleAnimationAdapter(final BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	/**
	 * Wraps the one animator from getAnimator in a single-element array, so subclasses supply
	 * exactly one Animator per item view.
	 */
	@Override
	public Animator[] getAnimators(final ViewGroup parent, final View view) {
		return new Animator[] { getAnimator(parent, view) };
	}

	protected abstract Animator getAnimator(ViewGroup parent, View view);

}
