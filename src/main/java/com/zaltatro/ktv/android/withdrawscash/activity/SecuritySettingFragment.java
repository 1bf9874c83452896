/*
 * Shows the account security page. On every resume it fetches SafeStepInfo for the current user
 * and fills in phone, password and real-name status, plus a hint when any setup item or payout
 * account is missing. Each row opens its matching page, but most require a bound phone and show a
 * prompt otherwise. A loading flag blocks clicks while a fetch is in flight, and an unbound phone
 * raises a dialog whose cancel or back closes this page. Two Knum values from the arguments gate
 * only the real-name entry.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.withdraw.SafeStepInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.GetSafeStepInfo;

public class SecuritySettingFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	private KtvEmptyView emptyView;
	
	private View contentView;
	private View bindMobileRow;
	private View passwordRow;
	private View realNameRow;
	private View withdrawRow;
	private TextView mobileStatusText;
	private TextView passwordStatusText;
	private TextView authStatusText;

	/**
	 * Last successfully loaded info. It is kept across failed reloads, so the page keeps showing
	 * the old data instead of the error view.
	 */
	private SafeStepInfo safeStepInfo;
	/**
	 * True for the duration of each fetch; onClick ignores taps while it is set.
	 */
	private boolean loading = false;

	/**
	 * Both Knum values default to 0 when the bundle or key is missing. A threshold of 0 or below
	 * disables the check in onClick.
	 */
	private int lowestKnum;

	
	private int userKnum;
	//显示认证提示
	private View authHintView;

	/**
	 * Held so that repeated resumes do not open a second required-bind dialog while one is still
	 * showing.
	 */
	private Dialog bindDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.nh, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bd = getArguments();
		if(bd != null){
			this.lowestKnum = bd.getInt("key_lowest_knum");
			this.userKnum = bd.getInt("key_user_knum");
		}
		initViews(view);
		bindListeners();
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Reloads on every resume, so statuses refresh after returning from any page opened below.
		loadSafeStepInfo();
	}

	private void initViews(View view) {
		initDelegates();
		getTitleDelegate().setTitle("安全设置");
		getTitleDelegate().setMenuVisible(false);
		emptyView = (KtvEmptyView) view.findViewById(R.id.bef);
		authHintView = view.findViewById(R.id.beh);
		contentView = view.findViewById(R.id.beg);
		bindMobileRow = view.findViewById(R.id.bei);
		mobileStatusText = (TextView) view.findViewById(R.id.bej);
		passwordRow = view.findViewById(R.id.bel);
		passwordStatusText = (TextView) view.findViewById(R.id.bem);
		realNameRow = view.findViewById(R.id.beo);
		authStatusText = (TextView) view.findViewById(R.id.bep);
		withdrawRow = view.findViewById(R.id.ber);
		// Content stays hidden behind the loading view until the first response arrives.
		contentView.setVisibility(View.GONE);
		emptyView.showLoading();
	}

	private void bindListeners() {
		bindMobileRow.setOnClickListener(this);
		passwordRow.setOnClickListener(this);
		realNameRow.setOnClickListener(this);
		withdrawRow.setOnClickListener(this);
		emptyView.setErrorViewClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retries only when the network is available. Otherwise the tap does nothing and
				// the error view remains.
				if(NetworkUtils.isNetworkAvailable(activity)){
					emptyView.showLoading();
					loadSafeStepInfo();
				}
			}
		});
	}
	
	private void loadSafeStepInfo(){
		loading = true;
		GetSafeStepInfo getSafeStepInfo = new GetSafeStepInfo(activity);
		getSafeStepInfo.fetchSafeStepInfo(AccountManager.getUserId(), new GetSafeStepInfo.SafeStepInfoCallback() {
			@Override
			public void onSuccess(SafeStepInfo safeStepInfo) {
				loading = false;
				// A null result still reveals the content area but leaves the previous
				// safeStepInfo and labels unchanged.
				emptyView.hideAllView();
				contentView.setVisibility(View.VISIBLE);
				if(safeStepInfo == null){
					return;
				}
				SecuritySettingFragment.this.safeStepInfo = safeStepInfo;
				// getMobileStatus() is used as the bound number itself. Empty means unbound;
				// otherwise its text is shown and passed on to other pages.
				mobileStatusText.setText(TextUtils.isEmpty(safeStepInfo.getMobileStatus()) ? "未绑定" : safeStepInfo.getMobileStatus());
				passwordStatusText.setText(safeStepInfo.getPwdStatus() == 1 ? "修改" : "未设置");
				int authStatus = safeStepInfo.getAuthStatus();
				if(authStatus == 1){
					authStatusText.setText("已认证");
				} else {
					authStatusText.setText("未认证");
				} 
				// Because && binds tighter than ||, the hint shows when the phone is unbound, the
				// password is unset or auth status is not 1. It also shows when the alipay status
				// is empty or paySwitch is not 1, and the bank card is empty as well. Example:
				// with paySwitch "0", a non-empty alipay status and an empty bank card, the last
				// clause is true and the hint is shown.
				if(TextUtils.isEmpty(safeStepInfo.getMobileStatus())
						|| safeStepInfo.getPwdStatus() != 1
						|| authStatus != 1
						|| (TextUtils.isEmpty(safeStepInfo.getAlipayStatus()) || StringUtils.parseInt(safeStepInfo.getPaySwitch(), 0) != 1)
						&& (TextUtils.isEmpty(safeStepInfo.getBankCard()))){
					authHintView.setVisibility(View.VISIBLE);
				}else {
					authHintView.setVisibility(View.GONE);
				}
				if(TextUtils.isEmpty(safeStepInfo.getMobileStatus()) && (bindDialog == null || !bindDialog.isShowing())){
					showBindMobileRequiredDialog();
				}
			}
			@Override
			public void onError(int errCode, String errStr, ProtocolError resp) {
				loading = false;
				// With earlier data, the failure is silent and the old content stays visible.
				if(safeStepInfo == null){
					emptyView.showError();
					contentView.setVisibility(View.GONE);
				} 
			}
		});
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if(loading){
			return;
		}
		// Status 2 or 3 makes every row show an information dialog instead of opening anything.
		// The second button has an empty label and no listener.
		if(safeStepInfo != null && (safeStepInfo.getStatus() == 2 || safeStepInfo.getStatus() == 3)){
			KtvDialogs.showConfirmDialog(activity, getResources().getString(R.string.a2z),
					getString(R.string.a30),
					"我知道了", null, "", null );
			return;
		}
		int id = v.getId();
		if(id == R.id.bei){
			if(safeStepInfo == null || TextUtils.isEmpty(safeStepInfo.getMobileStatus())){
				startFragment(BindingMobilePhoneFragment.class, null);
			}else {
				showChangeMobileOptions();
			}
		}else if(id == R.id.bel){
			// With a password already set, the validation page receives the number and auth status
			// only when a number exists; otherwise it gets an empty bundle.
			if(safeStepInfo != null && safeStepInfo.getPwdStatus() == 1){
				Bundle bd = new Bundle();
				if(!TextUtils.isEmpty(safeStepInfo.getMobileStatus())){
					bd.putString("key_mobile_num", safeStepInfo.getMobileStatus());
					bd.putInt("key_real_name_auth_status", safeStepInfo.getAuthStatus());
				}
				startFragment(PasswordValidationFragment.class, bd);
			} else {
				if(safeStepInfo == null || TextUtils.isEmpty(safeStepInfo.getMobileStatus())){
					showBindMobileDialog("设置密码需要先绑定手机");
				}else {
					Bundle bundle = new Bundle();
					bundle.putInt("KEY_FROM", 1);
					startFragment(PasswordSettingFragment.class, bundle);
				}
			}
		}else if(id == R.id.beo){
			// Without loaded info, this row does nothing.
			if(safeStepInfo != null){
				if(safeStepInfo.getAuthStatus() == 1){
					Bundle bd = new Bundle();
					bd.putString("key_card_name", safeStepInfo.getCardName());
					bd.putString("key_card_id", safeStepInfo.getCardId());
					startFragment(RealNameAuthStatusFragment.class, bd);
				} else {
					if(TextUtils.isEmpty(safeStepInfo.getMobileStatus())){
						showBindMobileDialog("实名认证需要先绑定手机");
					}else {
						// Example: lowestKnum 100 and userKnum 50 show the zm toast formatted with
						// 100. With lowestKnum 0, the check is skipped whatever userKnum is.
						if(userKnum < lowestKnum && lowestKnum >0){
							ToastUtils.show(activity, getString(R.string.zm, lowestKnum));
						} else {
							startFragment(ZhimaIVSAuthFragment.class, null);
						}
					}
				}
			}
		}else if(id == R.id.ber){
			// The whole loaded info object is handed to the selection page as a parcelable.
			if(safeStepInfo != null && !TextUtils.isEmpty(safeStepInfo.getMobileStatus())){
				Bundle bd = new Bundle();
				bd.putParcelable("Key_SafeStepInfo", safeStepInfo);
				startFragment(WithdrawBindSelectFragment.class, bd);
			}else {
				showBindMobileDialog("绑定提现方式需要先绑定手机");
			}
		}
	}

	private void showBindMobileDialog(String msg) {
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startFragment(BindingMobilePhoneFragment.class, null);
			}
		};
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		KtvDialogs.showConfirmDialog(activity, "", msg, "绑定手机", positiveListener,
				"下次再说", negativeListener);
	}

	private void showBindMobileRequiredDialog(){
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startFragment(BindingMobilePhoneFragment.class, null);
			}
		};
		DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Declining also closes this page, unlike showBindMobileDialog, whose cancel only
				// dismisses.
				finish();
			}
		};
		bindDialog = KtvDialogs.showConfirmDialog(activity, "", "请先绑定手机再进行其他操作", "绑定手机", positiveListener, "下次再说", negativeListener);
		bindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back both dismisses and finishes. The isShowing check lets only the first back
				// event act, and returning false leaves the event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (bindDialog != null && bindDialog.isShowing()) {
						bindDialog.dismiss();
						finish();
					}
				}
				return false;
			}
		});
	}
	
	private void showChangeMobileOptions() {
		KtvDialogs.showOptionDialog(getActivity(), null, new String[]{"更改绑定手机"}, new DialogListener()
		{
			@Override
			public void onOptionClick(DialogOption option)
			{
				// The dialog offers a single option, so index 0 is the only choice. The number is
				// added only when info is loaded, while the three int flags are always fixed
				// values.
				if (option.getIndex() == 0)
				{
					Bundle bd = new Bundle();
					if(safeStepInfo != null){
						bd.putString("key_mobilephone_num",
								safeStepInfo.getMobileStatus());
					}
					bd.putInt("key_valid_type", 0);
					bd.putInt("key_change_type", 2);
					bd.putInt("key_next_target", 0);
					startFragment(ValidateBindedMobilePhoneFragment.class, bd);
				}
			}

			@Override
			public void onNegativeClick()
			{
			}
		});

	}
}
