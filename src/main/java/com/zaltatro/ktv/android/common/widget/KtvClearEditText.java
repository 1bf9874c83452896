/*
 * A LinearLayout that inflates one of three layouts into itself, wires up its EditText and clear
 * view, and shows the clear view only while text is non-empty and the field is focused or
 * always-show is on. Which layout is used depends on which init method runs first; getEditText
 * runs the default init if no field is bound yet. A click on the clear view empties the text, and
 * the text watcher then hides the icon and notifies OnTextCleanListener. A static helper builds a
 * horizontal shake animation.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.ktv.R;

public class KtvClearEditText extends LinearLayout implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener {

    private EditText mEditText;

    /**
     * Kept for the inflation done in the init methods.
     */
    private Context context;

    private View mClearDrawable;

    /**
     * Mirrors the field's focus, set in onFocusChange and read in onTextChanged.
     */
    private boolean hasFoucs;

    private boolean isHideDivider = false;

    private boolean isAlwaysShowDelIcon = false;

    public KtvClearEditText(Context context) {
        super(context);
        this.context = context;
    }

    public KtvClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Each init method adds its layout to this view and rebinds the fields, so only one should run
     * per instance.
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.n0, this);
        mClearDrawable = findViewById(R.id.bd8);
        mEditText = (EditText) findViewById(R.id.bd7);
        // Only the default layout gets the skin text color; the other two keep their layout
        // colors.
        mEditText.setTextColor(SkinManager.getInstance().getColor(SkinColorKeys.TEXT_COLOR));
        setClearIconVisible(false);
        mEditText.setOnFocusChangeListener(this);
        mEditText.addTextChangedListener(this);
        mClearDrawable.setOnClickListener(this);
    }

    public void initSearchSongView() {
        LayoutInflater.from(context).inflate(R.layout.na, this);
        mEditText = (EditText)findViewById(R.id.be1);
        mClearDrawable = findViewById(R.id.bd8);
        setClearIconVisible(false);
        mEditText.setOnFocusChangeListener(this);
        mEditText.addTextChangedListener(this);
        mClearDrawable.setOnClickListener(this);
    }

    public void initAccompanyFeedbackView() {
        LayoutInflater.from(context).inflate(R.layout.a, this);
        mEditText = (EditText) findViewById(R.id.i);
        mClearDrawable = findViewById(R.id.j);
        setClearIconVisible(false);
        mEditText.setOnFocusChangeListener(this);
        mEditText.addTextChangedListener(this);
        mClearDrawable.setOnClickListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFoucs) {
        this.hasFoucs = hasFoucs;
        // With focus or always-show on, visibility follows whether text is present; otherwise
        // losing focus always hides the icon.
        if (hasFoucs || isAlwaysShowDelIcon) {
            setClearIconVisible(mEditText.getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    public void setClearIconVisible(boolean visible) {
        if (mClearDrawable != null) {
            // GONE instead of INVISIBLE frees the icon's space in the layout.
            mClearDrawable.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public interface OnTextCleanListener {

        void onTextClean();
    }

    private OnTextCleanListener onTextCleanListener;

    public void setOnTextCleanListener(OnTextCleanListener onTextCleanListener) {
        this.onTextCleanListener = onTextCleanListener;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFoucs || isAlwaysShowDelIcon) {

            // Text changes only ever show or hide the icon under the same focus rule; without
            // focus or always-show, onFocusChange has already hidden it.
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Fires after any edit that leaves the field empty, either from the clear click or from
        // the user deleting the last character.
        if (TextUtils.isEmpty(getEditText().getText().toString())) {
            if (onTextCleanListener != null) {
                onTextCleanListener.onTextClean();
            }
        }
    }

    /**
     * @param isHideDivider the isHideDivider to set
     */
    public void setHideDivider(boolean isHideDivider) {
        this.isHideDivider = isHideDivider;
    }

    /**
     * @param isAlwaysShowDelIcon the isAlwaysShowDelIcon to set
     */
    public void setAlwaysShowDelIcon(boolean isAlwaysShowDelIcon) {
        this.isAlwaysShowDelIcon = isAlwaysShowDelIcon;
    }

    /**
     * 左右抖动
     */
    public void setShakeAnimation(){
        this.setAnimation(shakeAnimation(5));
    }

    /**
     * 左右抖动动画
     * @param counts 1秒钟内抖动次数
     */
    public static Animation shakeAnimation(int counts){
        // Moves up to 10 px along x only; CycleInterpolator follows a sine, so with counts 5 the
        // view swings between -10 and +10 px five times in the 1000 ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * @return the mEditText
     */
    public EditText getEditText() {
        // Lazy fallback: a caller that never picked a layout gets the default one on first access.
        if (mEditText == null) {
            init();
        }
        return mEditText;
    }

    @Override
    public void onClick(View v) {
        // Setting empty text runs the watcher callbacks, which hide the icon and notify the clean
        // listener.
        mEditText.setText("");
    }
}
