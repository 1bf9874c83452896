/*
 * Lets the user write an appeal of up to 140 characters for the invite and invite opus whose ids
 * arrive in the arguments, then submits it through InviteAppealProtocol. A text watcher trims
 * over-long input and refreshes the remaining-character counter on every change, and several
 * lifecycle hooks hide the soft keyboard. Views must be looked up before initArguments runs,
 * because it writes the counter. A non-null server result syncs ServiceManager, notifies
 * InviteStatusNotifier and closes the fragment; a failure shows the server's message and leaves
 * the editor open.
 */
package com.zaltatro.ktv.android.invitesong;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.invite.InviteAppealResult;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.service.ServiceManager;
import com.zaltatro.ktv.android.message.status.InviteStatusNotifier;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.InviteAppealProtocol;
import com.zaltatro.ktv.util.click.ClickFilter;

public class InviteAppealEditFragment extends KtvBaseTitleFragment implements View.OnClickListener{

    private EditText contentEdit;
    private TextView countText;
    private Button submitButton;
    
    private long inviteId;
    private long inviteOpusId;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters on the layout's root are not applied.
        return inflater.inflate(R.layout.e_, null);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initArguments();
        bindListeners();
    }
    
    private void initViews(View view){
        countText = (TextView)view.findViewById(R.id.wj);
        contentEdit = (EditText)view.findViewById(R.id.wi);

        submitButton = (Button)view.findViewById(R.id.wk);
    }
    
    private void initArguments(){
        initDelegates();
        getTitleDelegate().setTitle("发起申诉");
        getTitleDelegate().setMenuVisible(false);
        
        // The counter starts at the full limit; the watcher then keeps it at the limit minus the
        // current length.
        int total = 140;
        countText.setText(total + "字");
        
        Bundle bundle = getArguments();
        // Arguments are required, since getArguments is used without a null check; a missing key
        // reads as 0, which makes reportEvent skip its notification.
        inviteId = bundle.getLong("inviteId");
        inviteOpusId = bundle.getLong("inviteOpusId");
    }
    
    private void bindListeners(){
        submitButton.setOnClickListener(this);
        
        TextWatcher watcher = new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the widget's live text instead of s, so that after truncation the same
                // variable can be refreshed from the view.
                Editable edit = contentEdit.getText();
                int maxLength = 140;
                if (edit.length() > maxLength) {
                    // 获取光标位置
                    int selectPos = Selection.getSelectionEnd(edit);
                    // setText fires this watcher once more, but the new text is exactly 140
                    // characters, so the branch is not entered again. Example: pasting up to 150
                    // characters with the cursor at 150 keeps the first 140 and clamps the cursor
                    // to 140.
                    String content = edit.toString().substring(0, maxLength);
                    contentEdit.setText(content);
                    edit = contentEdit.getText();
                    // 还原光标位置
                    int textLength = edit.length();
                    if (selectPos > textLength) {
                        selectPos = textLength;
                    }
                    Selection.setSelection(edit, selectPos);
                }
                
                if (countText != null) {
                    // Remaining count; for example, 37 characters typed shows 103.
                    countText.setText((maxLength - edit.length()) + "字");
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            
            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        contentEdit.addTextChangedListener(watcher);
    }
    
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Gives the editor focus each time the fragment resumes.
        contentEdit.requestFocus();
    }
    
    @Override
    public void onFragmentPause() {
        // The keyboard is hidden before the superclass pause runs.
        DisplayUtils.hideSoftInput(getActivity(), contentEdit);
        super.onFragmentPause();
    }
    
    @Override
    protected void hideKeyboard() {
        super.hideKeyboard();
        DisplayUtils.hideSoftInput(getActivity(), contentEdit);
    }
    
    @Override
    public void onScreenStateChanged(int state) {
        super.onScreenStateChanged(state);
        DisplayUtils.hideSoftInput(getActivity(), contentEdit);
    }
    
    @Override
    public void onClick(View v) {
        // Does nothing when ClickFilter reports a fast click; otherwise the text is sent as it is,
        // even when it is empty.
        if(!ClickFilter.isFastClick()){
            String content = contentEdit.getText().toString();
            
            showProgressDialog();
            InviteAppealProtocol protocol = new InviteAppealProtocol(mContext);
            protocol.appealInvite(AccountManager.getPlayerId(), inviteId, inviteOpusId, content, new InviteAppealProtocol.InviteAppealCallback() {
                
                @Override
                public void onSuccess(InviteAppealResult result) {
                    // Both callbacks dismiss the progress dialog first, so it closes however the
                    // request ends.
                    dismissProgressDialog();
                    
                    // A null result leaves the fragment open with the user's text intact.
                    if(result != null){
                        ServiceManager.init(mContext);
                        ServiceManager.sync();
                        
                        // Reported for every non-null result, before the result code is checked.
                        reportEvent(2006, inviteId);
                        
                        // Only result code 0 reports the returned status (when it is non-zero) and
                        // shows the reason in a dialog; any other code goes straight to finish.
                        if(result.getResult() == 0){
                            int status = result.getStatus();
                            if(status != 0){
                                reportEvent(status, inviteId);
                            }
                            KtvDialogs.showDialog(mContext, result.getReason(), "我知道了",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, null, null);
                        }
                        
                        // Closes the editor for any non-null result, whatever the result code.
                        finish();
                    }
                }
                
                @Override
                public void onFail(int code, String msg, ProtocolError type) {
                    dismissProgressDialog();
                    
                    ToastUtils.showToast(mContext, msg);
                }
            });
        }
    }
    
    /**
     * Forwards a status to InviteStatusNotifier only for a positive invite id, with the other
     * arguments fixed at 0 and null.
     */
    private void reportEvent(int status, long inviteId){
        if(inviteId > 0){
            InviteStatusNotifier.getInstance().notifyStatus(status, inviteId, 0, 0, null);
        }
    }

}
