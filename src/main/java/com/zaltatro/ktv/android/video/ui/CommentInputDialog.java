/*
 * Bottom-anchored, full-width dialog for typing a video comment, which talks to the rest of the
 * app only through EventBus. Every edit posts a CommentTextEvent, and the send button closes the
 * dialog and posts VideoStateEvent(292); the dialog itself never submits the text. Callers may set
 * the hint and the text before or after showing it.
 */
package com.zaltatro.ktv.android.video.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.BaseDialog;
import com.zaltatro.ktv.android.video.event.CommentTextEvent;
import com.zaltatro.ktv.android.video.event.VideoStateEvent;

import de.greenrobot.event.EventBus;

/**
 * 视频评论输入框，底部唤醒
 */
public class CommentInputDialog extends BaseDialog implements TextWatcher,View.OnClickListener{
	private EditText editText;
	private TextView sendButton;
	public CommentInputDialog(Context context) {
		super(context);
		// The keyboard opens with the dialog, and the window resizes instead of being covered, so
		// the input row stays above the keyboard.
		getWindow().setSoftInputMode(
        		LayoutParams.SOFT_INPUT_STATE_VISIBLE
        		| LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getWindow().setGravity(Gravity.BOTTOM);
        LayoutParams lp = getWindow().getAttributes();
        // MATCH_PARENT stretches the dialog window across the whole screen width.
        lp.width = LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        initViews();
	}
	
	private void initViews(){
		// mContentView comes from BaseDialog and is already set here, because initViews runs after
		// super(context) returns.
		editText = (EditText) mContentView.findViewById(R.id.comment_edit);
		sendButton = (TextView) mContentView.findViewById(R.id.send);
		editText.setHint(getContext().getString(R.string.ktv_comment_video));
		editText.addTextChangedListener(this);
		sendButton.setOnClickListener(this);
		
		// Rounded background with a 4dp radius in the current skin's button colour, computed once
		// when the dialog is built.
		sendButton.setBackgroundDrawable(ScreenUtils.getRoundCornerDrawable(
				SkinManager.getInstance().getColor(SkinColorKeys.BUTTON_BACKGROUND),
				ScreenUtils.dip2px(mContext, 4.0f)));
		
	}
	
	/**
	 * 设置提示
	 */
	public  void setHintText(CharSequence text){
		// A null or empty hint is ignored, so the previous hint stays.
		if(!TextUtils.isEmpty(text)){
			editText.setHint(text);
		}
	}
	
	/**
	 * 设置文本内容
	 */
	public void setInputText(CharSequence text){
		editText.setText(text);
	}
	
	
	@Override
	protected View getContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.ktv_dialog_video_comment_input, null);
	}
	
	
	@Override
	public void dismiss() {
		// Hides the keyboard using the still-focused view before the window goes away; the send
		// button also closes the dialog through this method.
		ScreenUtils.hideSoftInput(getContext(), getCurrentFocus());
		super.dismiss();
	}
	
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Posts the Editable it receives on every change, including changes made by setInputText.
		EventBus.getDefault().post(new CommentTextEvent(s));
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.send){
			// Dismisses first so the keyboard is hidden before the state event is posted.
			dismiss();
			EventBus.getDefault().post(new VideoStateEvent(292));
		}
	}

}
