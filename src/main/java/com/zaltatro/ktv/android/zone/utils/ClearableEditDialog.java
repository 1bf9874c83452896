/*
 * Dialog content made of an edit field and a companion text view. bind fills the field with a
 * default text, puts the cursor at its end and registers a watcher, so the companion view's text
 * and left drawable follow whether the field is empty. bind looks its views up in contentView,
 * which is set only by inflateLayout, so it must run after the layout has been inflated.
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

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvContentDialog;

public class ClearableEditDialog extends KtvContentDialog {

    private View contentView;
    private EditText editText;
    private TextView hintView;

    public ClearableEditDialog(Context context) {
        super(context);
    }

    /**
     * Returns null until bind has run, because the field is looked up there.
     */
    public EditText getEditText() {
        return editText;
    }

    @Override
    protected View inflateLayout(LayoutInflater inflater) {
        // Kept in a field because bind finds its child views through it later.
        this.contentView = inflater.inflate(R.layout.cg, null);
        return this.contentView;
    }

    public void bind(String defaultText, final String hint) {
        editText = (EditText) contentView.findViewById(R.id.p1);
        hintView = (TextView) contentView.findViewById(R.id.p2);

        editText.setText(defaultText);
        // Moves the caret past the last character, so a default text "abc" leaves it at position 3
        // and typing appends.
        editText.setSelection(editText.length());
        hintView.setText(hint);
        // Syncs the companion view with the default text once, because the watcher only reacts to
        // later edits.
        updateClearIcon(editText, hintView, hint);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs after every edit, including clearing the field, so the companion view
                // always reflects the current text.
                updateClearIcon(editText, hintView, hint);
            }
        });
    }

    // Shows the hint with its icon while the field has text, hides both when it is empty.
    private void updateClearIcon(EditText editText, TextView hintView, String hint) {
        if (editText.getText().toString().length() == 0) {
            hintView.setText("");
            hintView.setCompoundDrawables(null, null, null, null);
        } else {
            hintView.setText(hint);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.mn);
            // setCompoundDrawables draws nothing for a drawable without bounds, so its minimum
            // size is applied first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            hintView.setCompoundDrawables(drawable, null, null, null);
        }
    }
}
