// Stand-in for the host app's BasePreferences (the host app is not part of this project).
package com.zaltatro.common.preferences;

public class BasePreferences {

	protected final android.content.SharedPreferences preferences;

	public BasePreferences(String name) {
		preferences = com.zaltatro.common.app.KGCommonApplication.getContext().getSharedPreferences(name,
				android.content.Context.MODE_PRIVATE);
	}

}
