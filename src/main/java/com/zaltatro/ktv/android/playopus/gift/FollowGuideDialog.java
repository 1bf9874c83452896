/*
 * Dialog that asks the user to follow a performer and shows the performer's avatar as a circle.
 * Showing it logs a statistics event. The positive button sends a logged-out user to login; for a
 * logged-in user it logs an event and calls the listener's onConfirm. Neither button does anything
 * while no listener is set.
 */
package com.zaltatro.ktv.android.playopus.gift;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.common.dialog8.DialogClickListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.glide.GlideCircleTransform;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvContentDialog;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 关注引导Dialog
 */
public class FollowGuideDialog extends KtvContentDialog implements DialogClickListener {
	
	private ImageView imageView;
	private FollowGuideListener listener;
	
	public FollowGuideDialog(Activity activity) {
		super(activity);
		bindViews();
		setTitleVisible(false);
		setOnDialogClickListener(this);
	}

	/**
	 * 加载图片
	 */
	public void loadImage(String url){
		//读取图像库中圆形图片
		com.bumptech.glide.Glide.with(mContext).load(url).placeholder(R.drawable.ana).transform(new GlideCircleTransform(mContext)).into(imageView);
	}
	
	@Override
	protected View createContentView(LayoutInflater inflater) {
		// Inflates the content layout without a parent view.
		return inflater.inflate(R.layout.kt, null);
	}
	
	private void bindViews(){
		// findViewById needs the content view, which is why this runs after the super constructor.
		imageView = (ImageView) findViewById(R.id.azy);
	}
	
	@Override
	public void show() {
		super.show();
		KtvStatistics.onEvent(mContext, "ktv_show_follow_gudience");
	}
	
	public void setListener(FollowGuideListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPositiveClick() {
		if (listener != null) {
			// Login comes first: a logged-out user triggers no confirm, and onConfirm is not
			// called until a later click.
			if (!AccountManager.isLoggedIn()) {
				LoginHelper.startLogin(mContext);
			} else {
				KtvStatistics.onEvent(mContext, "ktv_click_followgudience_ok");
				listener.onConfirm();
			}
		}
	}
	
	@Override
	public void onNegativeClick() {
		// Refusing only logs an event, and only when a listener is set.
		if (listener != null) {
			KtvStatistics.onEvent(mContext, "ktv_click_followgudience_refuse");
		}
	}

	@Override
	public void onOptionClick(DialogOption arg0) {
	}
	
	public interface FollowGuideListener {
		void onConfirm();
	}
	


}
