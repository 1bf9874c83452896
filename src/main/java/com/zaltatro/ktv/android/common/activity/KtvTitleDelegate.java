package com.zaltatro.ktv.android.common.activity;

/**
 * The module's title bar under the name some screens use; see {@link TitleDelegate}.
 */
public class KtvTitleDelegate extends TitleDelegate {

	public KtvTitleDelegate(KtvBaseFragment fragment) {
		super(fragment);
	}
}
