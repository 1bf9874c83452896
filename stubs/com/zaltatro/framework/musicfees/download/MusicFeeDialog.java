// Stand-in for the host app's com.zaltatro.framework.musicfees.download.MusicFeeDialog (the host app is not part of this project).
package com.zaltatro.framework.musicfees.download;

/**
 * The host's music-fee dialog (a work that may not be downloaded without paying): the stand-in shows
 * what it is and closes; it sells nothing.
 */
public class MusicFeeDialog extends android.app.Dialog {
	private java.lang.Object listener;

	public MusicFeeDialog(android.content.Context context) {
		super(context);
		android.widget.LinearLayout layout = new android.widget.LinearLayout(context);
		layout.setOrientation(android.widget.LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		android.widget.TextView name = new android.widget.TextView(context);
		name.setText(MusicFeeDialog.class.getName());
		layout.addView(name);
		android.widget.Button close = new android.widget.Button(context);
		close.setText("关闭");
		close.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				dismiss();
			}
		});
		layout.addView(close);
		setContentView(layout);
	}

	public void setListener(java.lang.Object obj) {
		listener = obj;
	}

	public interface Listener {
		/** The host dialog asks a signed-out user to sign in first. */
		void onLogin();
	}
}
