package com.zaltatro.ktv.android.common.activity;

/**
 * A module screen shown as a page of a room (the room's pages are told which one is selected).
 */
public abstract class KtvFragment extends KtvBaseFragment {
}
