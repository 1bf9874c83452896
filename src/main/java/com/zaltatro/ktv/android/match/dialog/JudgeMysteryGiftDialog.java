package com.zaltatro.ktv.android.match.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.dto.sing.match.ClueKcard;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.match.activity.ClueCardFragment;

/**
 * The judges' mystery gift: a clue card the user has just received. It is shown at once, or it
 * waits (see {@link #isWaitingShow()}) until a playing video stops.
 */
public class JudgeMysteryGiftDialog extends BaseDialog implements View.OnClickListener {

    private final KtvBaseFragment fragment;
    private ClueKcard clueCard;
    private int dialogType;
    private boolean waitingShow;
    private TextView titleText;

    public JudgeMysteryGiftDialog(Context context, KtvBaseFragment fragment) {
        super(context);
        this.fragment = fragment;
        setCanceledOnTouchOutside(true);
        titleText = (TextView) findViewById(R.id.ktv_mystery_gift_title);
        View openButton = findViewById(R.id.ktv_mystery_gift_open);
        if (openButton != null) {
            openButton.setOnClickListener(this);
        }
        View closeButton = findViewById(R.id.ktv_mystery_gift_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_judge_mystery_gift_dialog, null);
    }

    /**
     * The scene the gift came from; kept for the open action.
     */
    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public int getDialogType() {
        return dialogType;
    }

    /**
     * Binds the card and waits to be shown.
     */
    public void setClueCard(ClueKcard clue) {
        bindClueCard(clue);
        waitingShow = clue != null;
    }

    /**
     * Binds the card, then shows it now when showNow is true, or waits otherwise.
     */
    public void showClueCard(ClueKcard clue, boolean showNow) {
        bindClueCard(clue);
        if (clue == null) {
            return;
        }
        if (showNow) {
            show();
        } else {
            waitingShow = true;
        }
    }

    public boolean isWaitingShow() {
        return waitingShow;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    @Override
    public void show() {
        waitingShow = false;
        if (fragment != null && !fragment.isAlive()) {
            return;
        }
        super.show();
    }

    private void bindClueCard(ClueKcard clue) {
        clueCard = clue;
        if (titleText != null) {
            titleText.setText(R.string.ktv_judge_mystery_gift_title);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.ktv_mystery_gift_open && clueCard != null) {
            FragmentLauncher.startFragment(ClueCardFragment.class, null);
        }
    }
}
