/*
 * Shows a centered guide dialog with an optional image and two buttons, and showing it through
 * showWithImage also records in JudgesPreferences that the guide was shown. The confirm button
 * goes through LoginHelper.requireLogin, whose callback opens JudgeLevelFragment, while the close
 * button only dismisses.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.match.activity.JudgeLevelFragment;
import com.zaltatro.ktv.android.match.helper.JudgesPreferences;

public class JudgeLevelGuideDialog extends BaseDialog2 implements View.OnClickListener{

	private View confirmView;
	private View closeView;
	ImageView imageView;
	public JudgeLevelGuideDialog(Context context) {
		super(context);
		initViews();
	}
	
	private void initViews() {
		confirmView   = findViewById(ResourceIds.KtvViewIds.btn_confirm);
		closeView  = findViewById(ResourceIds.KtvViewIds.btn_judge_level_guide_close);
		View topView = findViewById(ResourceIds.KtvViewIds.layout_judge_level_guide_top);
		imageView = (ImageView) findViewById(ResourceIds.KtvViewIds.iv_judge_level_guide_image);
		confirmView.setOnClickListener(this);
		closeView.setOnClickListener(this);
		// Touches outside the window do not cancel the dialog, so its buttons are the way out.
		setCanceledOnTouchOutside(false);
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
	}

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(ResourceIds.LayoutIds.ktv_judge_level_guide_dialog, null);
	}
	
	/**
	 * A null bitmap leaves whatever image the layout already holds. The shown flag is stored
	 * before show, so it is recorded even when no image was set.
	 */
	public void showWithImage(Bitmap bmp) {
		if (bmp != null) {
			imageView.setImageBitmap(bmp);
		}
		JudgesPreferences.getInstance().setLevelGuideShown();
		super.show();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.KtvViewIds.btn_confirm) {
			if(UserManager.getUserId()>0) {//已登录时才直接关闭
				dismiss();
			}
			// requireLogin runs after the login check above, so for a logged-out user this dialog
			// is not dismissed here and the fragment launch is left to the runnable handed to
			// LoginHelper.
			LoginHelper.requireLogin(mContext, "JudgeLevelGuideDialog.ktv_dialog_confirm", new Runnable() {
				
				@Override
				public void run() {
					FragmentLauncher.launch(JudgeLevelFragment.class, null);
				}
			});
		} else if (id == ResourceIds.KtvViewIds.btn_judge_level_guide_close) {
			dismiss();
		}
		
	}

}
