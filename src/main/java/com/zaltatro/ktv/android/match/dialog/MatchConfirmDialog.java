/*
 * Shows a dimmed confirmation card that outside touches can't close; calling show() first records
 * in JudgePreference that the masked-singer guide was shown, and either button only dismisses it.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvBaseDialog;
import com.zaltatro.ktv.android.match.helper.JudgePreference;

public class MatchConfirmDialog extends KtvBaseDialog implements View.OnClickListener {

    private View confirmButton;
    private View closeButton;

    public MatchConfirmDialog(Context context) {
        super(context);
        getWindow().setDimAmount(0.8f);
        initViews();
    }

    private void initViews() {
        confirmButton = findViewById(R.id.a01);
        closeButton = findViewById(R.id.zx);

        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setCanceledOnTouchOutside(false);

    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.hz, null);
    }

    @Override
    public void show() {
        // Recorded on every show call, before the card appears.
        JudgePreference.getInstance().markMaskedSingerGuideShown();
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Both the confirm and close buttons land here, and neither does anything beyond closing.
        dismiss();
    }

}
