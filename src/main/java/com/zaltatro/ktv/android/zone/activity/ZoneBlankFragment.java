/*
 * Shows a placeholder page for a user who has no content. It reads a UserInfo from the
 * "personalInfo" argument, puts the nickname in the title and fills in an empty-content message
 * that depends on gender.
 */
package com.zaltatro.ktv.android.zone.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.common.utils.network.NetworkAvailability;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;

public class ZoneBlankFragment extends KtvBaseTitleFragment {

	private UserInfo personalInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.q8, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// finish() is called when offline, but the setup below still runs in this same call.
		if(!NetworkAvailability.isAvailable())
			finish();
		initDelegates();
		// The "personalInfo" argument must be present, because both the title and showEmptyMessage
		// dereference it.
		personalInfo = (UserInfo) getArguments().getSerializable("personalInfo");
		getTitleDelegate().setTitle(personalInfo.getNickName());
		showEmptyMessage(view);
	}
	
	public void showEmptyMessage(View view){
		TextView emptyMessage = (TextView) view.findViewById(R.id.bpu);
		// Gender 0 selects the message with the female pronoun; any other value selects the male
		// one.
		emptyMessage.setText((personalInfo.getGender() == 0 ? "她很懒，还没有留下任何内容" : "他很懒，还没有留下任何内容"));
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();

	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();

	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
	}
	
	
}
