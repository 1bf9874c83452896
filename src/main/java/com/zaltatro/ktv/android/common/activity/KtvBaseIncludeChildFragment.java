/*
 * Base for a titled fragment that holds an array of scrollable child fragments and relays its own
 * events to them. Most lifecycle, skin, screen-state and first-start callbacks run the parent's
 * handler first, then walk the array, skipping null entries and, in most callbacks, children that
 * are not alive. Key events go the other way: only the child at currentIndex sees them, and the
 * parent handles a key only if that child declines it. Nothing in this class assigns fragments or
 * changes currentIndex, so every call reads both afresh.
 */
package com.zaltatro.ktv.android.common.activity;

import android.view.KeyEvent;

import com.zaltatro.common.base.AbsFrameworkFragment;

public abstract class KtvBaseIncludeChildFragment extends KtvBaseTitleFragment {

	// child fragments that receive the forwarded lifecycle and key events
	protected KtvBaseCanScrollFragment[] fragments;

	/**
	 * Selects which child receives key events; an out-of-range value makes getCurrentFragment
	 * return null, so keys fall through to the parent.
	 */
	protected int currentIndex = 0;

	public KtvBaseIncludeChildFragment() {
		super();
	}

	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		if (fragments != null) {
			for (KtvBaseCanScrollFragment fragment : fragments) {
				if (fragment != null && fragment.isAlive())
					fragment.onSkinAllChanged();
			}
		}
	}

	/**
	 * Unlike the event relays, this marks every non-null child without checking isAlive, so
	 * children that are not yet alive still get the flag.
	 */
	@Override
	public void setInvokeFragmentFirstStartBySelf() {
		super.setInvokeFragmentFirstStartBySelf();
		if (fragments != null) {
			for (AbsFrameworkFragment fragment : fragments) {
				if (fragment != null)
					fragment.setInvokeFragmentFirstStartBySelf();
			}
		}
	}

	@Override
	public synchronized void setFragmentFirstStartInvoked() {
		super.setFragmentFirstStartInvoked();
		if (fragments != null) {
			for (AbsFrameworkFragment fragment : fragments) {
				if (fragment != null)
					fragment.setFragmentFirstStartInvoked();
			}
		}
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		if (fragments != null) {
			for (AbsFrameworkFragment fragment : fragments) {
				if (fragment != null && fragment.isAlive())
					fragment.onFragmentFirstStart();
			}
		}
	}

	@Override
	public void onFragmentRestart() {
		super.onFragmentRestart();
		if (fragments != null) {
			for (AbsFrameworkFragment fragment : fragments) {
				if (fragment != null && fragment.isAlive())
					fragment.onFragmentRestart();
			}
		}
	}

	@Override
	public void onFragmentStop() {
		super.onFragmentStop();
		if (fragments != null) {
			for (AbsFrameworkFragment fragment : fragments) {
				if (fragment != null && fragment.isAlive())
					fragment.onFragmentStop();
			}
		}
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (fragments != null) {
			for (AbsFrameworkFragment fragment : fragments) {
				if (fragment != null && fragment.isAlive())
					fragment.onFragmentResume();
			}
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
		if (fragments != null) {
			for (AbsFrameworkFragment fragment : fragments) {
				if (fragment != null && fragment.isAlive())
					fragment.onFragmentPause();
			}
		}
	}

	@Override
	public void onPersistentFragmentRestart() {
		if (fragments != null) {
			for (AbsFrameworkFragment fragment : fragments) {
				if (fragment != null && fragment.isAlive())
					fragment.onPersistentFragmentRestart();
			}
		}
	}

	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		if (fragments != null) {
			for (AbsFrameworkFragment fragment : fragments) {
				if (fragment != null && fragment.isAlive())
					fragment.onScreenStateChanged(screenState);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AbsFrameworkFragment f = getCurrentFragment();
		// Short-circuit order: the current child gets the key first, and super.onKeyDown runs only
		// if there is no live child or the child returns false.
		return (f != null && f.isAlive() && f.onKeyDown(keyCode, event)) ||
			super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		AbsFrameworkFragment f = getCurrentFragment();
		return (f != null && f.isAlive() && f.onKeyLongPress(keyCode, event)) ||
				super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		AbsFrameworkFragment f = getCurrentFragment();
		// Same child-first rule, with repeatCount passed to the child unchanged.
		return (f != null && f.isAlive() && f.onKeyMultiple(keyCode, repeatCount, event)) ||
				super.onKeyMultiple(keyCode, repeatCount, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		AbsFrameworkFragment f = getCurrentFragment();
		return (f != null && f.isAlive() && f.onKeyUp(keyCode, event)) ||
				super.onKeyUp(keyCode, event);
	}
	
	/**
	 * The bounds check means that with three children and currentIndex 3 or -1, this returns null
	 * instead of throwing ArrayIndexOutOfBoundsException.
	 */
	public AbsFrameworkFragment getCurrentFragment() {
		return (fragments != null && 
				currentIndex >= 0 && currentIndex < fragments.length) ? fragments[currentIndex] : null;
	}
}
