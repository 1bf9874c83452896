/*
 * Runs a four-step setup wizard (bind phone, set password, real-name check, link a payout account)
 * from the CheckStatusInfo passed in the arguments. initViews builds the step indicator and one
 * delegate per panel, and routeToStep then shows the first unfinished step. bindListeners wires
 * each delegate's completion callback back into routeToStep with the next index, so the flow only
 * moves forward. When every step from the starting index is done, it either offers a dialog
 * (sourceType 1) or replaces itself with WithdrawFragment. On first start, a pending or rejected
 * review sends the user to a status page instead.
 */
package com.zaltatro.ktv.android.withdrawscash.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.withdraw.BindingBankResult;
import com.zaltatro.dto.sing.withdraw.CheckStatusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.live.activity.LiveRoomCreateFragment;
import com.zaltatro.ktv.android.withdrawscash.panel.AlipayBindStep;
import com.zaltatro.ktv.android.withdrawscash.panel.BankCardDelegate;
import com.zaltatro.ktv.android.withdrawscash.panel.CompletionStep;
import com.zaltatro.ktv.android.withdrawscash.panel.MobileBindStep;
import com.zaltatro.ktv.android.withdrawscash.panel.PayPasswordDelegate;
import com.zaltatro.ktv.android.withdrawscash.panel.RealNameDelegate;
import com.zaltatro.ktv.android.withdrawscash.panel.WithdrawEntryDelegate;
import com.zaltatro.ktv.android.withdrawscash.widget.KtvStepsView;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

public class SafeStepFragment extends KtvBaseTitleFragment
{
    /**
     * Status snapshot read once from the arguments. routeToStep reads its per-step flags, but
     * nothing here updates them, so progress inside the wizard is tracked only through the index
     * passed to routeToStep.
     */
    private CheckStatusInfo checkStatusInfo;
    // 来源类型
    private int sourceType;
    private KtvStepsView stepsView;
    // 手机绑定
    private MobileBindStep mobileStep;
    // 设置密码
    private PayPasswordDelegate passwordStep;
    // 实名认证
    private RealNameDelegate realNameStep;
    // 支付宝绑定
    private AlipayBindStep alipayStep;
    // 绑定完成
    private CompletionStep completionStep;
    // 提现/绑定入口
    private WithdrawEntryDelegate accountChoiceStep;
    // 银行卡绑定
    private BankCardDelegate bankCardStep;
    /**
     * Seeded from the status info and replaced by onMobileBound. It is forwarded to
     * WithdrawFragment and can still be null if neither source supplied a number.
     */
    private String mobileNum;
    /**
     * Account holder name from the status info or from the real-name callback. routeToStep copies
     * it into the bank card form when it is non-empty.
     */
    private String cardName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.pw, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() is used without a null check, so the fragment needs an arguments bundle.
        // A missing status key leaves checkStatusInfo null, which turns routeToStep into a no-op.
        checkStatusInfo = (CheckStatusInfo) bundle.getParcelable("key_CheckStatusInfo");
        sourceType = bundle.getInt("key_source_type", 0);
        if (checkStatusInfo != null && !TextUtils.isEmpty(checkStatusInfo.getMobileNum()))
        {
            mobileNum = checkStatusInfo.getMobileNum();
        }
        initViews(view);
        bindListeners();
    }

    @Override
    public void onFragmentFirstStart()
    {
        super.onFragmentFirstStart();
        if (checkStatusInfo != null)
        {
            // 审核中
            if (checkStatusInfo.getApplyStatus() == 1)
            {
                NetworkUtils2.hideSoftInput(activity);
                // Status 1 replaces this fragment with the submitted page, while status 2 opens
                // the failed page with startFragment. Any other status leaves the wizard in place.
                replaceFragment(CertificationSubmittedFragment.class, null);
            }
            // 审核未通过
            else if (checkStatusInfo.getApplyStatus() == 2)
            {
                NetworkUtils2.hideSoftInput(activity);
                startFragment(CertificationFailedFragment.class, null);
            }
        }
    }

    @Override
    public boolean hasMenu()
    {
        return false;
    }

    private void initViews(View view)
    {
        initDelegates();
        getTitleDelegate().setTitle(getString(R.string.a41));
        getTitleDelegate().setMenuVisible(false);
        String str1 = getString(R.string.a3w);
        // The fourth label depends on paySwitch: a parsed 0 uses a3x and any other value uses a3w.
        // Without status info it falls back to a3w, held in str1.
        String[] stepsTxt = new String[] {"绑定手机", "设置密码", "实名认证", checkStatusInfo != null ? StringUtils
                .parseInt(checkStatusInfo.getPaySwitch(), 0) == 0 ? getString(R.string.a3x) : getString(R.string.a3w) : str1};
        stepsView = (KtvStepsView) view.findViewById(R.id.bnf);
        // The indicator starts with step 0 selected, and showStep later moves it with
        // setCurrentStep.
        stepsView.setLabels(stepsTxt).setStepSelected(0, true).setStepDrawable(R.drawable.a3u)
                .setLineWidth(NetworkUtils2.dipToPx(activity, 1.0f))
                .setProgressColor(getResources().getColor(R.color.de)).setLabelColor(getResources().getColor(R.color.dc))
                .setLineColor(getResources().getColor(R.color.dc)).build();
        mobileStep = new MobileBindStep(this, view);
        passwordStep = new PayPasswordDelegate(this, view);
        realNameStep = new RealNameDelegate(this, view);
        // The mode is only set when a status object was passed, like the lines around it.
        if (checkStatusInfo != null)
        {
            realNameStep.setMode(checkStatusInfo.getIsHumanCheck());
        }
        realNameStep.setSubmitText("下一步");
        alipayStep = new AlipayBindStep(this);
        completionStep = new CompletionStep(this, view);
        accountChoiceStep = new WithdrawEntryDelegate(this, view);
        bankCardStep = new BankCardDelegate(this, view);
        if (checkStatusInfo != null && !TextUtils.isEmpty(checkStatusInfo.getCardName()))
        {
            cardName = checkStatusInfo.getCardName();
        }
        // Initial routing runs before bindListeners attaches the callbacks and before the
        // delegates are registered. If all four statuses are already non-zero, the page leaves
        // immediately through the finish branch.
        routeToStep(0);
        addDelegate(mobileStep);
        addDelegate(passwordStep);
        addDelegate(realNameStep);
        addDelegate(alipayStep);
        addDelegate(completionStep);
        addDelegate(accountChoiceStep);
        addDelegate(bankCardStep);
    }

    private void bindListeners()
    {
        mobileStep.setBindListener(new MobileBindStep.MobileBindListener()
        {
            @Override
            public void onMobileBound(String phone)
            {
                // Remembers the new number for gotoWithdraw, then resumes scanning from index 1.
                // This skips the phone step even though checkStatusInfo still reports it as
                // unbound.
                mobileNum = phone;
                routeToStep(1);
            }
        });
        passwordStep.setListener(new PayPasswordDelegate.PasswordSetListener()
        {
            @Override
            public void onPasswordSet()
            {
                // Resumes from index 2, past the password step, whatever the stored password
                // status says.
                routeToStep(2);
            }
        });
        realNameStep.setListener(new RealNameDelegate.RealNameListener()
        {
            @Override
            public void onAuthResult(boolean success, String cardName)
            {
                if (realNameStep != null)
                {
                    if (success)
                    {
                        // Hidden here because routeToStep(3) calls showStep only when the payout
                        // step is still open. When it jumps straight to the dialog or to
                        // WithdrawFragment, the panel would otherwise stay visible.
                        realNameStep.setLayoutVisibility(View.GONE);
                    }
                }
                if (success)
                {
                    // The callback parameter shadows the field, hence the qualified assignment.
                    // routeToStep(3) then pushes this name into the bank card form.
                    SafeStepFragment.this.cardName = cardName;
                    ToastUtils.show(SafeStepFragment.this.activity, "实名认证成功");
                    routeToStep(3);
                }
            }
        });
        accountChoiceStep.setListener(new WithdrawEntryDelegate.WithdrawActionListener()
        {
            @Override
            public void onAddBankClick()
            {
                // ClickFilter drops rapid repeat taps, so a double tap does not start two binds or
                // log two events.
                if (!ClickFilter.isFastDoubleClick() && alipayStep != null)
                {
                    KtvStatistics.onEvent(activity, "ktv_myinfo_CD_tixian_zfb");
                    alipayStep.startBind();
                }
            }
            @Override
            public void onWithdrawClick()
            {
                if (!ClickFilter.isFastDoubleClick())
                {
                    KtvStatistics.onEvent(activity, "ktv_myinfo_CD_tixian_yhk");
                    // Switches step 3 from the choice panel to the bank card form in place,
                    // without going through showStep.
                    accountChoiceStep.setLayoutVisibility(View.GONE);
                    bankCardStep.setTipVisibility(View.VISIBLE);
                }
            }
        });
        alipayStep.setListener(new AlipayBindStep.AlipayBindListener()
        {
            @Override
            public void onAlipayBindResult(int result)
            {
                // completionStep receives every result code, not only success. Only result 1
                // continues automatically.
                if (completionStep != null)
                {
                    completionStep.setMode(result);
                }
                if (accountChoiceStep != null)
                {
                    accountChoiceStep.setLayoutVisibility(View.GONE);
                }
                if (result == 1)
                {
                    KtvStatistics.onEvent(activity, "ktv_myinfo_CD_link_zfb");
                    // Takes the same finish branch as routeToStep, delayed by 2000 ms on the base
                    // fragment's handler.
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (sourceType == 1)
                            {
                                showRealNameSuccessDialog();
                            }
                            else
                            {
                                gotoWithdraw();
                            }
                        }
                    }, 2000);
                }
            }
        });
        completionStep.setListener(new CompletionStep.CompletionListener()
        {
            @Override
            public void onRetryBind()
            {
                // Retrying hides the completion panel before restarting the bind with alipayStep.
                if (completionStep != null)
                {
                    completionStep.setVisibility(View.GONE);
                }
                if (alipayStep != null)
                {
                    alipayStep.startBind();
                }
            }
            
            @Override
            public void onDone()
            {
                finish();
            }
        });
        bankCardStep.setBindListener(new BankCardDelegate.BindSuccessListener()
        {
            @Override
            public void onBindSuccess(BindingBankResult data)
            {
                if (data != null)
                {
                    // Status 1 finishes the same way as the alipay path. Status 2 and every other
                    // status only show a toast (a2x and a2w) and keep the form open. Null data is
                    // ignored.
                    if (data.getStatus() == 1)
                    {
                        KtvStatistics.onEvent(activity, "ktv_myinfo_CD_link_yhk");
                        ToastUtils.show(SafeStepFragment.this.activity, getString(R.string.a2y));
                        handler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (sourceType == 1)
                                {
                                    showRealNameSuccessDialog();
                                }
                                else
                                {
                                    gotoWithdraw();
                                }
                            }
                        }, 2000);
                    }
                    else if (data.getStatus() == 2)
                    {
                        ToastUtils.show(SafeStepFragment.this.activity, getString(R.string.a2x));
                    }
                    else
                    {
                        ToastUtils.show(SafeStepFragment.this.activity, getString(R.string.a2w));
                    }
                }
            }
        });
    }

    private void routeToStep(int currentStep)
    {
        // Returns without changing any panel when there is no status info or the index is past the
        // last step, 3.
        if (checkStatusInfo == null || currentStep > 3)
        {
            return;
        }
        if (!TextUtils.isEmpty(cardName) && bankCardStep != null)
        {
            bankCardStep.setAccountName(cardName);
        }
        // step records the last index found complete. It reaches 3 only if every status from
        // currentStep through 3 is non-zero.
        int step = 0;
        // The index order matches showStep: 0 phone, 1 password, 2 real name (card status), 3
        // payout account.
        int[] statuses = new int[] {checkStatusInfo.getMobileStatus(), checkStatusInfo.getPasswordStatus(),
                checkStatusInfo.getCardStatus(), checkStatusInfo.getBankCardStatus()};
        // 支付宝已绑定时以支付宝状态为准，否则看银行卡
        if (StringUtils.parseInt(checkStatusInfo.getPaySwitch(), 0) == 1 && checkStatusInfo.getAlipayStatus() == 1)
        {
            statuses[3] = checkStatusInfo.getAlipayStatus();
        }
        // Example: currentStep 2 with statuses {0,0,1,0} records step 2, finds 0 at index 3 and
        // shows step 3; the zeros at 0 and 1 are never checked. With {1,1,1,1} from 0, the loop
        // ends with step 3 and the finish branch below runs.
        i: for (int i = currentStep, size = statuses.length; i < size; i++)
        {
            if (statuses[i] == 0)
            {
                showStep(i);
                break i;
            }
            step = i;
        }
        // Reached only when the loop completes without a break. A break leaves step below 3, or at
        // 0 when the starting index itself is open.
        if (step == statuses.length - 1)
        {
            // sourceType 1 offers the go-live dialog and keeps this page. Any other value replaces
            // this page with WithdrawFragment.
            if (sourceType == 1)
            {
                showRealNameSuccessDialog();
            }
            else
            {
                gotoWithdraw();
            }
        }
    }

    private void showStep(int step)
    {
        // For steps 0 to 2, exactly one of the first three panels is visible. For step 3, all
        // three are hidden.
        mobileStep.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        passwordStep.setLayoutVisibility(step == 1 ? View.VISIBLE : View.GONE);
        realNameStep.setLayoutVisibility(step == 2 ? View.VISIBLE : View.GONE);
        if (checkStatusInfo != null && step == 3)
        {
            // 显示选支付宝提现或者银行卡提现
            if (StringUtils.parseInt(checkStatusInfo.getPaySwitch(), 0) == 1)
            {
                // With paySwitch 1, the choice panel appears and the bank card tip and hint stay
                // hidden until onWithdrawClick. Otherwise the bank card form is shown directly.
                accountChoiceStep.setLayoutVisibility(View.VISIBLE);
                bankCardStep.setTipVisibility(View.GONE);
                bankCardStep.setHintVisibility(View.GONE);
            }
            else
            {
                accountChoiceStep.setLayoutVisibility(View.GONE);
                bankCardStep.setTipVisibility(View.VISIBLE);
                bankCardStep.setHintVisibility(View.VISIBLE);
            }
        }
        else
        {
            // For steps 0 to 2, both payout panels are hidden, and the bank card hint keeps its
            // previous visibility.
            accountChoiceStep.setLayoutVisibility(View.GONE);
            bankCardStep.setTipVisibility(View.GONE);
        }
        stepsView.setCurrentStep(step);
    }

    private void gotoWithdraw()
    {
        Bundle bundle = new Bundle();
        bundle.putString("key_mobile_num", mobileNum);
        replaceFragment(WithdrawFragment.class, bundle);
    }

    private void showRealNameSuccessDialog()
    {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // Confirming replaces the wizard with the live room creation page. Cancelling only
                // dismisses the dialog and leaves the user here.
                replaceFragment(LiveRoomCreateFragment.class, null);
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        };
        KtvDialogs.showConfirmDialog(activity, "", "认证成功！现在去开播吧", "去开播", positiveListener, "取消", negativeListener);
    }
}
