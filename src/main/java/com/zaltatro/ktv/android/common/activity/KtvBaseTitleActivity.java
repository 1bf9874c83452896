package com.zaltatro.ktv.android.common.activity;

/**
 * A module activity whose layout has a title bar (the screens' title bars are made by their
 * fragments; see {@link TitleDelegate}).
 */
public class KtvBaseTitleActivity extends KtvBaseActivity {
}
