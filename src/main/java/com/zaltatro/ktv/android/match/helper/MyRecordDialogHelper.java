/*
 * Shows the user's monthly match-record dialog at most once per month for each logged-in user.
 * checkMyRecord computes a yyyyMM month key and compares it with the key stored in ConfigManager
 * under a per-user name. Only on a mismatch does it ask UserMatchInfoProtocol for that month's
 * info, and it saves the key only after the dialog has been shown.
 */
package com.zaltatro.ktv.android.match.helper;

import android.content.Context;

import com.zaltatro.common.utils.TimeFormat;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.match.dialog.MatchRankDialog;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.UserMatchInfoProtocol;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.FileSizeFormat;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyRecordDialogHelper {

    private Context context;

    public MyRecordDialogHelper(Context context) {
        this.context = context;
    }


    // On the last day of the month, the current month counts once the result time has passed;
    // otherwise the key is the previous month.
    private String computeMonthKey() {
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");
        SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Moves a calendar to the last day of the current month so that it can be compared with
        // today by month and day.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String lastDay = dayFormat.format(calendar.getTime());
        long now = System.currentTimeMillis();
        String today = dayFormat.format(Long.valueOf(now));
        // -1 steps back one day from the 1st, which lands in the previous month.
        int offset = -1;
        if (today.equals(lastDay)) {
            String resultTime = MatchTimeConfigs.getResultTime();
            // Now and the result time are both reduced to HH:mm, so only clock times are compared.
            String timeString = TimeFormat.format(new Date(now), "HH:mm");
            Date resultTimeDate = TimeFormat.parse(resultTime, "HH:mm");
            Date nowTime = TimeFormat.parse(timeString, "HH:mm");
            if (nowTime != null && resultTimeDate != null) {
                boolean result = TimeFormat.isBefore(resultTimeDate.getTime(), nowTime.getTime());
                if (result) {
                    offset = 0;
                }
            }
        }
        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.DAY_OF_MONTH, 1);
        // e.g. on 15 March, offset -1 turns 1 March into the last day of February, giving
        // February's key; on the last day of the month after the result time, offset 0 keeps the
        // current month.
        calendar1.add(Calendar.DAY_OF_WEEK, offset);
        return monthFormat.format(calendar1.getTime());
    }

    public void checkMyRecord() {
        int userId = AccountManager.getUserId();
        if (userId > 0) {
            final String monthKey = computeMonthKey();
            final String key = "kevNewPkDialogShow" + userId;
            // Empty when this user has never seen the dialog.
            String recordKey = ConfigManager.getString(key, "");
            if (FileSizeFormat.isEmpty(recordKey) || !recordKey.equals(monthKey)) {
                new UserMatchInfoProtocol(context).loadUserMatchInfoByTime(userId, monthKey, new UserMatchInfoProtocol.UserMatchInfoListener() {
                    @Override
                    public void onSuccess(UserMatchInfo matchInfo) {
                        // With no matches, nothing is shown or saved, so the check runs again on
                        // the next call.
                        if (matchInfo != null && matchInfo.getTotalNum() > 0) {
                            KtvStatistics.onEvent(context, "ktv_click_pk_myrecord_popup");
                            MatchRankDialog dialog = new MatchRankDialog(context, matchInfo);
                            dialog.show();
                            // Because the key is saved only after showing, a failed or empty
                            // request does not suppress the dialog for the month.
                            ConfigManager.putString(key, monthKey);
                        }
                    }

                    @Override
                    public void onFail(int error, String message, ProtocolError errorResponse) {

                    }
                });
            }
        }
    }

}
