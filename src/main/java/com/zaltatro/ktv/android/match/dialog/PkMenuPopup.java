/*
 * Shows a drop-down popup menu with two entries, one that opens the match result list for the
 * current user and one that opens the judges course screen. A click records a statistics event,
 * stores the chosen entry in pendingAction, closes the popup and asks LoginHelper to run a
 * callback after login. Both that callback and onLoginSuccess read pendingAction and reset it to 0
 * before opening a screen, so whichever runs first consumes the choice. showMenu also resets the
 * choice each time the menu opens.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.app.Activity;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.colors.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinTextWithDrawable;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.match.activity.JudgesCourseFragment;
import com.zaltatro.ktv.android.match.activity.MatchResultListFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class PkMenuPopup extends BaseDelegate implements View.OnClickListener{
	private PopupWindow popupWindow;
	private Activity activity;
	
	/**
	 * 0 means no choice, 1 the match result list and 2 the judges course; any other value opens
	 * nothing.
	 */
	int pendingAction = 0;
	
	public PkMenuPopup(Activity activity, KtvBaseFragment ktvBaseFragment) {
		super(ktvBaseFragment);
		this.activity = activity;
		View view = activity.getLayoutInflater().inflate(R.layout.mh, null);
		SkinTextWithDrawable tvl, tvr;
		if (view!=null){
			tvl=(SkinTextWithDrawable)view.findViewById(R.id.ktv_pkmenu_applytext);
			tvr=(SkinTextWithDrawable)view.findViewById(R.id.ktv_pkmenu_judgetext);
			tvl.setSkinColorType(SkinColorKey.DEFAULT);
			tvr.setSkinColorType(SkinColorKey.DEFAULT);
			
			popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A non-null background lets the PopupWindow dismiss itself on touches outside it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			View applyBtn = view.findViewById(R.id.ktv_pkmenu_applybtn);
			View judgeBtn = view.findViewById(R.id.ktv_pkmenu_judgebtn);

			View applyIcon = view.findViewById(R.id.ktv_pkmenu_applyicon);
			Drawable applyIconDrawable = activity.getResources().getDrawable(R.drawable.jw);
			//根据皮肤换色
			int skinColor = SkinManager.getInstance().getSkinColor(SkinColorKey.HIGHLIGHT);
			
			// The icon is tinted with the skin's highlight color; if the drawable is null, the
			// icon view keeps its layout background.
			ColorFilter skinColorFilter = SkinManager.getInstance().getColorFilter(skinColor);
			if (applyIconDrawable != null) {
				applyIconDrawable.setColorFilter(skinColorFilter);
				applyIcon.setBackgroundDrawable(applyIconDrawable);
			}

			applyBtn.setOnClickListener(this);
			judgeBtn.setOnClickListener(this);
		}
	}
	
	public void showMenu(View anchor) {
		pendingAction = 0;
		KtvStatistics.onEvent(activity, "ktv_pk_myachieve");
		// Clearing the choice drops one left over from an earlier unfinished login; the negative y
		// offset lifts the popup 8dp up onto the anchor.
		popupWindow.showAsDropDown(anchor, 0, (-DisplayUtil.dp2px(activity, 8)));
	}


	public void handleMenuClick(View v) {
		int id = v.getId();
		if (id == R.id.ktv_pkmenu_applybtn) {
			KtvStatistics.onEvent(activity, "ktv_pk_click_mypkhonor");
			pendingAction = 1;
			popupWindow.dismiss();
			LoginHelper.login(activity, new Runnable(){
				public void run(){
					// If onLoginSuccess already consumed this choice, or a newer click replaced
					// it, this callback does nothing.
					if (pendingAction != 1) return;
					pendingAction = 0;
					openMatchResultList();
				}
			});
		} else if (id == R.id.ktv_pkmenu_judgebtn) {
			KtvStatistics.onEvent(activity, "ktv_pk_click_myvote");
			pendingAction = 2;
			popupWindow.dismiss();
			LoginHelper.login(activity, new Runnable() {
				public void run() {
					if (pendingAction != 2) return;
					pendingAction = 0;
					openJudgesCourse();
				}
			});
		}
	}

	final void openJudgesCourse(){
		FragmentLauncher.launch(JudgesCourseFragment.class, null);
	}
	
	final void openMatchResultList(){
		Bundle  bundle=new Bundle();
		// The current user's id selects whose results the list shows.
		bundle.putInt("user_player_id", UserInfoHelper.getUserId());
		FragmentLauncher.launch(MatchResultListFragment.class, bundle);
	}
	
	@Override
	public void onLoginSuccess() {
		// The choice is copied and cleared before dispatch, so a later callback for the same click
		// sees 0 and cannot open the screen twice.
		int action = pendingAction;
		pendingAction = 0;
		switch (action) {
			case 1:
				openMatchResultList();
				break;
			case 2:
				openJudgesCourse();
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Errors from the data collector are swallowed, so menu handling still runs.
		try {
			DataCollector.getInstance().onViewClick(v);
		}catch (Throwable e){
        }
        handleMenuClick(v);
	}
}
