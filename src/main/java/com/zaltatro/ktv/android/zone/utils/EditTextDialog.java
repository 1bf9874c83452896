/*
 * A dialog whose content is a single text field with a tip line beside it. createContentView
 * inflates the layout and keeps it. bindContent then looks up the field and tip in that view,
 * fills them and adds a watcher, so it can only run after the content view exists. The tip and its
 * icon show only while the field holds text.
 */
package com.zaltatro.ktv.android.zone.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.ktv.android.common.dialog.BaseContentDialog;

public class EditTextDialog extends BaseContentDialog {

    private EditText editText;
    private TextView tipView;
    private View contentView;

    public EditTextDialog(Context context) {
        super(context);
    }

    /**
     * Null until bindContent has run.
     */
    public EditText getEditText() {
        return editText;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        contentView = inflater.inflate(com.zaltatro.ktv.ResourceIds.LayoutIds.editTextDialog, null);
        return contentView;
    }

    public void bindContent(String content, final String tip) {

        editText = (EditText) contentView.findViewById(com.zaltatro.ktv.ResourceIds.ViewIds.editDialogInput);
        tipView = (TextView) contentView.findViewById(com.zaltatro.ktv.ResourceIds.ViewIds.editDialogTip);

        editText.setText(content);
        // Puts the cursor at the end of the prefilled text.
        editText.setSelection(editText.length());
        tipView.setText(tip);
        updateTip(editText, tipView, tip);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTip(editText, tipView, tip);
            }
        });
    }

    /**
     * Runs once on bind and again after every edit. With empty text, both the tip and the icon are
     * cleared; otherwise the given tip is shown with the icon in the left slot. setBounds is
     * needed because setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with the
     * bounds already set.
     */
    private void updateTip(EditText editText, TextView tipView, String tip) {
        if (editText.getText().toString().length() == 0) {
            tipView.setText("");
            tipView.setCompoundDrawables(null, null, null, null);
        } else {
            tipView.setText(tip);
            Drawable rightIcon = mContext.getResources().getDrawable(com.zaltatro.ktv.ResourceIds.DrawableRes.tipIcon);
            rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(),
                    rightIcon.getMinimumHeight());
            tipView.setCompoundDrawables(rightIcon, null, null, null);
        }
    }

}
