/*
 * A confirmation dialog with a checkbox. initViews looks up the views in the layout from
 * getContentView, wires the clicks and records the icon's starting top margin. setContent then
 * fills in the background, icon, button text and an optional subtitle, re-places the icon and
 * shows the dialog. Clicking close or confirm dismisses the dialog and reports the checkbox state
 * to the listener with choice 0 or 1, while clicking the check row only toggles the box.
 */
package com.zaltatro.ktv.android.match.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.useraccount.widget.SkinBasicIconCheckbox;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.common.widget.RoundBgRelativeLayoutView;

/**
 * 带勾选框的确认弹窗
 *
 */
public class ChoiceDialog extends BaseDialog implements View.OnClickListener {
    private RoundBgRelativeLayoutView backgroundLayout;
    private ImageView iconImage;
    private View negativeButton;
    private TextView confirmButton;
    private SkinBasicIconCheckbox checkBox;
    private View checkRow;
    private TextView subtitleText;
    /**
     * The icon's top margin as inflated, captured in initViews so setContent can restore it when
     * no subtitle is shown; it stays 0 if the icon's params are not MarginLayoutParams.
     */
    private int iconTopMargin;
    /**
     * May be null, in which case close and confirm only dismiss the dialog.
     */
    private ChoiceListener choiceListener;

    public void setChoiceListener(ChoiceListener listener) {
        this.choiceListener = listener;
    }

    /**
     * selected is the checkbox state at the moment close or confirm is clicked.
     */
    public interface ChoiceListener {
        // choice: 0(no) or 1(yes)
        void onResult(boolean selected, int choice);
    }

    public ChoiceDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    /**
     * A bgColor of 0 and a null icon or btnText each keep what the layout already has, and
     * iconWidth and iconHeight apply only with a non-null icon. Every call ends in show(), so this
     * both configures and displays the dialog.
     */
    public void setContent(int bgColor, Bitmap icon, CharSequence btnText, CharSequence subtext, int iconWidth, int iconHeight) {
        if (bgColor != 0) backgroundLayout.setBgColor(bgColor);
        if (icon != null) {
            iconImage.setImageBitmap(icon);
            ViewGroup.LayoutParams params = iconImage.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
                relativeParams.width = iconWidth;
                relativeParams.height = iconHeight;
            }
        }
        if (btnText != null) confirmButton.setText(btnText);
        // Hidden first so that a call with null subtext hides a subtitle left over from an earlier
        // call.
        subtitleText.setVisibility(View.GONE);
        if (subtext != null) {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(subtext);
            ViewGroup.LayoutParams params = iconImage.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
                // A value of 0 removes the CENTER_VERTICAL rule, so the icon is placed from the
                // top with a 14.5dp margin, leaving room for the subtitle.
                relativeParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                relativeParams.topMargin = ScreenUtils.dpToPx(mContext, 14.5f);
            }
        } else {
            ViewGroup.LayoutParams params = iconImage.getLayoutParams();
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
                // Undoes the subtitle branch of any earlier call by re-centering the icon and
                // restoring its margin as inflated.
                relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
                relativeParams.topMargin = iconTopMargin;
            }
        }
        show();
    }


    private void initViews() {
        backgroundLayout = (RoundBgRelativeLayoutView) findViewById(R.id.ktv_judge_dialog_background_layout);
        iconImage = (ImageView) findViewById(R.id.ktv_judge_certificate_photo);
        ViewGroup.LayoutParams iconParams = iconImage.getLayoutParams();
        // Only margin-capable params carry a topMargin, so other params leave iconTopMargin at 0.
        if (iconParams instanceof ViewGroup.MarginLayoutParams) {
            iconTopMargin = ((ViewGroup.MarginLayoutParams) iconParams).topMargin;
        }
        negativeButton = findViewById(R.id.ktv_judge_dialog_close);
        confirmButton = (TextView) findViewById(R.id.ktv_judge_dialog_level_detail);
        negativeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        checkBox = (SkinBasicIconCheckbox) findViewById(R.id.ktv_judge_dialog_level_detail_checkbox);
        Drawable doneIcon = mContext.getResources().getDrawable(R.drawable.ktv_judge_done_icon);
        Drawable offIcon = mContext.getResources().getDrawable(R.drawable.ktv_judge_off_icon);
        // The off icon is passed first and the done icon second, tinted with the skin's
        // CHECKBOX_TINT color.
        checkBox.setIcons(offIcon, doneIcon, SkinManager.getInstance().getColor(SkinColorKeys.CHECKBOX_TINT));
        checkRow = findViewById(R.id.ktv_judge_dialog_level_detail_row);
        checkRow.setOnClickListener(this);
        subtitleText = (TextView) findViewById(R.id.ktv_judge_dialog_level_detail_subtext);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ktv_dialog_choice, null);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.ktv_judge_dialog_close) {
            // Close reports choice 0 and confirm reports choice 1, each after dismissing and with
            // the current checkbox state.
            ChoiceDialog.this.dismiss();
            if (choiceListener != null) choiceListener.onResult(checkBox.isChecked(), 0);
        } else if (id == R.id.ktv_judge_dialog_level_detail) {
            ChoiceDialog.this.dismiss();
            if (choiceListener != null) choiceListener.onResult(checkBox.isChecked(), 1);
        } else if (id == R.id.ktv_judge_dialog_level_detail_row) {
            // The row flips the checkbox without dismissing or notifying the listener.
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                checkBox.setChecked(true);
            }
        }
    }
}
