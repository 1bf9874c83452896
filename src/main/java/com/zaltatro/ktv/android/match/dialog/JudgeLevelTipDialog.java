/*
 * Shows a centered guide card that points the user to the judge level page. Each show() records in
 * JudgePreference that the guide was shown before displaying it; the main button opens
 * JudgeLevelFragment through LoginHelper and the close button just dismisses.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.match.activity.JudgeLevelFragment;
import com.zaltatro.ktv.android.match.helper.JudgePreference;

/**
 * 评委等级引导弹窗
 */
public class JudgeLevelTipDialog extends KtvBaseDialog implements View.OnClickListener {

    private View judgeLevelButton;

    private View closeButton;

    public JudgeLevelTipDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        judgeLevelButton = findViewById(R.id.a01);
        closeButton = findViewById(R.id.zx);

        findViewById(R.id.a0y);

        judgeLevelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        setCanceledOnTouchOutside(false);
        Window win = getWindow();
        win.getAttributes();
        win.setGravity(Gravity.CENTER);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.f5, null);
    }

    @Override
    public void show() {
        // Marked before super.show(), so the flag is set on every call to show, even if the card
        // is closed at once.
        JudgePreference.getInstance().markLevelGuideShown();
        super.show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.a01){
            // Dismissed only for a user id above zero; with an id of zero or less the card stays
            // open when the Runnable is handed to LoginHelper, and the Runnable opens the fragment
            // with no arguments.
            if(AccountManager.getUserId() > 0) {
                dismiss();
            }
            LoginHelper.runAfterLogin(mContext, new Runnable()
            {
                @Override
                public void run()
                {
                    FragmentLauncher.startFragment(JudgeLevelFragment.class, null);
                }
            });
        }else if(viewId == R.id.zx){
            dismiss();
        }
    }
}
