package com.zaltatro.ktv.android.message.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zaltatro.common.dialog8.DialogListener;
import com.zaltatro.common.dialog8.DialogOption;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;

/**
 * Only the list dialog is shown. The inflated content view and its buttons are never attached to
 * it.
 */
public class DeleteMenuDialog {

	private View contentView;
	private Dialog dialog;
	private Button deleteBtn;
	private Button cannelBtn;
	private OnDeleteListener deleteListener;
	private OnCancelListener cancelListener;
	private Activity activity;

	public DeleteMenuDialog(Activity activity) {
		this.activity = activity;
		LayoutInflater inflater = activity.getLayoutInflater();
		this.contentView = inflater.inflate(R.layout.j5, null);
		this.deleteBtn = (Button)contentView.findViewById(R.id.arv);
		this.cannelBtn = (Button)contentView.findViewById(R.id.r7);
	}

	public void showDialog(){
		dialog = KtvDialogs.showListDialog(activity, null, 
				new String[]{"删除"},
				new DialogListener() {
				@Override
				public void onOptionClick(DialogOption option) {
					if(deleteListener != null){
						deleteListener.onDelete();
					}
				}
				@Override
				public void onNegativeClick() {
					// cancelListener has no setter in this class, so it is always null here.
					if(cancelListener != null){
						cancelListener.onCancel();
					}
				}
			}, new View[0]);
	}
	
	public DeleteMenuDialog setOnDeleteListener(OnDeleteListener listener) {
		this.deleteListener = listener;
		return this;
	}

	public interface OnDeleteListener {
		void onDelete();
	}
	
	public interface OnCancelListener{
		void onCancel();
	}
	
}
