/*
 * Shows a lyric error report form where the user picks one of four error options and, for the
 * option mapped to type 0, may type an explanation of up to 30 characters. onViewCreated runs
 * readArguments, initViews and bindListeners in that order, so the values from the arguments and
 * all views exist before any listener can fire. errorType starts at -1 and only selectErrorType
 * sets it. onClick builds a FeedbackLyricEntity from errorType and the stored arguments, submits
 * it and logs a statistics event.
 */
package com.zaltatro.ktv.android.record.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.FeedbackRequest;
import com.zaltatro.ktv.android.protocol.kugou.entity.FeedbackLyricEntity;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

public class RecordLyricErrorReportFragment extends KtvBaseTitleFragment implements View.OnClickListener{

	private LinearLayout option0Layout;
	private LinearLayout option1Layout;
	private LinearLayout option2Layout;
	private LinearLayout option3Layout;
	private ImageView check0Icon;
	private ImageView check1Icon;
	private ImageView check2Icon;
	private ImageView check3Icon;
	private View[] optionViews;
	/** 0其他,1词曲不符，2歌词不同步，3无歌词 */
	private int errorType = -1;
	/**
	 * Maps an option index to the server error type: index 0 sends 1, index 1 sends 2, index 2
	 * sends 3, and index 3 sends 0, the type that carries an explanation.
	 */
	private int[] errorTypeValues = {1,2,3,0};

	private EditText explainEdit;
	private TextView wordCountView;
	private Button submitButton;
	private String fileName;
	private String hash;
	private int duration;
	private int krcId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mb, null);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		readArguments();
		initViews(view);
		bindListeners();
	}
	@Override
	public void onInitSoftInputMode() {
		//判断是否4.4以上
		if(NetworkUtils2.getSdkVersion() >= 19){
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		}else{
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}
	private void readArguments() {
		// Expects the arguments bundle to be set; a missing int key reads as 0 and a missing
		// string key as null, and these values go into the report unchanged.
		Bundle bundle = getArguments();
		fileName = bundle.getString("fileName");
		hash = bundle.getString("hash");
		duration = bundle.getInt("duration");
		krcId = bundle.getInt("krcid");
	}
	private void initViews(View view) {
		initTitleDelegate();
		getTitleDelegate().setTitle("歌词报错");
		getTitleDelegate().enableBack();
		option0Layout = (LinearLayout)view.findViewById(R.id.b_e);
		option1Layout = (LinearLayout)view.findViewById(R.id.b_g);
		option2Layout = (LinearLayout)view.findViewById(R.id.b_i);
		option3Layout = (LinearLayout)view.findViewById(R.id.b_k);
		check0Icon = (ImageView)view.findViewById(R.id.b_f);
		check1Icon = (ImageView)view.findViewById(R.id.b_h);
		check2Icon = (ImageView)view.findViewById(R.id.b_j);
		check3Icon = (ImageView)view.findViewById(R.id.b_l);
		optionViews = new View[]{
			check0Icon,
			check1Icon,
			check2Icon,
			check3Icon
		};
		explainEdit = (EditText)view.findViewById(R.id.b_m);
		wordCountView = (TextView)view.findViewById(R.id.b_n);
		submitButton = (Button)view.findViewById(R.id.b_o);
	}
	private void bindListeners() {
		option0Layout.setOnClickListener(this);
		option1Layout.setOnClickListener(this);
		option2Layout.setOnClickListener(this);
		option3Layout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// Shows the keyboard when the explanation field gains focus and hides it when focus
		// leaves.
		explainEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					NetworkUtils2.showSoftInput(mContext, explainEdit);
				}else{
					NetworkUtils2.hideSoftInput(mContext, explainEdit);
				}
			}
		});
		explainEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable edit = explainEdit.getText();
				// Caps the explanation at 30 characters by keeping the first 30 and putting the
				// cursor back where it was, clamped to the new end. For example, pasting up to 35
				// characters with the cursor at 35 leaves 30 characters with the cursor at 30.
				// setText fires this listener again, but the length is then 30, so it goes no
				// deeper.
				if(edit.length() > 30 ){
					int tempSelection = Selection.getSelectionEnd(edit);
					String tmp = edit.toString().substring(0,30);
					explainEdit.setText(tmp);
					edit = explainEdit.getText();
					int selection;
					if(tempSelection > edit.length()){
						selection = edit.length();
					}else{
						selection = tempSelection;
					}
					Selection.setSelection(edit, selection);
          ToastUtils.showMessage(mContext, "文字长度不超过30字");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	public boolean hasMenu() {
		return false;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		// Each option layout id maps to an index from 0 to 3 for selectErrorType, in the same
		// order as optionViews.
		if(id == R.id.b_e){
			selectErrorType(0);
		}else if(id == R.id.b_g){
			selectErrorType(1);
		}else if(id == R.id.b_i){
			selectErrorType(2);
		}else if(id == R.id.b_k){
			selectErrorType(3);
		}else if(id == R.id.b_o){
			// 提交反馈
			if(ClickFilter.isFastClick()) {
				return;
			}
			// Nothing is sent until an option has been picked.
			if (-1 == errorType) {
				return;
			}
			FeedbackLyricEntity feedback = new FeedbackLyricEntity();
			feedback.setFilename(fileName);
			feedback.setHash(hash);
			feedback.setDuration(duration);
			feedback.setKrcid(krcId);
			feedback.setErrtype(errorType);
			// Explanation text is sent only for type 0. For any other type, or an empty field, an
			// empty string is sent, even if text was typed before switching options.
			if(errorType == 0 && !TextUtils.isEmpty(explainEdit.getText().toString())){
				feedback.setExplain(explainEdit.getText().toString());
			}else{
				feedback.setExplain("");
			}
			int userId = AccountManager.getUserId();
			// Signed-out users, with an id of 0 or less, are reported as user 0 with an empty
			// name.
			if(userId > 0){
				feedback.setUserid(userId);
				feedback.setUsername(AccountManager.getUserInfo().userName);
			}else{
				feedback.setUserid(0);
				feedback.setUsername("");
			}
			feedback.setPlatform(6);
			feedback.setVersion(DisplayUtils.getVersionCode(mContext));
			// Submission time in whole seconds since the epoch, cast to int.
			feedback.setAddtime((int)(System.currentTimeMillis() / 1000L));
			submitReport(feedback);

            // The statistics label follows errorType, and the type 0 label carries the explanation
            // that was sent. The event is logged as soon as the request starts, not after it
            // succeeds.
            String error = "";
            if(errorType == 0){
                error = "其他：" + feedback.getExplain();
            } else if(errorType == 1){
                error = "词曲不符";
            } else if(errorType == 2){
                error = "歌词不同步";
            } else if(errorType == 3){
                error = "无歌词";
            }

			KtvStatistics.onEvent(mContext, "ktv_click_record_krc_error",hash+"#"+krcId+"#"+error);
		}
	}
	private void selectErrorType(int type) {
		// Hides every check icon, then shows only the one at the chosen index and stores its
		// mapped type.
		for(int i = 0; i < 4; i++){
			optionViews[i].setVisibility(View.GONE);
			if(type == i){
				optionViews[i].setVisibility(View.VISIBLE);
				errorType = errorTypeValues[type];
			}
		}
		// Index 3 stores type 0, so only that option shows the explanation field. Any other choice
		// hides the field and the keyboard, but text already typed stays in the field.
		if(type == 3){
			explainEdit.setVisibility(View.VISIBLE);
		}else{
			explainEdit.setVisibility(View.GONE);
				NetworkUtils2.hideKeyboard(mContext);
		}
		
	}
	
	private void submitReport(FeedbackLyricEntity feedback) {
		
		FeedbackRequest request = new FeedbackRequest(mContext);
		request.send(feedback, new FeedbackRequest.Listener() {
			
			@Override
			public void onResult(int result) {
				// Only a result of 1 shows the success message and closes the page; any other
				// result leaves the form open with no message.
				if(result == 1){
          ToastUtils.showMessage(mContext, "歌词报错上报成功");
					finish();
				}			
			}
			
			@Override
			public void onError(String message, ProtocolError error) {
        // A failed request shows its message and leaves the form open.
        ToastUtils.showMessage(mContext, message);
			}
		});
		
	}

}
