/*
 * Builds a form for reporting a problem with an accompaniment: a song name field prefilled from
 * the "searchKey" argument, three toggleable reason tags, a free-text field capped at 140
 * characters and an optional contact field. On submit it checks that a song name is present and
 * that at least one tag is selected or other text is given. collectSelectedReasons then turns the
 * selected tags into their 1-based positions joined by commas, and submitFeedback sends these with
 * the trimmed fields and the player id through SongErrorReport. The submitting flag and the
 * fast-click filter stop a second request from starting while one is pending.
 */
package com.zaltatro.ktv.android.song.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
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
import android.widget.Toast;

import com.zaltatro.common.skinpro.manager.SkinResourceManager;
import com.zaltatro.common.skinpro.type.SkinColorType;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.KeyboardUtils;
import com.zaltatro.common.utils.StateDrawableUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.widget.FlowLayout;
import com.zaltatro.ktv.android.common.widget.KtvClearEditText;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.SongErrorReport;
import com.zaltatro.ktv.util.click.ClickFilter;

/**
 * 伴奏纠错反馈
 */
public class AccompanyFeedBackFragment extends KtvBaseTitleFragment {

    private EditText otherInfoEdit, songNameEdit, contactEdit;
    private KtvClearEditText songNameInput, contactInput;
    private Button submitButton;
    private TextView wordCountView;
    private FlowLayout reasonLayout;
    /**
     * Rebuilt on every submit click by collectSelectedReasons and stays null until the first
     * click, so submitFeedback depends on being called only after that collection step.
     */
    private StringBuffer selectedReasons;
    /**
     * Set just before a report is sent and cleared in both callbacks, so at most one report is
     * pending at a time.
     */
    private boolean submitting = false;
    /**
     * Stays null when the fragment has no arguments; with arguments but no "searchKey" entry it
     * becomes an empty string.
     */
    private String presetKeyword;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            presetKeyword = bundle.getString("searchKey", "");
        }
        // initViews must run first, since every listener set up in setListeners uses the fields
        // assigned there.
        initViews(view);
        setListeners();
    }

    private void initViews(View view) {
        enableTitleDelegate();
        getTitleDelegate().setTitle("伴奏反馈");
        getTitleDelegate().showTitleIcon();
        getTitleDelegate().getTitleIcon().setImageResource(2130837903);
        otherInfoEdit = view.findViewById(R.id.p);
        songNameInput = view.findViewById(R.id.l);
        contactInput = view.findViewById(R.id.m);
        songNameInput.initAccompanyFeedbackView();
        contactInput.initAccompanyFeedbackView();
        // The listeners below go on the inner EditText of each wrapper, not on the wrappers
        // themselves.
        songNameEdit = songNameInput.getEditText();
        contactEdit = contactInput.getEditText();
        submitButton = view.findViewById(R.id.r);
        wordCountView = view.findViewById(R.id.q);
        reasonLayout = view.findViewById(R.id.n);

        songNameEdit.setText(presetKeyword);

        // The order of these three calls fixes each tag's code: the first tag sends 1, the second
        // 2 and the third 3.
        addReasonTag(getResources().getString(R.string.yu));
        addReasonTag(getResources().getString(R.string.yv));
        addReasonTag(getResources().getString(R.string.yw));
    }

    /**
     * Each tag is a TextView with 12dp of horizontal padding, half of that vertically, and a 5dp
     * margin on every side. At 3x density this is 36px by 18px of padding and 15px margins.
     */
    private void addReasonTag(String text) {
        TextView reasonText = (TextView) LayoutInflater.from(context).inflate(R.layout.c, null);
        reasonText.setText(text);
        int pvd = DisplayUtils.dpToPx(context, 12);
        // A new background is built for each tag because a drawable keeps its own state, and one
        // drawable shared between tags would show the same selection on all of them.
        Drawable drawable = createTagBackground();
        reasonText.setBackgroundDrawable(drawable);
        reasonText.setPadding(pvd, pvd / 2, pvd, pvd / 2);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        int margin = DisplayUtils.dpToPx(context, 5);
        layoutParams.setMargins(margin, margin, margin, margin);

        reasonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking only flips the selected state; nothing is sent until submit, where
                // collectSelectedReasons reads the state back.
                toggleSelected(v);
            }
        });
        reasonLayout.addView(reasonText, layoutParams);
    }

    /**
     * The unselected look is a transparent pill with a 1px outline in the skin border color. The
     * selected look layers a pill filled with the skin highlight color over that outline. Both are
     * passed to StateDrawableUtils, the plain outline first and the layered version second.
     */
    private Drawable createTagBackground() {
        int colorStroke = SkinResourceManager.getInstance().getColor(SkinColorType.BORDER);
        int colorSolid = SkinResourceManager.getInstance().getColor(SkinColorType.HIGHLIGHT);

        GradientDrawable unselected = new GradientDrawable();
        // A 90px radius makes both ends fully round for any tag up to 180px tall.
        unselected.setCornerRadius(90);
        unselected.setColor(Color.TRANSPARENT);
        unselected.setStroke(1, colorStroke);

        GradientDrawable selected = new GradientDrawable();
        selected.setCornerRadius(90);
        selected.setColor(colorSolid);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{unselected, selected});
        return StateDrawableUtils.createSelectedStateDrawable(unselected, layerDrawable);
    }

    public void onInitSoftInputMode() {
        // The window pans instead of resizing when the keyboard opens, and the keyboard starts
        // hidden.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void setListeners() {

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation, so a toast about a missing field is
                // not covered by it.
                KeyboardUtils.hideKeyboard(context);
                if (TextUtils.isEmpty(songNameEdit.getText())) {
                    ToastUtils.show(context, "请填写歌曲名");
                    return;
                }
                // Must run before the check below and before submitFeedback, because both read
                // selectedReasons.
                collectSelectedReasons();
                // Either selected tags or other text is enough. For example, no tags plus some
                // other text passes, while no tags and an empty text field fails.
                if (TextUtils.isEmpty(selectedReasons) && TextUtils.isEmpty(otherInfoEdit.getText())) {
                    ToastUtils.show(context, "请选择反馈原因或填写其他信息");
                    return;
                }
                String songName = songNameEdit.getText().toString().trim();
                String other = otherInfoEdit.getText() != null ?
                        otherInfoEdit.getText().toString().trim() : "";
                String contact = contactEdit.getText() != null ?
                        contactEdit.getText().toString().trim() : "";
                submitFeedback(songName, contact, other);
            }
        });

        otherInfoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Each field shows the keyboard when it gains focus and hides it when it loses
                    // focus.
                    KeyboardUtils.hideKeyboardForView(context, v);
                } else {
                    KeyboardUtils.showKeyboardForView(context, v);
                }
            }
        });

        songNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focus change is passed to the wrapper first, and the keyboard is toggled
                // after that.
                songNameInput.onFocusChange(v, hasFocus);
                if (!hasFocus) {
                    KeyboardUtils.hideKeyboardForView(context, v);
                } else {
                    KeyboardUtils.showKeyboardForView(context, v);
                }
            }
        });

        contactEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                contactInput.onFocusChange(v, hasFocus);
                if (!hasFocus) {
                    KeyboardUtils.hideKeyboardForView(context, v);
                } else {
                    KeyboardUtils.showKeyboardForView(context, v);
                }
            }
        });

        otherInfoEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence beforeText;
            private int selectionStart, selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The selection is read after the edit, so selectionStart sits just past the
                // inserted text.
                selectionStart = otherInfoEdit.getSelectionStart();
                selectionEnd = otherInfoEdit.getSelectionEnd();
                // The counter shows the current length, and it is reset to 140 when the text is
                // trimmed below.
                wordCountView.setText(String.valueOf(s.length()));
                if (beforeText.length() > 140 || s.length() > 140) {
                    Toast.makeText(getActivity(), "最多只能输入140个字符", Toast.LENGTH_SHORT).show();
                    wordCountView.setText(String.valueOf(140));
                    // All the characters past 140 go, ending at the cursor; the cursor is kept
                    // in a local, as the delete and setText fire this watcher again and
                    // overwrite the fields.
                    int cursor = selectionStart - Math.max(1, s.length() - 140);
                    s.delete(cursor, selectionEnd);
                    otherInfoEdit.setText(s);
                    otherInfoEdit.setSelection(cursor);
                }
            }
        });

        // Clearing a field through its wrapper puts focus back on that field, so the user can type
        // again at once.
        songNameInput.setOnTextCleanListener(new KtvClearEditText.OnTextCleanListener() {
            @Override
            public void onTextClean() {
                songNameEdit.requestFocus();
            }
        });

        contactInput.setOnTextCleanListener(new KtvClearEditText.OnTextCleanListener() {
            @Override
            public void onTextClean() {
                contactEdit.requestFocus();
            }
        });
    }

    private void submitFeedback(String songName, String contact, String other) {
        // A second tap while a request is pending, or a tap too soon after the previous one, is
        // ignored.
        if (submitting || ClickFilter.isFastClick()) {
            return;
        }
        submitting = true;
        showProgressDialog("请稍后...");

        // The reasons string holds tag codes, so tags one and three give "1,3", or an empty string
        // when only other text was given.
        new SongErrorReport(context).reportSongError(
                songName,
                contact,
                selectedReasons.toString(),
                other,
                AccountManager.getPlayerId(),
                new SongErrorReport.ReportCallback() {
                    @Override
                    public void onSuccess(Boolean result) {
                        dismissProgressDialog();
                        submitting = false;
                        // The report counts as accepted only when the server returns true; then a
                        // success toast is shown and the fragment closes. A false result keeps the
                        // form open for another try.
                        if (result) {
                            ToastUtils.show(context, "提交成功");
                            finish(true);
                        } else {
                            ToastUtils.show(context, "提交失败，请重试");
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, ProtocolError error) {
                        dismissProgressDialog();
                        // The flag is cleared on failure as well, so the user can submit again.
                        submitting = false;
                        ToastUtils.show(context, "提交失败，请重试");
                    }
                }
        );
    }

    private void toggleSelected(View view) {
        // The selected state swaps the tag's background through the state drawable and is the only
        // record of the selection.
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
        }
    }

    /**
     * Builds the code list from scratch each time, using positions among reasonLayout's children
     * plus one. Example: children 0 and 2 selected give "1,3". With nothing selected the result is
     * an empty string.
     */
    private void collectSelectedReasons() {
        selectedReasons = new StringBuffer("");
        for (int i = 0; i < reasonLayout.getChildCount(); i++) {
            if (reasonLayout.getChildAt(i).isSelected()) {
                // A comma goes only before the second and later codes, so the list never starts
                // with one.
                if (selectedReasons.toString().equals("")) {
                    selectedReasons.append(i + 1);
                } else {
                    selectedReasons.append(",").append(i + 1);
                }
            }
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    public boolean canSlide() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides a keyboard that would otherwise stay open after this view is gone.
        KeyboardUtils.hideKeyboard(context);
    }
}
