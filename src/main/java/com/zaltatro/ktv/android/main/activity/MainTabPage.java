package com.zaltatro.ktv.android.main.activity;

/**
 * Marks a page shown as a tab of the module's main page.
 */
public interface MainTabPage {
}
