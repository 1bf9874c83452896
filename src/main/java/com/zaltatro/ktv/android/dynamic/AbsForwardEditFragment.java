/*
 * Base fragment for a text-entry screen with an emoticon pager panel, a send button, a
 * remaining-character counter and a bottom bar that resizes with the soft keyboard. onViewCreated
 * sets the soft input mode, looks up the views, calls the subclass's loadData through prepareData,
 * then binds listeners. Subclasses supply initView, loadData and onViewClicked, which receives
 * clicks on the send button and the action view. The emoticonShown flag is shared by the toggle,
 * the input's click handler and the keyboard-hide callback, which uses it to decide whether the
 * bottom bar stays visible. bottomBar and the keyboard helper are set up on view creation and
 * undone in onDestroyView.
 */
package com.zaltatro.ktv.android.dynamic;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.android.app.msgchat.widget.LinePageIndicator;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinSecondImageView;
import com.zaltatro.common.utils.CacheUtils;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.delegate.SoftKeyboardHelper;
import com.zaltatro.ktv.android.common.emotion.EmoticonViewPageAdapter;

public abstract class AbsForwardEditFragment extends KtvBaseTitleFragment {
    protected TextView titleText;
    protected SkinSecondImageView emoticonToggle;
    protected EditText inputEdit;
    protected Button sendButton;
    protected View emoticonPanel;
    protected TextView wordCountView;
    /**
     * True while the emoticon panel is open; set before the keyboard is hidden so the
     * keyboard-hide callback already sees the new value.
     */
    protected boolean emoticonShown;

    protected LinearLayout bottomBar;

    /**
     * Created at the end of initViews, so bindListeners must run after initViews or setListener
     * would hit a null reference.
     */
    private SoftKeyboardHelper softKeyboardHelper;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_forward_edit_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Order matters: initViews creates the views and softKeyboardHelper that bindListeners
        // uses, and loadData runs once the views exist.
        initViews(view);
        prepareData();
        bindListeners(view);
    }

    public void onInitSoftInputMode(){
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initViews(View view) {
        titleText = (TextView) view.findViewById(AppResources.id.ktv_forward_title);
        emoticonToggle = (SkinSecondImageView) view.findViewById(AppResources.id.ktv_forward_emotion_toggle);
        inputEdit = (EditText) view.findViewById(AppResources.id.ktv_forward_input);
        sendButton = (Button) view.findViewById(AppResources.id.ktv_forward_send);
        bottomBar = (LinearLayout)view.findViewById(AppResources.id.ktv_forward_bottom_bar);
        // Paired with removeIgnoredView in onDestroyView.
        addIgnoredView(bottomBar);

        emoticonPanel = view.findViewById(AppResources.id.ktv_emotion_panel);
        ViewPager emoticonPager = (ViewPager) emoticonPanel.findViewById(AppResources.id.ktv_emotion_pager);
        LinePageIndicator emoticonIndicator = (LinePageIndicator) emoticonPanel.findViewById(AppResources.id.ktv_emotion_indicator);
        // The adapter is handed inputEdit, the field the emoticon pages are built for.
        emoticonPager.setAdapter(new EmoticonViewPageAdapter(context, inputEdit));
        emoticonIndicator.setViewPager(emoticonPager);
        inputEdit.addTextChangedListener(textWatcher);
        wordCountView = (TextView) view.findViewById(AppResources.id.ktv_forward_word_count);
        // Subclass hook runs after the base views are found but before the keyboard helper exists.
        initView(view);
        softKeyboardHelper = new SoftKeyboardHelper(getActivity(), view);
    }

    protected abstract void loadData();

    protected abstract void initView(View view);

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // On resume the cursor is moved to the end of any existing text; empty input is left
        // alone.
        String text = inputEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            inputEdit.setSelection(text.length());
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        DisplayUtils.hideSoftInput(context, inputEdit);
    }

    private void prepareData() {
        loadData();
    }

    private void bindListeners(View view) {
        sendButton.setOnClickListener(clickListener);
        view.findViewById(AppResources.id.ktv_forward_action_view).setOnClickListener(clickListener);
        emoticonToggle.setOnClickListener(clickListener);
        inputEdit.setOnClickListener(clickListener);
        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The keyboard is only requested on focus while the fragment is not paused,
                // matching the hide done in onFragmentPause.
                if (hasFocus && !isFragmentPaused) {
                    String text = inputEdit.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        inputEdit.setSelection(text.length());
                    }
                    DisplayUtils.showSoftInput(context, inputEdit);
                }
            }
        });

        softKeyboardHelper.setListener(new SoftKeyboardHelper.Listener() {
            @Override
            public void onKeyBoardShow( int keyboardHeight) {
                if (CacheUtils.debugEnabled) {
                    CacheUtils.log("onKeyBoardShow and keyboardHeight = " + keyboardHeight);
                }
                    bottomBar.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = bottomBar.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // The bar grows to cover the keyboard plus a 38dp strip, e.g. a 38dp strip of
                    // 114px at density 3 and an 800px keyboard give 914px.
                    params.height = DisplayUtils.dipToPx(context, 38.0f) + keyboardHeight;
                    bottomBar.setLayoutParams(params);
            }

            @Override
            public void onKeyBoardHide() {

                if(CacheUtils.debugEnabled) {
                    CacheUtils.log("onKeyBoardHide");
                }
                // When the keyboard closes because the emoticon panel opened, the bar stays
                // visible and wraps its content; otherwise it is hidden.
                if (emoticonShown) {
                    bottomBar.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = bottomBar.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    bottomBar.setLayoutParams(params);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            }
        });

    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = inputEdit.getText().toString().length();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            int length = inputEdit.getText().toString().length();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter uses one color for empty input and another once any text is present.
            if (TextUtils.isEmpty(inputEdit.getText().toString())
                    || inputEdit.getText().toString().length() <= 0) {
                wordCountView.setTextColor(Color.parseColor("#848484"));
            } else {
                wordCountView.setTextColor(Color.parseColor("#ff9600"));
            }
            // Shows 140 minus the current length followed by 字, e.g. 12 characters give 128字; the
            // value goes negative once the length passes 140.
            wordCountView.setText(140 - inputEdit.getText().toString().length() + "字");
        }
    };

    /**
     * Dispatches clicks: the toggle switches the panel, a tap on the input closes an open panel,
     * and every other id goes to the subclass's onViewClicked.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == AppResources.id.ktv_forward_emotion_toggle) {
                toggleEmoticon();
            } else if (id == AppResources.id.ktv_forward_input) {
                if (emoticonShown) {
                    hideEmoticonPanel();
                }
            } else {
                onViewClicked(id);
            }
        }
    };

    protected abstract void onViewClicked(int id);

    private void toggleEmoticon() {
        if (emoticonShown) {
            hideEmoticonPanel();
        } else {
            showEmoticonPanel();
        }
    }

    /**
     * Switches the toggle back to the emoticon icon, brings up the keyboard and hides the panel
     * while keeping the bar visible.
     */
    private void hideEmoticonPanel() {
        emoticonShown = false;
        Drawable drawable = getResources().getDrawable(AppResources.drawable.ktv_forward_emotion_icon);
        tintIcon(drawable, SkinColorKeys.ICON_TINT);
        emoticonToggle.setImageDrawable(drawable);
        //弹出输入法
        DisplayUtils.showSoftInput(context, inputEdit);
        bottomBar.setVisibility(View.VISIBLE);
        emoticonPanel.setVisibility(View.GONE);
    }

    /**
     * Shows the keyboard icon on the toggle and opens the panel; the flag is set first so the
     * keyboard-hide callback keeps the bar visible.
     */
    private void showEmoticonPanel() {
        emoticonShown = true;
        Drawable drawable = getResources().getDrawable(AppResources.drawable.ktv_forward_keyboard_icon);
        tintIcon(drawable, SkinColorKeys.ICON_TINT);
        emoticonToggle.setImageDrawable(drawable);
        DisplayUtils.hideSoftInput(context, inputEdit);
        bottomBar.setVisibility(View.VISIBLE);
        emoticonPanel.setVisibility(View.VISIBLE);
    }

    private void tintIcon(Drawable drawable, SkinColorKeys colorKey) {
        // Tints the icon with the current skin's color for the given key.
        drawable.setColorFilter(SkinManager.createColorFilter(SkinManager.getInstance().getColor(colorKey)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the setup from initViews so the bar and keyboard helper do not outlive the view.
        removeIgnoredView(bottomBar);
        softKeyboardHelper.release();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public boolean canSlide() {
        return false;
    }

}
