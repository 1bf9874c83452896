/*
 * Empty abstract subclass of KtvBaseFragment that adds no members of its own.
 */
package com.zaltatro.ktv.android.common.activity;

public abstract class KtvFragmentChild extends KtvBaseFragment {
}
