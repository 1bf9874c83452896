/*
 * Bottom-aligned comment input with a text field, send and close buttons, and a paged emoticon
 * panel the user can switch to in place of the keyboard. EmotionLinearLayout holds the current
 * input mode, which showKeyboard sets to 1 and showEmoticons sets to 2. Its callbacks forward the
 * keyboard or emoticon height, with the bottom panel height, to the CommentInputCallback. Sends go
 * to the callback unless an optional SongHelper, registered on show when a mode above zero is set,
 * intercepts them. Views are bound in initViews right after the superclass inflates the layout, so
 * the fields are set before either constructor returns.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.android.app.msgchat.widget.LinePageIndicator;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.emotion.EmoticonViewPageAdapter;
import com.zaltatro.ktv.android.common.widget.emoticonKeyBoard.EmotionLinearLayout;
import com.zaltatro.ktv.android.song.helper.SongHelper;
import com.zaltatro.ktv.callback.CommentInputCallback;

public class CommentInputDialog extends BaseDialog2 implements View.OnClickListener {

    protected Activity activity;
    protected CommentInputCallback commentCallback;


    protected EmotionLinearLayout emotionLayout;
    protected View bottomPanel;
    public EditText inputView;
    public TextView sendButton;
    protected ImageView emoticonToggle;
    protected View emoticonContainer;
    protected View closeButton;
    /**
     * When false, the editor action listener consumes Enter key events.
     */
    protected boolean multiLine = true;
    /**
     * Tracks the last open or close report from the emotion layout.
     */
    protected boolean inputMethodOpen = false;
    protected boolean callbackPending = true;   //标示回调函数DialogDimiss后是否仍待发送Text

    /**
     * With 0 the SongHelper is never created; a positive value is passed to register on each show.
     */
    private int songHelperMode;
    private SongHelper songHelper;

    public CommentInputDialog(Activity activity, CommentInputCallback callback, boolean isUseSkin) {
        super(activity, isUseSkin);
        this.activity = activity;
        // Resize mode shrinks the window for the keyboard, and the state-visible flag asks for the
        // keyboard when the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        this.commentCallback = callback;
        // mContentView was already set by the superclass constructor, so initViews can run here.
        initViews(mContentView);
    }

    public CommentInputDialog(Activity activity, CommentInputCallback callback, int theme) {
        // Always uses the skinned inflater, with the caller's theme.
        super(activity, true, theme);
        this.activity = activity;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        this.commentCallback = callback;
        initViews(mContentView);
    }

    public void setSongHelperMode(int mode) {
        songHelperMode = mode;
    }

    public void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
    }

    public void setMaxLength(int maxLength) {
        if (maxLength > 0 && inputView != null) {
            // Replaces every existing filter on the field with a single length cap. Zero, a
            // negative value or a missing field leaves the filters untouched.
            inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    @Override
    protected View getContentView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.ktv_layout_comment_dialog, null);
    }

    @Override
    public void show() {
        // The helper is created once and registered again on every show. callbackPending is reset
        // so the next dismiss reports the text again.
        if (songHelperMode > 0) {
            if (songHelper == null) {
                songHelper = new SongHelper(mContext);
            }
            songHelper.register(songHelperMode);
        }
        callbackPending = true;
        super.show();
    }

    @Override
    protected void onDismiss() {
        // Unregisters on each dismissal, matching the register in show.
        if (songHelper != null) {
            songHelper.unregister();
        }
        super.onDismiss();
    }

    public void initViews(View view) {
        inputView = (EditText) view.findViewById(R.id.ktv_input);
        inputView.requestFocus();
        emoticonContainer = view.findViewById(R.id.input_emoticons_container);
        sendButton = (TextView) view.findViewById(R.id.ktv_btn_send_msg);
        emoticonToggle = (ImageView) view.findViewById(R.id.input_btn_emoticons_toggle);
        emotionLayout = (EmotionLinearLayout) view.findViewById(R.id.input_layout_emotions);
        closeButton = view.findViewById(R.id.ktv_btn_close);
        bottomPanel = view.findViewById(R.id.ktv_bottom_panel);
        initEmoticonPager(view);
        bindListeners();
        // Applies the full-width bottom layout at construction, so a plain show() also appears at
        // the bottom.
        setBottomStyle();
    }

    private void initEmoticonPager(View view) {
        View emoticonArea = view.findViewById(R.id.input_emoticons_container);
        ViewPager mViewPager = (ViewPager) emoticonArea.findViewById(R.id.chat_detail_message_viewPager);
        LinePageIndicator mIndicator = (LinePageIndicator) emoticonArea.findViewById(R.id.input_emoticons_indicator);
        mViewPager.setAdapter(new EmoticonViewPageAdapter(this.mContext, this.inputView));
        mIndicator.setViewPager(mViewPager);
    }

    private void bindListeners() {
        emoticonToggle.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus returning to the text while the emoticons are visible switches back to the
                // keyboard.
                if (hasFocus) {
                    if (emoticonContainer.isShown()) {
                        showKeyboard();
                    }
                }
            }
        });
        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text sets the layout to the keyboard mode (1).
                emotionLayout.setMode(1);
            }
        });
        emotionLayout.setCallback(emotionCallback);

        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the field handle the action as usual. In single-line mode a
                // KEYCODE_ENTER event returns true, which consumes it.
                if (multiLine) {
                    return false;
                } else if (event != null) {
                    // 单行模式下拦截回车键
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_ENTER:
                            return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Called by the emotion layout when the keyboard opens or closes.
     */
    EmotionLinearLayout.CallBack emotionCallback = new EmotionLinearLayout.CallBack() {

        @Override
        public void onOpenInputMethod(int inputHeight) {
            if (null != commentCallback) {
                // Reports the keyboard height and the bottom panel height, or 0 when that panel is
                // absent.
                commentCallback.onInputHeightChanged(inputHeight, bottomPanel != null ? bottomPanel.getHeight() : 0);
            }
            inputMethodOpen = true;
        }

        @Override
        public void onCloseInputMethod() {
            // In mode 0 a keyboard close resets the toggle icon and dismisses the dialog.
            if (CommentInputDialog.this.emotionLayout.getMode() == 0)
                emoticonToggle.setImageResource(R.drawable.ktv_face);
            if (CommentInputDialog.this.emotionLayout.getMode() == 0) {
                dismiss();
                return;
            }
            if (null != commentCallback) {
                // Otherwise the emoticon panel height takes the place of the keyboard height in
                // the report.
                commentCallback.onInputHeightChanged(CommentInputDialog.this.emotionLayout.getMode() == 0 ? 0 : CommentInputDialog.this.emotionLayout.getEmtionHeight(), bottomPanel != null ? bottomPanel.getHeight() : 0);
            }
            inputMethodOpen = false;
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ktv_btn_send_msg) {
            //发送拦截
            if (songHelper != null && songHelper.shouldInterceptSend()) {
                return;
            }
            // The callback receives the raw text, which may be empty; an intercepting SongHelper
            // returns before this point.
            if (commentCallback != null) {
                commentCallback.onSend(v, inputView.getText().toString());
            }
        } else if (id == R.id.input_btn_emoticons_toggle) {    //表情键
            emoticonToggle.requestFocus();
            // Any mode other than 2 switches to emoticons; mode 2 switches back to the keyboard.
            if (emotionLayout.getMode() != 2) {
                showEmoticons();
            } else {
                showKeyboard();
            }
        } else if (id == R.id.ktv_btn_close) {
            // The keyboard is hidden first; dismiss then reports the current text to the callback.
            hideKeyboard();
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // onDismiss fires at most once per showing, carrying the current text or an empty string;
        // show() sets callbackPending back to true.
        if (commentCallback != null && callbackPending) {
            commentCallback.onDismiss(inputView.getText() == null ? "" : inputView.getText().toString());
            callbackPending = false;
        }
        super.dismiss();
    }

    /**
     * 显示表情
     */
    private void showEmoticons() {
        emoticonToggle.setImageResource(R.drawable.ktv_chat_btn_keyboard);
        InputMethodManager mInputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != mInputManager) {
            // Hides the keyboard by the input field's window token before the emoticon panel takes
            // its place.
            mInputManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }

        // The container is made visible only when coming from mode 0; from mode 1 it is left as it
        // is.
        if (emotionLayout.getMode() == 0) {
            emoticonContainer.setVisibility(View.VISIBLE);
        }
        emotionLayout.setMode(2);
    }

    /**
     * 显示软键盘
     */
    private void showKeyboard() {
        inputView.requestFocus();
        //打开软键盘
        InputMethodManager mInputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != mInputManager) {
            mInputManager.showSoftInput(inputView, 0);
        }
        // Mode 1 and the face icon reverse what showEmoticons set.
        emotionLayout.setMode(1);
        emoticonToggle.setImageResource(R.drawable.ktv_chat_btn_face);
    }

    public void hideKeyboard() {
        // Hides the keyboard for whichever view currently has focus in the dialog.
        DisplayUtils.hideSoftInput(getContext(), getCurrentFocus());
    }

    public void setHint(String hint) {
        // A null or empty hint keeps the layout's own hint.
        if (TextUtils.isEmpty(hint)) {
            return;
        }
        inputView.setHint(hint);
    }

    public void setText(CharSequence text) {
        inputView.setText(text);
    }

    /** The callback as the gift-message screen names it; onDismiss(action) hears how the dialog closed. */
    public interface CommentInputListener extends com.zaltatro.ktv.android.common.dialog.listener.CommentInputListener {
        /**
         * Empty by default, so implementers need not override it.
         */
        default void onDismiss(int action) {
        }
    }
}
