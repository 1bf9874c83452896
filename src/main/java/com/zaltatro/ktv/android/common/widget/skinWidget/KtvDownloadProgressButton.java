package com.zaltatro.ktv.android.common.widget.skinWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.ktv.android.common.widget.skinWidget.SkinProgressStateButton.ButtonState;

/**
 * 带有进度条和button的控件
 */
public class KtvDownloadProgressButton extends AbsSkinDownloadButton {

    /**
     * Null until the first setState. After that it never becomes null again, because setState
     * ignores null.
     */
    protected KtvProgressBtnState mState;
    private int optionType;

    public KtvDownloadProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KtvDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KtvDownloadProgressButton(Context context) {
        super(context);
    }

    public void setProgress(int progress) {

        // Only the download (plain or chorus) and upload states pass the value to the bar. Other
        // states drop it, and the bar keeps its last value.
        if (mState == KtvProgressBtnState.FILE_DOWNLOAD_STATE_DOWNLOADING || mState == KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_DOWNLOADING || mState == KtvProgressBtnState.FILE_UPLOAD_STATE_UPLOADING) {
            mProgressBar.setProgress(progress);
        }


    }

    public void setState(KtvProgressBtnState state) {
        // A null state is ignored, and the previous state and view stay as they are.
        if (state != null) {
            mState = state;
            updateViewForState();
        }
    }

    public KtvProgressBtnState getState() {
        return mState;
    }

    /** What the row's button is for (the list's option type), kept for its click handler. */
    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    public int getOptionType() {
        return optionType;
    }

    private void updateViewForState() {
        mStateButton.setText(mState.getTitle());

        // The bar is visible in exactly the three states that setProgress accepts. Every other
        // state hides it.
        mProgressBar.setVisibility((mState == KtvProgressBtnState.FILE_DOWNLOAD_STATE_DOWNLOADING || mState == KtvProgressBtnState.FILE_DOWNLOAD_STATE_CHORUS_DOWNLOADING || mState == KtvProgressBtnState.FILE_UPLOAD_STATE_UPLOADING) ? View.VISIBLE : View.GONE);

        // Any state not listed here uses NORMAL, for example waiting, stop, failed, chorus
        // downloading and live normal.
        switch (mState) {

            case FILE_DOWNLOAD_STATE_DOWNLOADING:
                mStateButton.setButtonState(ButtonState.DOWNLOAD_PROGRESS);
                break;

            case FILE_DOWNLOAD_STATE_SUCCEEDED:
            case FILE_DOWNLOAD_STATE_CHORUS_SUCCEEDED:
            case FILE_DOWNLOAD_STATE_AUDITIONS_PK_SUCCEEDED:
                mStateButton.setButtonState(ButtonState.COMPLETE);
                break;
            case FILE_UPLOAD_STATE_UPLOADING:
                mStateButton.setButtonState(ButtonState.UPLOAD_PROGRESS);
                break;
            case FILE_UPLOAD_STATE_DISABLE:
            case FILE_LIVE_STATE_DISABLE:
            case FILE_UPLOAD_STATE_SCORE_DISABLE:
                mStateButton.setButtonState(ButtonState.DISABLE);
                break;

            default:
                mStateButton.setButtonState(ButtonState.NORMAL);
                break;

        }

    }
    
    public SkinProgressStateButton getSkinStateButton(){
    	return mStateButton;
    }
}
