/*
 * Drives a bank-card binding form. The user types a card number, picks a bank on BankListFragment,
 * picks a province and county in a BankCityPickDialog, then picks a branch on
 * BankSelectBranchFragment, and submits everything through BindBankCardProtocol. One TextWatcher
 * on the four display fields recomputes the hints, the branch row's visibility and the submit flag
 * after every change, so each selection path only has to set text. Bank and branch choices return
 * as BankSelectEvent through onEventMainThread, and region choices come from the dialog's option
 * listener. City data is fetched once and cached for later picker openings, and a successful bind
 * is handed to BindSuccessListener.
 */
package com.zaltatro.ktv.android.withdrawscash.delegate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.dialog8.DialogListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.ImageViewCompat;
import com.zaltatro.dto.sing.withdraw.BankCityInfo;
import com.zaltatro.dto.sing.withdraw.BankListResult;
import com.zaltatro.dto.sing.withdraw.BindingBankResult;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.common.widget.skinWidget.SkinCommonWidgetCornerButton;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.withdraw.BankListProtocol;
import com.zaltatro.ktv.android.protocol.withdraw.BindBankCardProtocol;
import com.zaltatro.ktv.android.withdrawscash.activity.BankListFragment;
import com.zaltatro.ktv.android.withdrawscash.activity.BankSelectBranchFragment;
import com.zaltatro.ktv.android.withdrawscash.event.BankSelectEvent;
import com.zaltatro.ktv.android.withdrawscash.dialog.BankCityPickDialog;
import com.zaltatro.ktv.android.withdrawscash.widget.DividerInputEditText;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * describe：绑定银行卡界面委托类
 **/
public class BankCardBindDelegate extends BaseDelegate implements View.OnClickListener {

    private KtvBaseFragment fragment;
    private Activity activity;
    private View contentLayout;
    private View headerLayout;
    private TextView titleView;
    private DividerInputEditText cardNumberInput;
    private ImageViewCompat clearCardNumberButton;
    private TextView bankNameText;
    private View bankSelectView;
    private TextView bankNameHint;
    private View cityPickerView;
    private TextView regionView;
    private TextView regionHint;
    private View branchSelectView;
    private TextView branchText;
    private TextView branchHintView;
    private SkinCommonWidgetCornerButton submitButton;
    private BindSuccessListener bindListener;
    /**
     * Province and county of the last confirmed city; both are sent with the bind request.
     */
    private String provinceName;
    private String countyName;
    /**
     * Branch name from the last BankSelectEvent that carried one; it is sent as the branch in the
     * bind request.
     */
    private String branchName;
    /**
     * Holds the bankCode of the last bank-only BankSelectEvent and is passed to the branch picker
     * under KEY_BANK_CODE.
     */
    private String branchCode;
    /**
     * Set only when the user confirms a city in the dialog; the branch row will not open while it
     * is null.
     */
    private BankCityInfo selectedCity;
    private BankCityPickDialog cityDialog;
    /**
     * Written by the watcher and read on submit clicks, so a submit goes ahead only once card
     * number, bank name and branch text are all non-empty.
     */
    private boolean canSubmit = false;
    /**
     * Maps each province name to its cities, filled from the bank-list response and reused, so the
     * request runs only while this is null or empty.
     */
    private HashMap<String, List<BankCityInfo>> cityInfoMap;
    private ProgressDialog loadingDialog;
    /**
     * Attached to all four text fields, so any edit or programmatic setText re-runs the whole form
     * check.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String cardNumber = cardNumberInput.getText().toString();
            String bankName = bankNameText.getText().toString();
            String region = regionView.getText().toString();
            String branchName = branchText.getText().toString();
            // The branch row appears only after both bank and region are set, because the branch
            // picker needs a bank name and a city code.
            if (TextUtils.isEmpty(bankName) || TextUtils.isEmpty(region)) {
                branchSelectView.setVisibility(View.GONE);
            } else {
                branchSelectView.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(cardNumber)) {
                clearCardNumberButton.setVisibility(View.VISIBLE);
            } else {
                clearCardNumberButton.setVisibility(View.GONE);
            }
            // Region is not tested here. Picking a new city or bank clears branchText, which
            // re-enters this watcher and turns submit off until a branch is chosen again.
            canSubmit = !TextUtils.isEmpty(cardNumber) && !TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(branchName);
            submitButton.setButtonState(canSubmit);
            // Each hint shows its prompt only while its field is empty, so a filled field has no
            // leftover hint.
            if (TextUtils.isEmpty(bankName)) {
                bankNameHint.setText(ResourceIds.KtvStringResource.ktv_select_bank_hint);
            } else {
                bankNameHint.setText("");
            }
            if (TextUtils.isEmpty(region)) {
                regionHint.setText(ResourceIds.KtvStringResource.ktv_select_region_hint);
            } else {
                regionHint.setText("");
            }
            if (TextUtils.isEmpty(branchName)) {
                branchHintView.setText(ResourceIds.KtvStringResource.ktv_select_branch_hint);
            } else {
                branchHintView.setText("");
            }
        }
    };

    /**
     * Views are looked up before listeners are attached, because bindListeners dereferences every
     * view field.
     */
    public BankCardBindDelegate(KtvBaseFragment fragment, View rootView) {
        super(fragment);
        this.fragment = fragment;
        activity = fragment.getActivity();
        bindViews(rootView);
        bindListeners();
    }

    public void bindViews(View rootView) {
        contentLayout = rootView.findViewById(ResourceIds.ViewIds.bank_bind_content);
        headerLayout = rootView.findViewById(ResourceIds.ViewIds.bank_bind_header);
        titleView = rootView.findViewById(ResourceIds.ViewIds.bank_bind_title);
        cardNumberInput = rootView.findViewById(ResourceIds.ViewIds.bank_card_number_input);
        clearCardNumberButton = rootView.findViewById(ResourceIds.ViewIds.bank_card_number_clear);
        bankNameText = rootView.findViewById(ResourceIds.ViewIds.bank_name_text);
        bankSelectView = rootView.findViewById(ResourceIds.ViewIds.bank_select_layout);
        bankNameHint = rootView.findViewById(ResourceIds.ViewIds.bank_name_hint);
        cityPickerView = rootView.findViewById(ResourceIds.ViewIds.bank_region_layout);
        regionView = rootView.findViewById(ResourceIds.ViewIds.bank_region_text);
        regionHint = rootView.findViewById(ResourceIds.ViewIds.bank_region_hint);
        branchSelectView = rootView.findViewById(ResourceIds.ViewIds.bank_branch_layout);
        branchText = rootView.findViewById(ResourceIds.ViewIds.bank_branch_text);
        branchHintView = rootView.findViewById(ResourceIds.ViewIds.bank_branch_hint);
        submitButton = rootView.findViewById(ResourceIds.ViewIds.bank_bind_submit);
        // Starts disabled because canSubmit is false until the watcher first runs.
        submitButton.setButtonState(canSubmit);
        //输入框获得焦点时不全选其中的文字
        cardNumberInput.setSelectAllOnFocus(false);
    }

    private void bindListeners() {
        cityPickerView.setOnClickListener(this);
        clearCardNumberButton.setOnClickListener(this);
        bankSelectView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cardNumberInput.addTextChangedListener(inputWatcher);
        bankNameText.addTextChangedListener(inputWatcher);
        regionView.addTextChangedListener(inputWatcher);
        branchText.addTextChangedListener(inputWatcher);
        branchSelectView.setOnClickListener(this);
        cardNumberInput.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clearing the text fires the watcher, which hides this clear button again and disables
        // submit.
        if (id == ResourceIds.ViewIds.bank_card_number_clear) {
            cardNumberInput.setText("");
            cardNumberInput.requestFocus();

        } else if (id == ResourceIds.ViewIds.bank_select_layout) {
            KtvStatistics.onEvent(activity, "ktv_myinfo_CD_select_yn");
            //隐藏键盘
            DimenUtils.hideSoftInput(activity);
            // The chosen bank comes back later as a BankSelectEvent, not as a fragment result.
            fragment.startFragment(BankListFragment.class, null);

        } else if (id == ResourceIds.ViewIds.bank_bind_submit) {
            //防止点击过快
            if (ClickFilter.isFastClick()) {
                return;
            }
            // Clicks while canSubmit is false are ignored without feedback.
            if (canSubmit) {
                String cardNum = cardNumberInput.getTextContent();
                // The bounds are inclusive: a 7-character value shows the toast and stops, while 8
                // through 24 characters go on to the request.
                if (cardNum.length() < 8 || cardNum.length() > 24) {
                    ToastUtils.showToast(activity, "请检查银行卡号是否输入正确");
                    return;
                }
                String cardNumber = cardNumberInput.getText().toString();
                String bankName = bankNameText.getText().toString();
                bindBankCard(cardNumber, bankName);
            }

        } else if (id == ResourceIds.ViewIds.bank_region_layout) {
            //隐藏键盘
            DimenUtils.hideSoftInput(activity);
            // Either opens the picker straight from the cached map or fetches the map first.
            requestCityList();

        } else if (id == ResourceIds.ViewIds.bank_branch_layout) {
            // Without a confirmed city there is no city code for the branch picker, so the user is
            // asked to pick a region first.
            if (selectedCity == null) {
                ToastUtils.showToast(activity, "请选择地区");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString(KtvIntent.KEY_BANK_NAME, bankNameText.getText().toString());
            bundle.putString(KtvIntent.KEY_CITY_CODE, selectedCity.getCode());
            // branchCode here still holds the bank code stored from the last bank selection event.
            bundle.putString(KtvIntent.KEY_BANK_CODE, branchCode);
            fragment.startFragment(BankSelectBranchFragment.class, bundle);

        } else if (id == ResourceIds.ViewIds.bank_card_number_input) {
            cardNumberInput.requestFocus();
            DimenUtils.showSoftInput(cardNumberInput);
        }
    }

    /**
     * Sends the card with the user id and the province, county and branch names held in fields;
     * nothing in the form is cleared afterwards.
     */
    private void bindBankCard(final String cardNumber, final String bankName) {
        BindBankCardProtocol bindBankCardProtocol = new BindBankCardProtocol(activity);
        bindBankCardProtocol.bindBankCard(UserManager.getUserId(), cardNumber, bankName, provinceName, countyName, branchName,
                new BindBankCardProtocol.BindBankCardCallback() {
                    @Override
                    public void onSuccess(BindingBankResult result) {
                        // A null result is dropped without a toast, keyboard change or listener
                        // call.
                        if (result == null) {
                            return;
                        }
                        DimenUtils.hideSoftInput(activity);
                        if (bindListener != null) {
                            bindListener.onBindSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errStr, ProtocolError protocolError) {
                        // Server text wins; an empty message falls back to the generic
                        // bind-failure string.
                        String errorMsg = TextUtils.isEmpty(errStr) ? fragment.getString(ResourceIds.KtvStringResource.ktv_bind_bank_failed) : errStr;
                        ToastUtils.showToast(activity, errorMsg);
                    }
                });
    }

    /**
     * Events that arrive after the delegate stops being alive are dropped, so views are not
     * touched.
     */
    public void onEventMainThread(BankSelectEvent event) {
        if (event == null) {
            return;
        }
        if (!alive) {
            return;
        }
        // A non-empty branchName marks a branch choice. Anything else is taken as a bank choice,
        // which sets the bank name, keeps its code and clears the branch text, so a branch must be
        // picked again for the new bank.
        if (!TextUtils.isEmpty(event.branchName)) {
            branchText.setText(event.branchName);
            branchName = event.branchName;
        } else {
            bankNameText.setText(event.bankName);
            branchCode = event.bankCode;
            branchText.setText("");
        }
    }

    /**
     * Empty titles are ignored, leaving the current title in place.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title) && titleView != null) {
            titleView.setText(title);
        }
    }

    public void setHeaderVisibility(int visibility) {
        headerLayout.setVisibility(visibility);
    }

    public void setContentVisibility(int visibility) {
        contentLayout.setVisibility(visibility);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Keeps the soft keyboard from staying up when another screen covers this one.
        DimenUtils.hideSoftInput(activity);
    }

    public void setBindListener(BindSuccessListener bindListener) {
        this.bindListener = bindListener;
    }

    /**
     * --------------------- 银行列表选择相关
     */

    /**
     * 获取银行列表信息
     */
    private void requestCityList() {
        // Cached data skips the network round trip; the loading dialog appears only while no
        // non-empty map has been stored yet.
        if (CollectionUtils.isNotEmpty(cityInfoMap)) {
            showCityPicker();
        } else {
            showLoading();
            BankListProtocol protocol = new BankListProtocol(activity);
            protocol.requestBankList(new BankListProtocol.BankListCallback() {
                @Override
                public void onSuccess(BankListResult result) {
                    // The loading dialog is dismissed first on both the success and the error
                    // path.
                    dismissLoading();
                    if (result == null) {
                        return;
                    }
                    // A null or empty map stored here makes showCityPicker return without showing
                    // anything, and the next click fetches again.
                    cityInfoMap = result.getCityInfoList();
                    showCityPicker();
                }

                @Override
                public void onError(String msg, ProtocolError error) {
                    dismissLoading();
                    ToastUtils.showToast(activity, msg);
                }
            });
        }
    }

    /**
     * 显示城市列表选择器
     */
    private void showCityPicker() {
        if (CollectionUtils.isEmpty(cityInfoMap)) {
            return;
        }
        // Provinces are the map's keys, listed in that map's iteration order.
        List<String> provinceList = new ArrayList(cityInfoMap.keySet());
        // The dialog is built once, with the first map loaded, and reused on later openings.
        if (cityDialog == null) {
            cityDialog = new BankCityPickDialog(activity, provinceList, cityInfoMap);
            cityDialog.setCancelable(true);
            cityDialog.addOptionRow("确定");
            cityDialog.setDialogListener(new DialogListener() {
                @Override
                public void onNegativeClick() {
                }

                @Override
                public void onOptionClick(DialogOption dialogOption) {
                    // A province without cities has no city to confirm.
                    if (cityDialog.getSelectedCity() == null) {
                        return;
                    }
                    selectedCity = cityDialog.getSelectedCity();
                    provinceName = selectedCity.getProvinceName();
                    countyName = selectedCity.getCountyName();
                    String regionText;
                    // A city whose province and county names match is shown once. For example,
                    // province "X" with county "X" shows "X", while "X" with "Y" shows "XY".
                    if (provinceName != null && provinceName.equals(countyName)) {
                        regionText = provinceName;
                    } else {
                        regionText = provinceName + countyName;
                    }
                    regionView.setText(regionText);
                    // A new region drops the previous branch, and clearing it disables submit
                    // through the watcher.
                    branchText.setText("");
                }
            });
        }
        // Avoids a second show call while the dialog is already on screen.
        if (!cityDialog.isShowing()) {
            cityDialog.show();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        // Any visible dialog is dismissed first, so the field never loses track of one that is
        // still showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = ProgressDialog.show(activity, "", "加载中...");
        // A back press can hide it while the request is still pending; the callbacks then find it
        // hidden and dismiss nothing.
        loadingDialog.setCancelable(true);
    }

    /**
     * Implemented by the host to react to a successful bind; it is called only with a non-null
     * result.
     */
    public interface BindSuccessListener {
        void onBindSuccess(BindingBankResult result);
    }
}
