/*
 * Shows a full-width text input dialog at the bottom of the screen that keeps the soft keyboard
 * open and publishes what is typed through EventBus. Each edit posts an InputTextEvent carrying
 * the field's Editable. The send button hides the keyboard, closes the dialog and then posts
 * VideoEvent(292), so subscribers act on the last text they were sent. The layout is inflated by
 * getContentView, and bindViews wires the edit field and send button after the window settings are
 * applied.
 */
package com.zaltatro.ktv.android.video.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys2;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.dialog.BaseDialog2;
import com.zaltatro.ktv.android.video.event.InputTextEvent;
import com.zaltatro.ktv.android.video.event.VideoEvent;

import de.greenrobot.event.EventBus;

public class InputDialog extends BaseDialog2 implements TextWatcher, View.OnClickListener {

    private EditText editText;
    private TextView confirmButton;

    public InputDialog(Context context) {
        super(context);
        // With the keyboard always visible and the resize adjustment, the window shrinks to sit
        // above the keyboard instead of being covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setGravity(Gravity.BOTTOM);
        // The changed attributes are written back with setAttributes so that the MATCH_PARENT
        // width takes effect.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        // bindViews reads mContentView, so it can only run after super(context).
        bindViews();
    }

    private void bindViews() {
        editText = (EditText) mContentView.findViewById(ResourceIds.ViewIds.video_input_edit);
        confirmButton = (TextView) mContentView.findViewById(ResourceIds.ViewIds.video_input_send);
        // This resource string is the default hint. setHintText replaces it only with non-empty
        // text.
        editText.setHint(getContext().getString(ResourceIds.KtvStringResource.video_input_hint));
        editText.addTextChangedListener(this);
        confirmButton.setOnClickListener(this);
        // The background is a rounded rectangle with a 4dp radius, in the skin's button colour as
        // read at bind time.
        confirmButton.setBackgroundDrawable(DisplayUtils.createRoundRectDrawable(SkinManager.getInstance().getColor(SkinColorKeys2.BUTTON_BACKGROUND), DisplayUtils.dip2px(mContext, 4.0f)));
    }

    public void setHintText(CharSequence text){
        // Null or empty text is ignored, so the current hint stays in place.
        if (!TextUtils.isEmpty(text)){
            editText.setHint(text);
        }
    }

    /**
     * Same as setInputText; both names set the field's text.
     */
    public void setContentText(CharSequence text) {
        setInputText(text);
    }

    public void setInputText(CharSequence text){
        // setText fires the attached TextWatcher, so setting text from code also posts an
        // InputTextEvent.
        editText.setText(text);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(ResourceIds.LayoutIds.video_input_dialog, null);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden through the currently focused view before the base dismiss closes
        // the window.
        DisplayUtils.hideSoftInput(getContext(), getCurrentFocus());
        super.dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // This posts on every change, one event per typed or deleted character, so subscribers
        // always hold the newest text.
        EventBus.getDefault().post(new InputTextEvent(s));
    }

    @Override
    public void onClick(View v) {
        // dismiss() runs first, so the keyboard is already hidden and the dialog closed when
        // subscribers handle VideoEvent(292).
        if (v.getId() == ResourceIds.ViewIds.video_input_send){
            dismiss();
            EventBus.getDefault().post(new VideoEvent(292));
        }
    }
}
