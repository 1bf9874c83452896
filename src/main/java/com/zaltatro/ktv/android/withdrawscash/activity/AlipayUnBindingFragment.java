/*
 * Shows the bound Alipay account from the fragment arguments and unbinds it in two stages. Tapping
 * the unbind button opens ValidateBindedMobilePhoneFragment with the stored phone number. The
 * UnbundlingAlipay request for the current user starts only when a ValidateEvent of type 1 later
 * arrives. A status of 1 posts UnbindEvent(1), shows a centred toast and closes the fragment a
 * second later.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.withdraw.UnbundlingAlipayResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.UnbundlingAlipay;
import com.zaltatro.ktv.android.withdrawscash.event.ValidateEvent;
import com.zaltatro.ktv.android.withdrawscash.entity.UnbindEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

/**
 * 解绑支付宝页面
 */
public class AlipayUnBindingFragment extends KtvBaseTitleFragment {

	private SkinCommonWidgetCornerButton unbindButton;

	private String paySwitch;
	private String mobilePhone;// 手机号
	private String alipayAccount;// 支付宝账户
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pp, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Missing arguments leave all three fields null, so each view below keeps its layout
		// content.
		Bundle data = getArguments();
		if (data != null) {
			alipayAccount = data.getString("key_alipay_account");
			mobilePhone = data.getString("key_mobilephone_num");
			paySwitch = data.getString("key_paySwitch");
		}
		initViews(view);
		setListeners();
	}
	/**
	 * 初始化view
	 */
	private void initViews(View rootView) {
		initTitleDelegate();
		getTitleDelegate().setTitle("解绑支付宝");
		getTitleDelegate().setMenuVisible(false);

		TextView alipayAcountText = (TextView) rootView.findViewById(R.id.bn1);
		if(!TextUtils.isEmpty(alipayAccount)){
			alipayAcountText.setText(alipayAccount);
		}
		
		unbindButton = (SkinCommonWidgetCornerButton) rootView.findViewById(R.id.bn2);
		
		TextView openAlipayUnabledText = (TextView)rootView.findViewById(R.id.bn3);
		// parseInt falls back to 0, so only the value "1" shows the notice; null, "0" or a
		// non-numeric string hides it.
		if(StringUtils.parseInt(paySwitch, 0) == 1){
			openAlipayUnabledText.setVisibility(View.VISIBLE);
		}else{
			openAlipayUnabledText.setVisibility(View.GONE);
		}
		
	}
	/**
	 * 事件监听
	 */
	private void setListeners() {
		
		unbindButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KtvStatistics.onEvent(context, "ktv_myinfo_CD_de_zfb");
				Bundle data = new Bundle();
				// The phone number goes from the arguments to the validation screen; the three
				// integer extras are fixed for the Alipay case, with key_next_target 2 where the
				// bank screen uses 4.
				data.putString("key_mobilephone_num", mobilePhone);
				data.putInt("key_valid_type", 1);
				data.putInt("key_change_type", 1);
				data.putInt("key_next_target", 2);
				startFragment(ValidateBindedMobilePhoneFragment.class, data);
			}
		});

	}
	/**
	 * 监听验证码验证通过事件
	 */
	public void onEventMainThread(ValidateEvent event) {
		// Events that arrive after the fragment is no longer alive are dropped, and only type 1
		// starts the Alipay unbind, so the type 2 event used by the bank screen is ignored here.
		if (event == null || !isAlive()){
			return;
		}
		if (event.type == 1) {
			unbindAlipay();
		}
	}
	/**
	 * 解绑支付宝
	 */
	private void unbindAlipay() {
		// The dialog opens before the request and is dismissed first in both callbacks, ahead of
		// any toast.
		showProgressDialog();
		UnbundlingAlipay unbundling = new UnbundlingAlipay(context);
		unbundling.unbundlingAlipay(UserSession.getUserId(), new UnbundlingAlipay.UnbundlingAlipayCallback() {
			
			@Override
			public void onSuccess(final UnbundlingAlipayResult result) {
				dismissProgressDialog();
				if(result != null){
					if(result.getStatus() == 1){
						// The event is posted before the delayed close, so subscribers hear of the
						// unbind while this screen still shows the toast.
						EventBus.getDefault().post(new UnbindEvent(1));
						final Toast toast = Toast.makeText(context, "支付宝解绑成功", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						// The toast is held in a final local so that, after 1000 ms, the task can
						// cancel it just before the fragment finishes.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								toast.cancel();
								finish();
							}
						}, 1000);
						
					}else{
						ToastUtils.show(context, "支付宝解绑失败");
					}
					
				}
			}
			
			@Override
			public void onFailure(int errorCode, String errorMessage, ProtocolError protocolError) {
				dismissProgressDialog();
				// The request's own message is shown here, unlike the fixed text used for a non-1
				// status.
				ToastUtils.show(context, errorMessage);
			}
		});
	}



	@Override
	public boolean hasMenu() {
		return false;
	}
	
}
