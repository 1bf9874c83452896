/*
 * Shows a fixed empty state on an audition main tab: a tip, taken from the stored config when it
 * is non-empty and from a default string otherwise, and a button leading to AuditionRadioFragment.
 * No data is loaded and bindListeners adds nothing.
 */
package com.zaltatro.ktv.android.audition.fragment;

import android.text.TextUtils;
import android.view.View;

import com.zaltatro.dto.sing.audition.ActivityConfigInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.common.user.LoginHelper;

public class AuditionOrgPromotionFailFragment extends BaseAuditionMainTabFragment {

	@Override
	protected void initViews(View contentView) {
		String emptyTip = getString(R.string.ktv_audition_cannot_join_vote_tip);
		ActivityConfigInfo configInfo = AuditionPreference.getInstance().getConfigInfo();
		if (configInfo != null && !TextUtils.isEmpty(configInfo.getCanNotJoinVoteMatchTabTip())) {
			emptyTip = configInfo.getCanNotJoinVoteMatchTabTip();
		}
		stateView.setEmptyMessage(emptyTip);
		stateView.getEmptyButton().setText(getString(R.string.ktv_audition_go_radio));
		stateView.getEmptyButton().setVisibility(View.VISIBLE);
		
		stateView.getEmptyButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The radio page is opened from the callback passed to LoginHelper.checkLogin, not
				// directly from the click.
				LoginHelper.checkLogin(context, new Runnable() {
					
					@Override
					public void run() {
						startFragment(AuditionRadioFragment.class, null);
					}
				});
			}
		});
		showEmptyView();
	}

	@Override
	protected void bindListeners() {
	}

}
