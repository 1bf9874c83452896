// Stand-in for the host app's own pages that the module opens by class name (the host app is not part of this project).
package com.zaltatro.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.TreeSet;

/**
 * A plain page that shows its class name and the arguments it was opened with, one "key: value"
 * line each: a fragment's bundle, or ({@link Activity}) an activity's intent extras.
 */
public class StandInPage extends AbsFrameworkFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return pageView(getActivity(), getClass(), getArguments());
	}

	/** The page as an activity: it shows its intent's extras. */
	public static class Activity extends AbsFrameworkActivity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(pageView(this, getClass(), getIntent().getExtras()));
		}
	}

	static View pageView(Context context, Class<?> page, Bundle args) {
		StringBuilder lines = new StringBuilder(page.getName());
		if (args != null) {
			for (String key : new TreeSet<String>(args.keySet())) {
				lines.append('\n').append(key).append(": ").append(args.get(key));
			}
		}
		TextView text = new TextView(context);
		text.setText(lines);
		return text;
	}
}
