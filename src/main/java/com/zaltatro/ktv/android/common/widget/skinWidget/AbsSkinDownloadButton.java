/*
 * Base for a download control that inflates one layout holding a skinned progress bar and a state
 * button. It keeps both in protected fields for subclasses and gives them one shared width. Every
 * constructor runs the same setup, so both children exist before any subclass constructor body
 * runs. A skin change refreshes each child that was found.
 */
package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltatro.common.skinpro.widget.SkinWidget;
import com.zaltatro.common.skinpro.widget.base.SkinDownloadProgressBar;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.TextMeasureUtil;

/**
 * 带有进度条和button的基类控件
 */
public abstract class AbsSkinDownloadButton extends RelativeLayout implements SkinWidget {

    protected SkinDownloadProgressBar mProgressBar;
    protected SkinProgressStateButton mStateButton;

    public AbsSkinDownloadButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createView();
    }

    public AbsSkinDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView();
    }

    public AbsSkinDownloadButton(Context context) {
        super(context);
        createView();
    }

    /**
     * Attaches the inflated layout to this view and then looks up both children by id. computeSize
     * reads both children, so it has to run last.
     */
    private void createView() {
        LayoutInflater flater = LayoutInflater.from(getContext());
        flater.inflate(R.layout.cb, this, true);
        mProgressBar = (SkinDownloadProgressBar) findViewById(R.id.o4);
        mStateButton = (SkinProgressStateButton) findViewById(R.id.o5);
        computeSize();

    }

    /**
     * Measures one width from the button's download text and writes it into the existing layout
     * params of both the bar and the button, so the two match.
     */
    private void computeSize() {

        int width = TextMeasureUtil.measureDownloadTextWidth(getContext(), mStateButton);
        ViewGroup.LayoutParams params = mProgressBar.getLayoutParams();
        params.width = width;
        ViewGroup.LayoutParams buttonParams = mStateButton.getLayoutParams();
        buttonParams.width = width;

    }

    @Override
    public void updateSkin() {
        if (mProgressBar != null) {
            mProgressBar.refreshSkin();
        }
        if (mStateButton != null) {
            mStateButton.updateSkin();
        }
    }
}
