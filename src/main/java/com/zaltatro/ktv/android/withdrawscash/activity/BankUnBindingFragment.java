/*
 * Shows the bound bank card, with its name, icon and account taken from the fragment arguments,
 * and unbinds it after the user re-verifies the bound phone. The fragment is its own click
 * listener. Tapping the unbind button opens ValidateBindedMobilePhoneFragment, and a later
 * ValidateEvent of type 2 triggers the UnBindingBank request for the current user. A status of 1
 * posts UnbindEvent(2), shows a centred toast and closes the fragment a second later. Other
 * statuses and request failures show a toast and leave the screen open.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.withdraw.UnBindingBankResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.UnBindingBank;
import com.zaltatro.ktv.android.withdrawscash.event.ValidateEvent;
import com.zaltatro.ktv.android.withdrawscash.entity.UnbindEvent;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

public class BankUnBindingFragment extends KtvBaseTitleFragment implements View.OnClickListener {

	private SkinCommonWidgetCornerButton unbindButton;
	private String mobilePhone;//手机号
	private String bankAccount;
	private String bankName;
	private String bankIcon;
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pq, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Missing arguments leave all four fields null; each view below is filled only when its
		// value is non-empty.
		Bundle data = getArguments();
		if (data != null) {
			bankAccount = data.getString("key_bank_account");
			bankName = data.getString("key_bank_name");
			bankIcon = data.getString("key_bank_icon");
			mobilePhone = data.getString("key_mobilephone_num");
		}
		initViews(view);
		setListeners();
	}
	/**初始化View
	 */
	private void initViews(View rootView) {
		initTitleDelegate();
		getTitleDelegate().setTitle("解绑银行卡");
		getTitleDelegate().setMenuVisible(false);
		ImageView bankIconImage = (ImageView) rootView.findViewById(R.id.bkv);
		TextView bankNameText = (TextView) rootView.findViewById(R.id.bn4);
		TextView bankAccountText = (TextView) rootView.findViewById(R.id.bn6);
		unbindButton = (SkinCommonWidgetCornerButton) rootView.findViewById(R.id.bn7);
		
		if(!TextUtils.isEmpty(bankAccount)){
			bankAccountText.setText(bankAccount);
		}
		
		if(!TextUtils.isEmpty(bankName)){
			bankNameText.setText(bankName);
		}
		
		// ImageUrlUtils turns the icon value into a loadable URL, and the placeholder shows while
		// Glide loads. With no icon, the view keeps its layout image.
		if(!TextUtils.isEmpty(bankIcon)){
			Glide.with(context).load(ImageUrlUtils.getImageUrl(bankIcon)).placeholder(R.drawable.jc).into(bankIconImage);
		}
		
	}
	/**
	 * 事件绑定
	 */
	private void setListeners() {
		unbindButton.setOnClickListener(this);
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Because the fragment is the listener itself, the id check picks out the unbind button.
		// key_next_target 4 marks the bank case, where the Alipay screen passes 2.
		if(v.getId() == R.id.bn7){
			KtvStatistics.onEvent(context, "ktv_myinfo_CD_de_yhk");
			Bundle data = new Bundle();
			data.putString("key_mobilephone_num", mobilePhone);
			data.putInt("key_valid_type", 1);
			data.putInt("key_change_type", 1);
			data.putInt("key_next_target", 4);
			startFragment(ValidateBindedMobilePhoneFragment.class, data);
			
		}
	}

	/**
	 * 验证码验证通过事件
	 */
	public void onEventMainThread(ValidateEvent event) {
		// Events that arrive after the fragment is no longer alive are dropped before any request
		// starts.
		if (event == null || !isAlive()){
			return;
		}
		// Only type 2 unbinds the card, so the type 1 event meant for the Alipay screen passes
		// through without effect.
		if (event.type == 2) {
			unbindBank();
		}
	}

	/**
	 * 解绑银行卡
	 */
	private void unbindBank() {
		// The progress dialog is shown before the request and dismissed first in both callbacks.
		showProgressDialog();
		UnBindingBank bank = new UnBindingBank(context);
		bank.unBindingBank(UserSession.getUserId(), new UnBindingBank.UnBindingBankCallback() {
			
			@Override
			public void onSuccess(final UnBindingBankResult result) {
				dismissProgressDialog();
				if(result != null){
					if(result.getStatus() == 1){
						EventBus eventBus = EventBus.getDefault();
						// The event is posted before the delayed close, so subscribers learn of
						// the unbind even though this fragment finishes afterwards.
						eventBus.post(new UnbindEvent(2));
						final Toast toast = Toast.makeText(context, "银行卡解绑成功", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						// Waiting 1000 ms gives the user time to read the toast; the task then
						// cancels it so it does not linger after finish.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								toast.cancel();
								finish();
							}
						}, 1000);
					}else{
						ToastUtils.show(context, "银行卡解绑失败");
					}
					
				}
			}
			
			@Override
			public void onFailure(int errorCode, String errorMessage, ProtocolError protocolError) {
				dismissProgressDialog();
				// The failed request's own message is shown directly, unlike the fixed text used
				// for a non-1 status.
				ToastUtils.show(context, errorMessage);
			}
		});
	}
	

}
