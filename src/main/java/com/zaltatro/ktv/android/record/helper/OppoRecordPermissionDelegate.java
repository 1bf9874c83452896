/*
 * Shows a permission hint popup on the record screen for devices whose brand or model contains a
 * fixed substring, and acts on the user's choice. The public check detects the device and calls
 * showPopup while the static show count is below 2. The popup's listener stores the choice in
 * popupResult and reports statistics, and onPopupDismissed later acts on that stored choice.
 * Choice 3 saves a preference flag and, on dismissal, opens the song download screen; a following
 * call to onPopupDismissed, with the marker value 100 still set, finishes the record fragment.
 */
package com.zaltatro.ktv.android.record.helper;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.StringUtil;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.dialog.PopupDialog;
import com.zaltatro.ktv.android.song.activity.DownloadSongTitleFragment;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class OppoRecordPermissionDelegate extends BaseDelegate {

    FragmentActivity activity;
    RecordFragment fragment;
    /**
     * Created on the first showing and reused for later ones.
     */
    PopupDialog popupDialog;
    /**
     * Static, so one count of showings is shared by every instance for the life of the process.
     */
    private static int popupShowCount = 0;
    /**
     * Last choice from the popup; 100 marks that the download screen has already been opened.
     */
    private int popupResult ;

    public OppoRecordPermissionDelegate(FragmentActivity activity, RecordFragment fragment) {
        super(fragment);
        this.activity = activity;
        this.fragment = fragment;
    }

    /**
     * 录歌页oppo机型检测，前两次会弹出权限提示框
     * @return 是否为oppo机型
     */
    public boolean checkOppoPermission() {
        boolean success = false;
        // Paired with the end-time log in showPopup to time the check when debug logging is on.
        if (DebugLog.isDebug) {
            DebugLog.debug("OPPORecordPermissionDelegate", "startTime:" + System.currentTimeMillis());
        }
        if (activity != null) {
            String brand = DisplayUtils.getBrand();
            String brandModel =DisplayUtils.getBrandModel();
            brandModel = StringUtil.normalize(brandModel);
            brand = StringUtil.normalize(brand);
            // Brand and model are normalized and lowercased before the substring test, and a match
            // in either one is enough.
            if ((!TextUtils.isEmpty(brandModel)
                    && brandModel.toLowerCase().contains("oppo")) || (!TextUtils.isEmpty(brand) && brand.toLowerCase().contains("oppo"))) {
                if (popupShowCount >= 2) {
                    success = true;
                } else {
                    showPopup();
                    success = true;
                }
            }
        }
        return success;
    }

    private void showPopup() {
        if (activity != null) {
            if (popupDialog == null) {
                popupDialog = new PopupDialog(activity);
            }
            // The listener is replaced on each showing, so only the latest one receives choices.
            popupDialog.setListener(new PopupDialog.PopupClickListener() {
                @Override
                public void onChoice(int which) {
                    popupResult = which;
                    int reportOption = 1;
                    // Choice 1 is reported as 2, choice 3 as 3 and anything else as 1; choice 2
                    // finishes the fragment and falls into default without changing the reported
                    // value.
                    switch (which){
                        case 1:
                            reportOption = 2;
                            break;
                        case 3:
                            reportOption = 3;
                            KtvPreferences.putBoolean(ConfigKeyHelper.getKey(UrlConfigKeys.staticOppoPermissions),true);
                            break;
                        case 2:
                            fragment.finish();
                        default:
                            break;
                    }
                    // The click event name depends on whether this is the first or second showing;
                    // other counts report nothing.
                    switch (popupShowCount) {
                        case 1:
                            KtvStatistics.onEventWithValue(activity, "ktv_record_window_popup_click", String.valueOf(reportOption));
                            break;
                        case 2:
                            KtvStatistics.onEventWithValue(activity, "ktv_record_window_popup_click2", String.valueOf(reportOption));
                            break;
                        default:
                            break;
                    }
                }

            });

            // The count rises only when the dialog is not already visible, so repeated calls while
            // it is open do not use up the two showings.
            if (!popupDialog.isShowing()) {
                popupShowCount ++;
                switch (popupShowCount) {
                    case 1:
                        KtvStatistics.onEvent(activity, "ktv_record_window_popup");
                        break;
                    case 2:
                        KtvStatistics.onEvent(activity, "ktv_record_window_popup2");
                        break;
                    default:
                        break;
                }

                if (DebugLog.isDebug) {
                    DebugLog.debug("OPPORecordPermissionDelegate", "endTime:" + System.currentTimeMillis());
                }
                popupDialog.setWindowLayout();
                popupDialog.show();
            }

        }
    }

    @Override
    public void onPopupDismissed() {
        super.onPopupDismissed();

        // Switching to 100 here means the next call without a new choice finishes the fragment
        // instead of opening the download screen again.
        if (popupResult == 3) {
            popupResult = 100;
            Bundle bundle = new Bundle();
            bundle.putInt(KtvIntent.EXTRA_SOURCE_TYPE, 1);
            FragmentLauncher.startFragment(DownloadSongTitleFragment.class, bundle);
        } else if (popupResult == 100) {
            fragment.finish();
        }
    }
}
