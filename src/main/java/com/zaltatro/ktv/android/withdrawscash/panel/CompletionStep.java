package com.zaltatro.ktv.android.withdrawscash.panel;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;

/**
 * Last step of the withdraw safety steps: the outcome of binding the Alipay account. Result 1
 * shows success and offers "done"; any other result shows the failure and offers a retry.
 */
public class CompletionStep extends BaseDelegate implements View.OnClickListener {

	public interface CompletionListener {
		void onRetryBind();

		void onDone();
	}

	private final View layout;
	private final TextView resultText;
	private final TextView actionButton;
	private CompletionListener listener;
	private int mode;

	public CompletionStep(KtvBaseFragment fragment, View view) {
		super(fragment);
		layout = view.findViewById(R.id.ktv_safe_step_completion_layout);
		resultText = (TextView) view.findViewById(R.id.ktv_safe_step_completion_text);
		actionButton = (TextView) view.findViewById(R.id.ktv_safe_step_completion_button);
		if (actionButton != null) {
			actionButton.setOnClickListener(this);
		}
	}

	public void setListener(CompletionListener listener) {
		this.listener = listener;
	}

	/** Shows the outcome: 1 bound, anything else failed. */
	public void setMode(int result) {
		this.mode = result;
		setVisibility(View.VISIBLE);
		if (resultText != null) {
			resultText.setText(result == 1 ? "支付宝绑定成功" : "支付宝绑定失败");
		}
		if (actionButton != null) {
			actionButton.setText(result == 1 ? "完成" : "重新绑定");
		}
	}

	public void setVisibility(int visibility) {
		if (layout != null) {
			layout.setVisibility(visibility);
		}
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			return;
		}
		if (mode == 1) {
			listener.onDone();
		} else {
			listener.onRetryBind();
		}
	}
}
