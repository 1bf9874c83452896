/*
 * Runs the contribution entry screen. When the view is created it finds the header views, loads
 * the user's avatar if an avatar URL exists, and sets the upgrade area according to the device VIP
 * type. On every resume it requests the user's status and fills the banner and the two counters
 * from the answer. A click on the upgrade area or on the submit button first logs a trace event,
 * then shows the action callback or opens the opus selection fragment. The status callback writes
 * into views that are found in onViewCreated, so that method has to run before the first resume
 * loads anything.
 */
package com.zaltatro.ktv.android.contribute.mine;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DeviceInfo;
import com.zaltatro.common.widget.button.KGCommonButton;
import com.zaltatro.dto.sing.ads.MyStatusResult;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceIds;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;
import com.zaltatro.glide.AvatarTransformation;
import com.zaltatro.ktv.ResourceIds.DrawableIds;
import com.zaltatro.ktv.ResourceIds.StringIds;
import com.zaltatro.ktv.ResourceIds.ViewIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.contribute.SelectContributeOpusFragment;
import com.zaltatro.ktv.android.protocol.contribute.MyStatusProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.StringUtil;

public class ContributeEntryDelegate extends KtvBaseDelegate implements
        View.OnClickListener {

	private TextView leftUserText;
	private TextView listenCountText;

	private ImageView avatarImage;
	private ImageView bannerImage;

	private KGCommonButton submitButton;
	
	private View upgradeLayout;
	private TextView upgradeTitle;
	private TextView upgradeHint;

	private MyStatusProtocol statusRequester;

    private ContributeActionCallback upgradeDialog;

	public ContributeEntryDelegate(KtvBaseFragment fragment) {
		super(fragment);
		// A show event with svar1 "3" is logged once for each delegate instance, when it is
		// constructed, not on each resume.
		EasyTraceTask task = new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceIds.KTV_CONTRIBUTE_ENTRY_SHOW);
		task.setSvar1("3");
        BackgroundServiceUtil.trace(task);
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		initViews(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The status request runs again on each resume, so the banner and counters are refreshed
		// when the user comes back to this screen.
		loadStatus();
	}

	private void initViews(View view) {
		bannerImage = (ImageView) view.findViewById(ViewIds.contribute_banner_image);
		listenCountText = (TextView) view.findViewById(ViewIds.contribute_listen_count);
		upgradeTitle = (TextView) view.findViewById(ViewIds.contribute_upgrade_title);
		upgradeHint = (TextView) view.findViewById(ViewIds.contribute_upgrade_hint);
		
		submitButton = (KGCommonButton) view.findViewById(ViewIds.contribute_submit_button);
		submitButton.setOnClickListener(this);

		upgradeLayout = view.findViewById(ViewIds.contribute_upgrade_layout);
		upgradeLayout.setOnClickListener(this);
		
		leftUserText = (TextView) view.findViewById(ViewIds.contribute_left_user_count);
		
		String photoUrl = UserInfoHelper.getAvatarUrl();
		avatarImage = (ImageView) view.findViewById(ViewIds.user_avatar);
		// The avatar request is made only when a URL exists. Without one, the placeholder is not
		// applied and the image view keeps whatever its layout gives it.
		if (!StringUtil.isEmpty(photoUrl)) {
			Glide.with(hostActivity)
					.load(ImageUrlUtils.formatAvatarUrl(photoUrl))
					.placeholder(DrawableIds.default_avatar)
					.transform(new BitmapTransformation[] { new AvatarTransformation(hostActivity) })
					.into(avatarImage);
		}

		// type 1 hides the upgrade entry, type 2 offers an upgrade, any other type offers opening
		if (DeviceInfo.getVipType() == 1) {
			// INVISIBLE hides the upgrade entry but keeps its space in the layout, which GONE
			// would not.
			upgradeLayout.setVisibility(View.INVISIBLE);
		} else if (DeviceInfo.getVipType() == 2) {
			upgradeLayout.setVisibility(View.VISIBLE);
			upgradeHint.setText("    升级 >");
			upgradeTitle.setText(StringIds.contribute_upgrade_vip);
		} else {
			upgradeLayout.setVisibility(View.VISIBLE);
			upgradeHint.setText("    开通 >");
			upgradeTitle.setText(StringIds.contribute_open_vip);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
        if (id == ViewIds.contribute_upgrade_layout) {
            // The callback is created on the first click and then reused, so later clicks show the
            // same instance.
            if (upgradeDialog == null) {
                upgradeDialog = new ContributeActionCallback(getFragment());
            }
            
            EasyTraceTask task = new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceIds.KTV_CONTRIBUTE_UPGRADE_CLICK);
            // svar1 carries the current VIP type as text, for example "2" for a type-2 device.
            task.setSvar1("" + DeviceInfo.getVipType());
            BackgroundServiceUtil.trace(task);
            
            upgradeDialog.show(true);

        } else if (id == ViewIds.contribute_submit_button) {
        	EasyTraceTask task = new EasyTraceTask(KGCommonApplication.getContext(), EasyTraceIds.KTV_CONTRIBUTE_SUBMIT_CLICK);
    		task.setSvar1("3");
            BackgroundServiceUtil.trace(task);
            
            // The selection fragment starts with an empty bundle, so it receives no arguments from
            // here.
            FragmentLauncher.startFragment(SelectContributeOpusFragment.class, new Bundle());
        }
	}

	public void loadStatus() {
		int userId = UserInfoHelper.getUserId();
		// No request is made for a user id of zero or below. The requester is created once and
		// reused across resumes.
		if (userId > 0) {
            if (statusRequester == null) {
            	statusRequester = new MyStatusProtocol(hostActivity);
            }
			statusRequester.request(userId, new MyStatusProtocol.Callback() {
				@Override
				public void success(Object result) {
					// The cast assumes the answer is a MyStatusResult. A null answer reaches
					// bindStatus, which ignores it.
					onResult((MyStatusResult) result);
				}

				public void onResult(MyStatusResult result) {
					bindStatus(result);
				}

				// Failures are ignored, so the banner and counters keep the values from the
				// previous load.
				@Override
				public void fail(int code, String message, ProtocolError error) {

				}
			});
		}
	}

	private void bindStatus(MyStatusResult status) {
		if (status != null) {
			String bannerUrl = status.getBackupImg();
			if (!StringUtil.isEmpty(bannerUrl)) {
				// The banner is replaced only when the status has a non-empty backup image URL.
				// Otherwise the current image stays.
				Glide.with(hostActivity)
						.load(ImageUrlUtils.formatImageUrl(bannerUrl)).into(bannerImage);
			}

			int listenCount = status.getTotalListen();
			int leftUserCount = status.getNumLeftUser();
			// Both counters are shown with a leading "+" in front of the value formatted by
			// StringUtil.formatCount.
			listenCountText.setText("+" + StringUtil.formatCount(listenCount));
			leftUserText.setText("+" + StringUtil.formatCount(leftUserCount));
		}
	}

}
