/*
 * Declares an empty abstract subclass of KtvBaseFragment that adds no members.
 */
package com.zaltatro.ktv.android.song.activity;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

public abstract class KtvSongBaseFragment extends KtvBaseFragment {
	
}
