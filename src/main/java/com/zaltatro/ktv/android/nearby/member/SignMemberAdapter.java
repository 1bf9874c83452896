package com.zaltatro.ktv.android.nearby.member;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;

/**
 * The members who signed in to a group, under the name the member page uses; see
 * {@link com.zaltatro.ktv.android.nearby.adapter2.SignMemberAdapter}.
 */
public class SignMemberAdapter extends com.zaltatro.ktv.android.nearby.adapter2.SignMemberAdapter {

	public SignMemberAdapter(KtvBaseFragment fragment) {
		super(fragment);
	}
}
