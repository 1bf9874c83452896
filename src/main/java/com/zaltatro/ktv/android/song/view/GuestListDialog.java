/*
 * Shows a list of guests in a centered dialog, backed by a GuestULikeAdapter and a
 * GuestULikeHelper that is registered with the host fragment. The constructor inflates the views,
 * links adapter and helper, and closes the dialog when the adapter reports a blacklist action.
 * Each show call refreshes the helper before the window appears. Clicks are tracked first, then
 * routed by view id to dismiss the dialog or post a GuestListActionEvent.
 */
package com.zaltatro.ktv.android.song.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.dto.sing.song.songs.GuestULike;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.widget.RoundBgRelativeLayoutView;
import com.zaltatro.ktv.android.dynamic.adapter.GuestULikeAdapter;
import com.zaltatro.ktv.android.event.GuestListActionEvent;
import com.zaltatro.ktv.android.song.helper.GuestULikeHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GuestListDialog extends BaseDialog implements View.OnClickListener {
	private GuestULikeAdapter adapter;
	
	private ListView listView;
	private RoundBgRelativeLayoutView roundBgLayout;
	
	private GuestULikeHelper helper;
	
	
	/**
	 * The adapter is assigned in the constructor, so the null check only matters if it is called
	 * during construction.
	 */
	public void setGuests(List<GuestULike> data) {
		if (adapter != null) {
			adapter.setList(data);
		}
	}
	
	public GuestListDialog(KtvBaseFragment fragment) {
		super(fragment.getActivity());
		adapter = new GuestULikeAdapter(mContext);
		// Must run before listView.setAdapter below, because it is what assigns listView.
		initViews();
		helper = new GuestULikeHelper(fragment, adapter);
		fragment.addDelegate(helper);
		adapter.setHelper(helper);
		listView.setAdapter(adapter);
		setCancelable(true);
		
		adapter.setOnActionListener(new GuestULikeAdapter.OnActionListener() {
			public void onAction(boolean isBlacklist) {
				// Only a blacklist action closes the dialog; other actions leave it open.
				if (isBlacklist) {
					dismiss();
				}
			}
		});
	}

	/**
	 * 调整宿主窗口
	 */
	private void adjustWindow() {
		if (mWindow != null) {
			WindowManager.LayoutParams params = mWindow.getAttributes();
			params.windowAnimations = R.style.dialogWindowAnim;
			params.gravity = Gravity.CENTER;
			mWindow.setAttributes(params);
		}
	}

	private void initViews() {
		findViewById(R.id.bx1).setOnClickListener(this);
		findViewById(R.id.bxa).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.bxb);
		roundBgLayout = (RoundBgRelativeLayoutView) findViewById(R.id.bwq);
		// Converts 13.5dp to pixels for the current screen density.
		roundBgLayout.setAddHeight(DisplayUtil.dip2px(mContext, 13.5f));
	}
	

	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.dm, null);
	}

	public void onViewClick(View v) {
		int id = v.getId();
		if (id == R.id.bx1) {
			dismiss();
		} else if (id == R.id.bxa) {
			EventBus.getDefault().post(new GuestListActionEvent());
		}
	}
	
	
	@Override
	public void show() {
		if (helper != null) {
			// Refresh runs on every call, even when the dialog is already showing.
			helper.refresh();
		}
		try {
			// Skips the window setup and a second show if already visible; failures while showing
			// are logged, not thrown.
			if (!isShowing()) {
				adjustWindow();
				super.show();
			}
		} catch (Exception e) {
			DebugLog.e(e);
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			DataCollector.getInstance().trackClick(v);
		} catch (Throwable e) {
			// 统计异常不影响点击
		}
		// Ids other than the two handled are ignored.
		onViewClick(v);
	}
}
