/*
 * Shows a login prompt panel and drives login from its button. A click is ignored while a login is
 * running or when the network is down. Otherwise the click starts LoginHelper's login flow when
 * isKugouLoggedIn is false, or calls checkLogin. checkLogin hides the panel if the KTV account is
 * already logged in, and otherwise logs it in through UserManager.loginKtv. onNewIntent repeats
 * checkLogin while the panel is visible, and the loggingIn flag keeps overlapping login requests
 * from starting.
 */
package com.zaltatro.ktv.android.common.delegate;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.LoginHelper;

public class LoginGuideDelegate extends BaseDelegate {

	private View container;
	private ImageView iconView;
	private TextView messageView;
	private Button loginButton;
	
	/**
	 * True from the start of doLogin until the login callback answers; it guards both the button
	 * and doLogin.
	 */
	private boolean loggingIn = false;
	
	public LoginGuideDelegate(KtvBaseFragment fragment, View convertView) {
		super(fragment);
		bindViews(convertView);
		bindClickListener();
	}

	private void bindViews(View convertView) {
		this.container = convertView.findViewById(R.id.ktv_login_guide_layout);
		this.iconView = (ImageView) convertView.findViewById(R.id.ktv_login_guide_icon);
		this.messageView = (TextView) convertView.findViewById(R.id.ktv_login_guide_tips);
		this.loginButton = (Button) convertView.findViewById(R.id.ktv_login_guide_btn);

		// The panel starts hidden; callers show it through setContainerVisibility.
		this.container.setVisibility(View.GONE);
	}
	
	private void bindClickListener() {
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps while a KTV login is in flight are dropped.
				if (loggingIn) {
					return;
				}
				if (!NetworkUtils.isNetworkAvailable(context)) {
					ToastUtils.showToast(context, R.string.ktv_no_network);
					return;
				}
				if(UserManager.isKugouLoggedIn()) {
					checkLogin();
				} else {
					LoginHelper.startLogin(context, "KtvLoginGuideDelegate.setOnClickListener", null);
				}
			}
		});
	}
	
	@Override
	public void onNewIntent(Intent data) {
		super.onNewIntent(data);
		// isShown also requires every ancestor to be visible, so a panel inside a hidden parent
		// skips the check.
		if (container.isShown()) {
			checkLogin();
		}
	}

	private void checkLogin() {
		/** KG帐号登录后，自动登录KTV账号 */
		if (UserManager.isKtvLoggedIn()) {
			onKtvLoggedIn();
		} else if (UserManager.isKugouLoggedIn()
				&& !UserManager.isKtvLoggedIn()) {
			doLogin();
		}
	}
	
	private void onKtvLoggedIn() {
		loggingIn = false;
		setContainerVisibility(View.GONE);
	}

	private void doLogin() {
		// Fails silently here; only the click handler shows the no-network toast.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			return;
		}
		if (loggingIn) {
			return;
		}
		loggingIn = true;
		showLoggingInText();
		UserManager.loginKtv(context, "KtvLoginGuideDelegate",
				new UserManager.LoginCallback() {
					@Override
					public void onLoginFail(String message) {
						// On failure the flag is cleared and the button text restored, so the next
						// tap can retry.
						ToastUtils.showMessage(context, message);
						loggingIn = false;
						showLoginText();
					}

					@Override
					public void onLoginSuccess() {
						// Success only clears the flag. The panel is hidden by a later checkLogin
						// that finds the KTV account logged in, or by setContainerVisibility.
						loggingIn = false;
					}
				});
	}

	private void showLoginText() {
		loginButton.setText("登录");
	}

	private void showLoggingInText() {
		loginButton.setText("登录中...");
	}

	public void setMessage(String message) {
		this.messageView.setText(message);
	}

	public void setContainerVisibility(int visibility) {
		this.container.setVisibility(visibility);
	}

	public void setIconResource(int resId) {
		iconView.setImageResource(resId);
	}
}
