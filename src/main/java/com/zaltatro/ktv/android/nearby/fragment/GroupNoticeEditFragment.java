/*
 * Edits a group's notice text, shows a live character count, and submits the text with
 * TangShuoProtocol. On a status of 1, a MessageEvent with the saved text is posted and the page
 * closes. Other statuses and request failures only show a toast and leave the editor open. The
 * soft keyboard is shown on the first start and hidden on pause, cancel and save.
 */
package com.zaltatro.ktv.android.nearby.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.nearby.GroupStatusResponse;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.nearby.event.MessageEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.nearby.TangShuoProtocol;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

/**
 * 编辑群公告界面
 */
public class GroupNoticeEditFragment extends KtvBaseTitleFragment implements View.OnClickListener {

    private EditText editText;
    private TextView countView;
    private TextView cancelButton;
    private TextView saveButton;
    /**
     * The group id is read from "key_tangId". A value of 0 blocks saving.
     */
    private long tangId;
    /**
     * This is the current notice, used to fill in the editor. It stays null when the
     * "key_tangShuo" argument is absent.
     */
    private String tangShuo;

    @Override
    public void onInitSoftInputMode() {
        // The keyboard starts hidden, and the window resizes around it when it opens, so the
        // buttons stay reachable.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dy, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        tangId = bundle.getLong("key_tangId");
        if (bundle.containsKey("key_tangShuo")) {
            tangShuo = bundle.getString("key_tangShuo");
        }
        initViews(view);
        bindListeners();
    }

    private void initViews(View view) {
        cancelButton = (TextView) view.findViewById(R.id.afd);
        saveButton = (TextView) view.findViewById(R.id.afe);
        countView = (TextView) view.findViewById(R.id.vg);
        editText = (EditText) view.findViewById(R.id.vf);
        editText.requestFocus();
        // The editor is filled in only for a non-empty notice. For example, "hello" puts the caret
        // after the fifth character and shows a count of 5.
        if (!TextUtils.isEmpty(tangShuo) && tangShuo.length() > 0) {
            editText.setText(tangShuo);
            try {
                // An error from setSelection is caught and printed, so the rest of the setup still
                // runs.
                editText.setSelection(tangShuo.length());
            }catch (Exception e){
                e.printStackTrace();
            }
            editText.setSelectAllOnFocus(false);
            countView.setText(String.valueOf(tangShuo.length()));
        }
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is the plain string length, so each UTF-16 unit counts as one. Empty
                // text shows "0".
                String notice = editText.getText().toString();
                if (!TextUtils.isEmpty(notice) && notice.length() > 0) {
                    countView.setText(String.valueOf(notice.length()));
                } else {
                    countView.setText("0");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.afd) {
            DisplayUtils.hideSoftInput(activity, editText);
            finish();
        } else if (id == R.id.afe) {
            // Saving is skipped on a fast double tap or when no group id was passed.
            if (ClickFilter.isFastDoubleClick() || tangId == 0) {
                return;
            }
            KtvStatistics.onEvent(activity,"ktv_click_lbs_group_savenotice");
            DisplayUtils.hideSoftInput(activity, editText);
            final String content = editText.getText().toString();
            // The text is sent as typed and is not trimmed or length-checked here, so empty text
            // is sent as well.
            saveNotice(tangId, content);
        }
    }

    private void saveNotice(long tangId, final String content) {
        new TangShuoProtocol(activity).submitTangShuo(tangId, content, new TangShuoProtocol.TangShuoCallback() {
            @Override
            public void onResponse(GroupStatusResponse groupStatusResponse) {
                if (groupStatusResponse != null) {
                    int status = groupStatusResponse.getStatus();
                    // Only status 1 counts as saved. Statuses 2, 3 and 4 each show their own
                    // failure toast, and a null response or any other status does nothing.
                    if (status == 1) {
                        EventBus.getDefault().post(new MessageEvent(content));
                        finish();
                    } else if (status == 2) {
                        ToastUtils.showFailure(activity, "保存失败");
                    } else if (status == 3) {
                        ToastUtils.showFailure(activity, "该内容包含违规关键字，请修改重试");
                    } else if (status == 4) {
                        ToastUtils.showFailure(activity, getString(R.string.ip));
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg, ProtocolError errorData) {
                // Every transport failure shows the same toast, whatever the error code is.
                ToastUtils.showFailure(activity, "设置失败");
            }
        });
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // The keyboard is opened once, when the page first starts, with focus already requested in
        // initViews.
        DisplayUtils.showSoftInput(activity, editText);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // The keyboard is hidden whenever the page pauses, so it does not stay open over the next
        // screen.
        DisplayUtils.hideSoftInput(activity,editText);
    }
}
