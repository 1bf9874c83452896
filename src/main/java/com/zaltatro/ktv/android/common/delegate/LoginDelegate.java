/*
 * Binds a login panel (container, icon, status text and button) from a parent view, hidden at
 * first, and drives the button label through a login flow. A click first checks the network. If
 * UserInfoHelper reports a logged-in user, the click goes through refreshLoginState, which may
 * start a request; otherwise it hands off to LoginHelper.login. The loggingIn flag blocks a second
 * request while one is pending and is cleared by the callback's cancel or error path. onNewIntent
 * re-checks the state only while the panel is on screen.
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
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.user.LoginHelper;

public class LoginDelegate extends KtvBaseDelegate {

	private View container;
	private TextView statusText;
	private ImageView iconView;
	private Button loginButton;
	
	/**
	 * True from startLogin until the request's cancel or error callback; clicks and repeat
	 * startLogin calls do nothing while it is set.
	 */
	private boolean loggingIn = false;

	public LoginDelegate(KtvBaseFragment fragment, View parentView) {
		super(fragment);
		bindViews(parentView);
		bindListeners();
	}

	private void bindViews(View parentView) {
		container = parentView.findViewById(R.id.login_container);
		iconView = (ImageView) parentView.findViewById(R.id.login_icon);
		statusText = (TextView) parentView.findViewById(R.id.login_status_text);
		loginButton = (Button) parentView.findViewById(R.id.login_button);
		// The panel stays hidden until setContainerVisibility shows it.
		container.setVisibility(View.GONE);
	}

	private void bindListeners() {
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loggingIn) {
					// No request is attempted offline; the user gets a toast instead.
					if (!NetworkUtils.isNetworkConnected(context)) {
						ToastUtils.showToast(context, R.string.network_unavailable);
						return;
					}
					if (UserInfoHelper.isLoggedIn()) {// 如果已登录
						refreshLoginState();
						return;
					}
					LoginHelper.login(context, null);
				}
			}
		});
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// isShown is true only when the panel and all its ancestors are visible, so a hidden panel
		// is not refreshed.
		if (container.isShown()) {
			refreshLoginState();
		}
	}

	private void refreshLoginState() {
		// While UserInfoHelper reports a login in progress, only the label switches to the
		// in-progress text.
		if (UserInfoHelper.isLoggingIn()) {
			alphaNone();
		} else {
			//KTV未登录但酷狗已登录时，直接登录
			if (UserInfoHelper.isLoggedIn() && !UserInfoHelper.isLoggingIn()) {
				startLogin();
			}
		}
	}

	private void startLogin() {
		// The network is checked again because onNewIntent also reaches this path, not only a
		// click.
		if (NetworkUtils.isNetworkConnected(context) && !loggingIn) {
			loggingIn = true;
			showLoggingInLabel();
			UserInfoHelper.requestLogin(context,
					new UserInfoHelper.LoginCallback() {

						@Override
						public void onCancel() {
							loggingIn = false;
							showLoginLabel();
						}

						@Override
						public void onError(String message) {
							ToastUtils.showErrorToast(context,
									message);
							loggingIn = false;
							showLoginLabel();
						}	

					});
		}
	}

	private void alphaNone() {
		showLoggingInLabel();
	}

	private void showLoginLabel() {
		loginButton.setText("登录");
	}

	private void showLoggingInLabel() {
		loginButton.setText("登录中...");
	}
	
	public void setStatusText(String text) {
		statusText.setText(text);
	}
	
	public void setContainerVisibility(int visibility) {
		container.setVisibility(visibility);
	}
	
	public void setIconResource(int res) {
		iconView.setImageResource(res);
	}

}
