package com.zaltatro.ktv.delegate;

/**
 * A part of a page that follows the page's life cycle: it pauses and resumes with the page and is
 * released when the page goes away.
 */
public interface LifecycleDelegate {

	void resume();

	void pause();

	void release();
}
