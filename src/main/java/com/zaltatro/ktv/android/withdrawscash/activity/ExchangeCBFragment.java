/*
 * Runs a screen where the player types an amount to exchange, paying for it with the coin balance
 * they can spend. onFragmentFirstStart loads the balance, the exchange rate and the coin label,
 * and separately looks up a city code from the device location. Each edit recomputes the coins
 * needed and enables or disables the exchange button. A click opens a password dialog, and the
 * entered password drives submitExchange. The server's result code then leads to the success
 * fragment, an error dialog or a phone-validation screen. The shared fields (availableCoin, the
 * rate pair, cityCode, submitting and remainTime) link these steps.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.common.utils.HashUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.dto.sing.rank.LBSCity;
import com.zaltatro.dto.sing.rank.LBSProvince;
import com.zaltatro.dto.sing.rank.SLBSProvince;
import com.zaltatro.dto.sing.withdraw.ExchangeCBInfo;
import com.zaltatro.dto.sing.withdraw.KIconInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.event.withdraw.ExchangeChangedEvent;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.util.LocationHelper;
import com.zaltatro.ktv.android.common.util.LocationResult;
import com.zaltatro.ktv.android.common.widget.KtvEmptyView;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.lbs.ProvinceListProtocol;
import com.zaltatro.ktv.android.protocol.withdraw.ExchangeCoinProtocol;
import com.zaltatro.ktv.android.protocol.withdraw.GetIconInfo;
import com.zaltatro.ktv.android.sendgift.tools.RechargeUtil;
import com.zaltatro.ktv.android.withdrawscash.widget.WithdrawPasswordDialog;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 兑换C币
 */
public class ExchangeCBFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {

	// 玩家手机号
	private String mobileNum;
	// 手机实名认证状态
	private int realNameAuthStatus;
	// 兑换按钮状态
	private boolean canExchange = false;
	// 可用的k币
	private int availableCoin = 0;
	// 密码错误后服务端返回的剩余次数或剩余时间
	private int remainTime = 5;
	
	// 提交兑换中
	private boolean submitting = false;
	// 所在城市
	private int cityCode;
	// 兑换比例
	private String rateNumerator = "1";
	/**
	 * The rate arrives as "numerator:denominator" in loadExchangeInfo, and "1"/"1" stays in place
	 * when it has no usable colon. Coins needed are ceil(amount * numerator / denominator), and
	 * the max amount is the inverse, rounded down.
	 */
	private String rateDenominator = "1";
	// k币种类，为1时余额不足提示带上兑换文字
	private int allowKcoinType = 1;
	// 兑换文字
	private int coinLabel;
	
	// View
	private EditText amountEdit; 
	private ImageView clearButton;
	private TextView maxButton;
	private TextView balanceText;
	private SkinCommonWidgetCornerButton exchangeButton;
	private TextView exchangeTipText;
	private TextView errorText;
	private View contentView;
	private KtvEmptyView emptyView;
	/**
	 * Created on the first exchange click and then reused, so its password callback is registered
	 * once.
	 */
	private WithdrawPasswordDialog withdrawDialog;
	private TextView rechargeLink;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Inflated with a null parent, so the root keeps no layout params from the container.
		return inflater.inflate(R.layout.p_, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Both values are only passed on to the mobile-validation screens. Without arguments they
        // stay null and 0.
        Bundle b = getArguments();
        if(b != null){
        	mobileNum = b.getString("key_mobile_num");
        	realNameAuthStatus = b.getInt("key_real_name_auth_status");
        }
        
        initViews(view);
        bindListeners();
    }
    
    @Override
    public void onFragmentFirstStart() {
    	super.onFragmentFirstStart();
    	
    	// The two loads run independently. Only the exchange info controls the loading/error view;
    	// the city lookup fails silently.
    	loadExchangeInfo();
    	loadCityList();
    }
    
    @Override
    public void onFragmentPause() {
    	super.onFragmentPause();
		NetworkUtils2.hideSoftInput(context);
    }
	
	@Override
    public void onFragmentResume() {
    	super.onFragmentResume();
    	amountEdit.requestFocus();
    	// Puts the caret after any existing text, so typing continues at the end.
    	amountEdit.setSelection(amountEdit.getText().length());
    }
    
    private void initViews(View view){
    	// title
    	enableTitleDelegate();
    	getTitleDelegate().setTitle("兑换唱币");
    	getTitleDelegate().setShowMenu(false);
    	
    	amountEdit = (EditText) view.findViewById(R.id.bl8);
    	clearButton = (ImageView) view.findViewById(R.id.bla);
    	maxButton = (TextView) view.findViewById(R.id.blc);
    	balanceText = (TextView) view.findViewById(R.id.blb);
    	exchangeButton = (SkinCommonWidgetCornerButton) view.findViewById(R.id.bld);
    	exchangeTipText = (TextView) view.findViewById(R.id.bl9);
    	errorText = (TextView) view.findViewById(R.id.bl_);
    	contentView = view.findViewById(R.id.bl6);
    	emptyView = (KtvEmptyView) view.findViewById(R.id.ad);
    	rechargeLink = (TextView) view.findViewById(R.id.ble);
    	
    	// Content stays hidden behind the loading view until loadExchangeInfo succeeds.
    	contentView.setVisibility(View.GONE);
		emptyView.showLoading();
		
		// Shows the initial balance of 0 until the server value arrives.
		balanceText.setText(getString(R.string.fv, availableCoin));
		exchangeButton.setButtonState(canExchange);
		exchangeTipText.setVisibility(View.INVISIBLE);
		errorText.setVisibility(View.GONE);
		amountEdit.requestFocus();
    }
    
    private void bindListeners(){
    	clearButton.setOnClickListener(this);
    	maxButton.setOnClickListener(this);
    	exchangeButton.setOnClickListener(this);
    	rechargeLink.setOnClickListener(this);
    	
    	emptyView.setErrorViewClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			// Retrying does nothing while offline, so the error view stays visible.
    			if(!NetworkUtils.checkNetwork(context)){
    				return;
    			}
    			emptyView.showLoading();
    			// Only the exchange info is reloaded; the city lookup is not repeated.
    			loadExchangeInfo();
    		}
    	});
    	
    	amountEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 不能以0开头
				if(before == 0 && s.length() == 1 && start < s.length() && s.charAt(start) == '0'){
					amountEdit.setText("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is visible exactly while the field has text.
				if(!TextUtils.isEmpty(amountEdit.getText().toString())){
					clearButton.setVisibility(View.VISIBLE);
				}else{
					clearButton.setVisibility(View.GONE);
				}
				
				updateExchangeState();
			}
		});
    }
    
    /**
     * Recomputes canExchange from the current text and the loaded rate. Every edit, the clear
     * button and the max button (through setText) reach this method, and the exchange click relies
     * on the flag it leaves.
     */
    private void updateExchangeState(){
    	String amountStr = amountEdit.getText().toString();
    	if(!TextUtils.isEmpty(amountStr)){
    		// Text that does not parse is handled with 0 passed as the fallback.
    		int num = FileSizeFormat.parseInt(amountStr, 0);
    		// Example: with rate "1:10", typing 25 gives ceil(25 * 1 / 10) = ceil(2.5) = 3 coins
    		// needed. With availableCoin 2 that takes the error branch below.
    		int coinNum = (int) Math.ceil((double) num * FileSizeFormat.parseInt(rateNumerator, 1) / FileSizeFormat.parseInt(rateDenominator, 1));
    		if(availableCoin < coinNum){
    			canExchange = false;
    			exchangeTipText.setVisibility(View.GONE);
    			errorText.setVisibility(View.VISIBLE);
    			// With type 1 the shortage message includes the coin label from the server; any
    			// other type gets the plain message.
    			if(allowKcoinType == 1){
    				errorText.setText(getString(R.string.g5, coinLabel));
    			}else{
    				errorText.setText(getString(R.string.fu));
    			}
    		} else {
    			canExchange = true;
    			exchangeTipText.setVisibility(View.VISIBLE);
    			errorText.setVisibility(View.GONE);
    			
    			exchangeTipText.setText(getString(R.string.fy, coinNum + "", rateNumerator, rateDenominator));
    		}
    	} else {
    		canExchange = false;
    		// INVISIBLE rather than GONE keeps the tip's space, so the layout does not jump while
    		// typing.
    		exchangeTipText.setVisibility(View.INVISIBLE);
    		errorText.setVisibility(View.GONE);
    	}
    	exchangeButton.setButtonState(canExchange);
    }
    
    @Override
	public boolean hasMenu() {
		return false;
	}
    
    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	if(id == R.id.bla){// 清空
    		amountEdit.setText("");
    		amountEdit.requestFocus();
    		updateExchangeState();
    	}else if(id == R.id.blc){// max
    		// Example: 7 coins at rate "1:10" gives floor(7 * 10 / 1) = 70. Entering 70 then needs
    		// ceil(70 / 10) = 7 coins, which is exactly affordable.
    		long maxAmount = (long) Math.floor((double) availableCoin * FileSizeFormat.parseInt(rateDenominator, 1) / FileSizeFormat.parseInt(rateNumerator, 1));
    		// A result of 0 or one above 999999999 leaves the field unchanged. The setText below
    		// goes through the text watcher, which updates the button state.
    		if(maxAmount > 0 && maxAmount <= 999999999){
    			amountEdit.setText(String.valueOf(maxAmount) + "");
    			amountEdit.setSelection(String.valueOf(maxAmount).length());
    		}
    	}else if(id == R.id.bld){// 兑换
    		// The click is ignored while the field shows an unaffordable or empty amount, because
    		// canExchange is false then.
    		if(ClickFilter.isFastClick() || !canExchange){
    			return;
    		}
    		KtvStatistics.onEvent(context, "ktv_click_withdraw_exchange_confirm");
    		NetworkUtils2.hideSoftInputFrom(getActivity(), amountEdit);
    		// The password dialog opens 100 ms after the keyboard is asked to hide.
    		getHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					showWithdrawDialog();
				}
			}, 100);
    	}else if(id == R.id.ble){
    		RechargeUtil.startWebView(ConfigKeyHelper.getConfig(UrlConfigKeys.rechargeWithdrawalRule), context);
    	}
    }
    
    protected KGProgressDialog progressDialog;
    /**
     * isCanCancel only takes effect when the dialog is first created; later calls reuse that
     * dialog unchanged.
     */
    public void showProgress(boolean isCanCancel) {
        if (progressDialog == null) {
            progressDialog = new KGProgressDialog(context);
            progressDialog.setCanceledOnTouchOutside(isCanCancel);
            progressDialog.setLoadingText("加载中，请稍候");
        }
        // The dialog is not shown once the fragment is no longer alive, though it may already have
        // been constructed.
        if(!isAlive()) return;
        if (!progressDialog.isShowing())
            progressDialog.show();
    }
    
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Exceptions from dismissing are swallowed, so hiding never aborts a callback partway.
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }
    
    private void showWithdrawDialog(){
    	if(withdrawDialog == null){
    		withdrawDialog = new WithdrawPasswordDialog(context);
    		withdrawDialog.setPasswordCallback(new WithdrawPasswordDialog.PasswordCallback() {
				
				@Override
				public void onPasswordInput(String encryptedPwd) {
					// The progress dialog cannot be cancelled by touching outside; hideProgress in
					// both protocol callbacks removes it.
					showProgress(false);
					submitExchange(encryptedPwd);
				}
				
				@Override
				public void onForgetPassword() {
					goToValidateMobile();
				}
			});
    	}
    	withdrawDialog.showFromBottom();
    }
    
	private void loadExchangeInfo() {
		new GetIconInfo(context).fetchIconInfo(
				AccountManager.getPlayerId(),
				new GetIconInfo.IconInfoCallback() {

					@Override
					public void onSuccess(KIconInfo iconInfo) {
						// A null payload is treated like a failure and shows the error view with
						// the default message.
						if (iconInfo != null) {
							availableCoin = iconInfo.getAllow_kcoin();
							allowKcoinType = iconInfo.getAllow_kcoin_type();
							coinLabel = iconInfo.getAllow_kcoin_label();
							String rate = iconInfo.getRate();
							// Splits at the first colon. An index of 0 or -1 keeps the previous
							// rate pair.
							int index = rate.indexOf(":");
							if(index > 0){
								rateNumerator = rate.substring(0, index);
								rateDenominator = rate.substring(index + 1);
							}
							balanceText.setText(getString(R.string.fv,
									availableCoin));
							emptyView.hideAllView();
							contentView.setVisibility(View.VISIBLE);
							// Rates are stored as strings and are only parsed when an amount is
							// evaluated.
							DisplayUtils.update(context);
						} else {
							showError("");
						}
					}

					@Override
					public void onFail(int code, String msg, ProtocolError responseError) {
						showError(msg);
					}
				});
	}
	
	private void loadCityList(){
		// Turns the callback-based location lookup into a single emission. Subscription happens on
		// a new thread and delivery on the main thread, where onNext may start a network request.
		Observable.create(new Observable.OnSubscribe<String>() {

			@Override
			public void call(final Subscriber<? super String> subscriber) {
				LocationHelper
						.getInstance(context)
						.setLocationCallback(new LocationResult.PlayerCallback() {
							@Override
							public void onLocationSuccess(
									LocationResult.LocationInfo info,
									int addressSource) {
								// A successful fix emits the city name, which is resolved to a
								// code through the province list.
								subscriber.onNext(info.cityName);
								subscriber.onCompleted();
							}

							@Override
							public void onLocationFail(int reason) {
								// 定位失败时使用默认城市编码
								cityCode = 110100;
								subscriber.onNext(null);
								subscriber.onCompleted();
							}
						});
				LocationHelper.getInstance(context).requestLocation();
			}
		}).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<String>() {

				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
				}

				@Override
				public void onNext(String t) {
					// A null or empty name is ignored, leaving cityCode as it was.
					if(!TextUtils.isEmpty(t)){
						loadCityCode(t);
					}
				}
			});
	}
	
	/**
	 * Searches every province's city list for an entry whose name equals the located city, and
	 * stores its code. If nothing matches, or the request fails, cityCode keeps its earlier value.
	 */
	private void loadCityCode(final String city){
		new ProvinceListProtocol(context).requestProvinceList(
				new ProvinceListProtocol.ProvinceListCallback() {

					@Override
					public void onSuccess(SLBSProvince provinces) {
						if (provinces != null && !CollectionUtils.isEmpty(provinces.getProvinceList())) {
                            List<LBSProvince> provinceList = provinces
                                    .getProvinceList();
                            for (LBSProvince tmpProvince : provinceList) {
                                List<LBSCity> cities = tmpProvince.getCityinfo();
                                for (LBSCity tmpCity : cities) {
                                	if(TextUtils.equals(tmpCity.getCityName(), city)){
                                		cityCode = tmpCity.getCityCode();
                                		// This break leaves only the inner city loop; the outer
                                		// loop continues over the remaining provinces.
                                		break;
                                	}
                                }
                            }
                        }
					}

					@Override
					public void onFail(int code, String msg, ProtocolError responseError) {
						
					}
				});
	}
	
	public void showError(String errorString) {

		contentView.setVisibility(View.GONE);
		// While offline a fixed message is shown and the server's message is ignored. While online
		// an empty message falls back to a default string.
		if (NetworkUtils2.isNetworkConnected(context)) {
			if (TextUtils.isEmpty(errorString)) {
				errorString = getResources()
						.getString(R.string.pw);
			}
			emptyView.setErrorMessage(errorString);
		} else {
			emptyView.setErrorMessage(getResources()
					.getString(R.string.ex));
		}
		emptyView.showError();
	}
	
	private void submitExchange(String pwd){
		// Guards against overlapping submissions. The flag is cleared in both protocol callbacks
		// and on the parse failure below.
		if(submitting){
			return;
		}
		submitting = true;
		// This is only reached through the dialog opened when canExchange is true, which requires
		// non-empty input. Text that does not parse as an int ends the submission here.
		final int amount;
		try {
			amount = Integer.valueOf(amountEdit.getText().toString());
		} catch (NumberFormatException e) {
			hideProgress();
			submitting = false;
			return;
		}
		String sDeviceID = NetworkUtils2.getDeviceId(context);
		// The device ID is hashed before sending. The password from the dialog is hashed again in
		// the call below.
		sDeviceID = new HashUtils().hash(sDeviceID, "utf-8");
		new ExchangeCoinProtocol(context).exchangeCoin(AccountManager.getPlayerId(), amount, new HashUtils().hash(pwd), sDeviceID, new ExchangeCoinProtocol.ExchangeCoinCallback() {
			
			@Override
			public void onSuccess(ExchangeCBInfo info) {
				hideProgress();
				if(info != null){
					// Result codes: 1 success, 2 amount too large, 3 locked with a remaining time,
					// 4 a blocking notice that closes the screen, 5 wrong password, 6 phone
					// validation needed, 7 security settings incomplete. Any other code, or a null
					// info, shows nothing.
					if(info.getResult() == 1){// 成功
						if(withdrawDialog != null){
							withdrawDialog.dismiss();
						}
						Bundle b = new Bundle();
						// These keys and their types must match what ExchangeCBSuccessFragment
						// reads from its arguments.
						b.putLong("exchangeCbNum", info.getChangeNum());
						b.putLong("cbAccountBalance", info.getTotalKcoin());
						b.putInt("cityCode", cityCode);
						
						// Replaces this screen, so going back skips the exchange form.
						replaceFragment(ExchangeCBSuccessFragment.class, b);
					} else if(info.getResult() == 2){
						ToastUtils.showToast(context, "操作失败，兑换金额大于实际金额");
					}else if(info.getResult() == 5){// 密码错误
						// Here remainTime is treated as the attempts left, and the count appears
						// in the retry dialog's button text.
						remainTime = info.getRemainTime();
						if(remainTime > 0){
							showPasswordError();
						}else{
							// With no attempts left, a fixed 12-hour lock message is shown instead
							// of a computed one.
							showRemainTimeDialog(12);
							EventBus.getDefault().post(new ExchangeChangedEvent());
						}
					}else if(info.getResult() == 3){
						remainTime = info.getRemainTime();
						if(remainTime > 0){
							// Here remainTime is divided as seconds and rounded up to whole hours;
							// for example, 5000 seconds gives 5000 / 3600 = 1.39, so 2 hours.
							int hour = (int)Math.ceil(remainTime / 3600f);
							showRemainTimeDialog(hour);
						}
						// Posted even when no dialog appears, so listeners refresh after any lock
						// response.
						EventBus.getDefault().post(new ExchangeChangedEvent());
					}else if(info.getResult() == 4){
						KtvDialogs.showDialog(context,
								getResources().getString(R.string.a2z),
								getString(R.string.a30), "我知道了",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										if (withdrawDialog != null) {
											withdrawDialog.dismiss();
										}
										finish();
									}
								}, "", null);
					}else if(info.getResult() == 6){
						KtvDialogs.showDialog(context, null,
								getString(R.string.a3r),
								"验证手机号", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										if (withdrawDialog != null) {
											withdrawDialog
													.dismiss();
										}
										Bundle bundle = new Bundle();
										bundle.putString(
												"key_mobilephone_num",
												mobileNum);
										bundle.putInt(
												"key_valid_type", 1);
										bundle.putInt(
												"key_change_type", 1);
										bundle.putInt(
												"key_next_target", 3);
										// Validation opens on top of this screen with next target
										// 3. The "forget password" path uses target 1 and also
										// passes the real-name status.
										startFragment(
												ValidateBindedMobilePhoneFragment.class,
												bundle);
									}
								}, "下次再说", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
					}else if(info.getResult() == 7){// 未完善个人安全设置，不能操作
						ToastUtils.showToast(context, "请先完善个人安全设置再操作");
					}
				}
				// Reached for every result code, which makes the form submittable again unless the
				// screen was replaced or finished.
				submitting = false;
			}
			
			@Override
			public void onFail(int code, String msg, ProtocolError responseError) {
				hideProgress();
				if (withdrawDialog != null) {
					// A network failure clears the entered password but keeps the dialog open for
					// another try.
					withdrawDialog.resetPassword();
				}
				ToastUtils.showErrorToast(context, msg);
				submitting = false;
			}
		});
	}
	
	private void showPasswordError(){
    	KtvDialogs.showDialog(context, "密码错误，请重试",
				context.getResources().getString(R.string.v4),
				context.getResources().getString(R.string.v7,
						remainTime),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.dismiss();
						// Retry keeps the password dialog open with its input cleared; "forget
						// password" closes it and goes to phone validation.
						if (withdrawDialog != null) {
							withdrawDialog.resetPassword();
						}
					}
				}, "忘记密码", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.dismiss();
						if (withdrawDialog != null) {
							withdrawDialog
									.dismiss();
						}
						goToValidateMobile();
					}
				});
    }
    
    private void goToValidateMobile(){
    	Bundle bundle = new Bundle();
		// The phone number is left out when empty. The validation type, change type, next target
		// and real-name status are always passed.
		if (!TextUtils.isEmpty(mobileNum)) {
			bundle.putString("key_mobilephone_num",
					mobileNum);
		}
		bundle.putInt("key_valid_type", 1);
		bundle.putInt("key_change_type", 1);
		bundle.putInt("key_next_target", 1);
		bundle.putInt("key_real_name_auth_status", realNameAuthStatus);
		startFragment(ValidateBindedMobilePhoneFragment.class,
				bundle);
    }
    
    /**
     * The hour count is filled into the message. Confirming closes the password dialog and
     * finishes this screen.
     */
    private void showRemainTimeDialog(int hour){
    	KtvDialogs.showDialog(context, "",
				context.getResources().getString(R.string.v6,
						hour),
				"我知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						dialog.dismiss();
						if (withdrawDialog != null) {
							withdrawDialog
									.dismiss();
						}
						finish();
					}
				}, "", null);
    }
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Clears the shared helper's callback, so a location result arriving after the view is
    	// gone does not reach this fragment's subscriber.
    	LocationHelper.getInstance(context).setLocationCallback((LocationResult.PlayerCallback) null);
    }
}
