/*
 * Bottom-docked dialog for typing a gift count. The inherited constructor inflates the layout,
 * then this constructor finds the input and send button, wires listeners and applies the bottom
 * style. Each show clears the text. Send hands non-empty text to the GiftSendCallback and
 * dismisses, and the onDismiss hook hides the soft keyboard. configure, from GiftSendListener,
 * sets input type, length limit, hint and dismiss listener in one call.
 */
package com.zaltatro.ktv.android.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.utils.BrowserUtil;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.gift.GiftSendListener;

public class GiftInputDialog extends BaseDialog implements View.OnClickListener,
        GiftSendListener {
    public EditText inputEditText;
    private Button sendButton;
    private GiftSendCallback callback;

    public GiftInputDialog(Context mContext,GiftSendCallback callback) {
        super(mContext);
        Window window = getWindow();
        // Resize mode lets the window shrink above the soft keyboard so the bottom-docked input
        // stays visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.callback = callback;
        // mContentView was already inflated by the BaseDialog constructor, which runs
        // getContentView before this body.
        initViews(mContentView);
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ds, null);
    }

    public void initViews(View layout) {
        this.inputEditText = (EditText) layout.findViewById(R.id.ktv_input_edittext);
        this.inputEditText.requestFocus();
        this.sendButton = (Button) layout.findViewById(R.id.ktv_input_send_btn);
        bindListeners();
        setBottomStyle();
    }
    
    @Override
    protected void onShow() {
    	super.onShow();
    	inputEditText.setPadding(DisplayUtil.dipToPx(mContext, 9.0F), 0, DisplayUtil.dipToPx(mContext, 9.0F), 0);
    	inputEditText.setText("");
    }

    private void bindListeners() {
        inputEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rejects a leading zero: typing 0 into an empty field gives s = "0", start 0,
                // before 0, so the text is cleared; typing 0 after 1 gives "10", length 2, and is
                // kept; deleting the 1 from "10" leaves "0" with before 1, which also stays.
                if (before == 0 && s.length() == 1 && start < s.length()
                        && s.charAt(start) == '0') {
                    inputEditText.setText("");
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        sendButton.setOnClickListener(this);
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only the key-down of Back is consumed and dismisses; its key-up and all other
                // keys return false for default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    GiftInputDialog.this.dismiss();
                    result = true;
                }

                return result;
            }
        });
    }

    public void setInputType(int type) {
        inputEditText.setInputType(type);
    }
    
    public void setMaxLength(int maxLength) {
    	// Replaces every existing filter with this single length limit.
    	InputFilter[] icf = {new InputFilter.LengthFilter(maxLength)}; 
    	inputEditText.setFilters(icf);
    }
    
    public void setHint(String hint) {
        inputEditText.setHint(hint);
    }

    public void onSendClicked(View v) {
        switch (v.getId()) {
            case R.id.ktv_input_send_btn:
            	// Empty input keeps the dialog open after the toast; with text, the dialog is
            	// dismissed whether or not a callback was given.
            	if (TextUtils.isEmpty(inputEditText.getText())) {
            		ToastUtil.showToast(mContext, "请输入礼物数量");
            		return ;
				}else if (callback != null) {
					callback.onSend(v, inputEditText.getText().toString());
				}
            	
                dismiss();

                break;

            default:
                break;
        }
    }

    @Override
    protected void onDismiss() {
    	// Reached only through the dismiss listener BaseDialog installs, so this keyboard hiding
    	// stops once configure sets its own listener.
    	BrowserUtil.hideSoftInput(mContext ,inputEditText );
    	super.onDismiss();
    }

	
	@Override
	public void configure(int inputType, int maxLength, String hint,
			OnDismissListener onDismissListener) {
		setInputType(inputType);
		setMaxLength(maxLength);
		setHint(hint);
		// This replaces the BaseDialog listener that calls onDismiss.
		setOnDismissListener(onDismissListener);
	}
	@Override
	public void onClick(View v) {
		try {
            // Tracking errors are swallowed so they cannot block the send handling below.
            DataCollector.getInstance().trackClick(v);
        } catch (Throwable localThrowable) {}
		onSendClicked(v);
	}

}
