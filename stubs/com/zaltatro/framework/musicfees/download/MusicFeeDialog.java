// Stand-in for the host app's com.zaltatro.framework.musicfees.download.MusicFeeDialog (the host app is not part of this project).
package com.zaltatro.framework.musicfees.download;

public class MusicFeeDialog extends android.app.Dialog {
	public MusicFeeDialog(android.content.Context context) {
		super(context);
	}

	public void setListener(java.lang.Object obj) {
	}

	public interface Listener {
	}
}
