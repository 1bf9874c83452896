/*
 * Shows a dialog summarising the signed-in user's PK record, at most once per period and per user.
 * checkAndShowPkRecord gets a yyyyMM period key from getPeriodKey and compares it with the key
 * last saved in KtvPreferences for that user. Only when the two differ does it ask
 * UserMatchInfoProtocol for the user's record for that period. The key is saved only after the
 * dialog is shown, so a failed request or a record with no PKs leaves it unchanged and the request
 * repeats on the next call.
 */
package com.zaltatro.ktv.android.match.helper;

import android.content.Context;

import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.match.dialog.PkRecordDialog;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.match.UserMatchInfoProtocol;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MatchPkRecordHelper {

    private Context context;

    public MatchPkRecordHelper(Context context) {
        this.context = context;
    }

    /** 返回pk弹框对应的月份(yyyyMM) */
    private String getPeriodKey() {
        // The period is normally the previous month, and it becomes the current month only on a
        // month's last day once the clock passes the monthly match start time. For example, on 15
        // March the key is February's yyyyMM, and on 31 March after the start time it is March's.
        SimpleDateFormat formatMouth = new SimpleDateFormat("yyyyMM");
        SimpleDateFormat formatDate = new SimpleDateFormat("MM-dd");
        Calendar calendar = Calendar.getInstance();
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The calendar is moved to the last day of this month so it can be compared with today as
        // MM-dd text.
        calendar.set(Calendar.DATE, lastDay);
        String monthLastDay = formatDate.format(calendar.getTime());
        long currentTime = System.currentTimeMillis();
        String currentDate = formatDate.format(currentTime);
        int dayShift = -1;
        if (currentDate.equals(monthLastDay)) {
            String monthStartTime = MatchTimeHelper.getMonthMatchStartTime();// 直播月赛开始时间
            String currentTimeStr = DateUtils.formatDate(new Date(currentTime), "HH:mm");
            Date matchTime = DateUtils.parseDate(monthStartTime, "HH:mm");
            Date currentTimeDate = DateUtils.parseDate(currentTimeStr, "HH:mm");
            // Only the HH:mm parts are compared, both parsed with the same pattern. If either
            // parse gives null the shift stays -1, so the previous month is used.
            if (currentTimeDate != null && matchTime != null && DateUtils.isBefore(matchTime.getTime(), currentTimeDate.getTime())) {
                dayShift = 0;// 当天时间在直播月赛开始时间之后,本月pk弹窗提示有效
            }
        }
        Calendar monthCalendar = Calendar.getInstance();
        // Moving to day 1 and then adding dayShift days: -1 lands on the last day of the previous
        // month, and Calendar rolls the month and year (1 January becomes 31 December of the prior
        // year); 0 keeps the current month.
        monthCalendar.set(Calendar.DATE, 1);
        monthCalendar.add(Calendar.DAY_OF_WEEK, dayShift);
        return formatMouth.format(monthCalendar.getTime());
    }

    public void checkAndShowPkRecord() {
        int myUserId = UserInfoHelper.getUserId();
        // Ids of 0 or below skip the whole check.
        if (myUserId > 0) {
            final String periodKey = getPeriodKey();
            // The key includes the user id, so each account on one device keeps its own shown
            // period.
            final String prefKey =  "kevNewPkDialogShow" + myUserId;
            String monthInPreference = KtvPreferences.getString(prefKey, "");
            // An empty stored value means the dialog was never shown for this user.
            if (CountFormatter.isEmpty(monthInPreference) || !monthInPreference.equals(periodKey)) {
                // 每月只弹一次
                UserMatchInfoProtocol protocol = new UserMatchInfoProtocol(context);
                UserMatchInfoProtocol.Callback callback = new UserMatchInfoProtocol.Callback() {

                    @Override
                    public void success(UserMatchInfo result) {
                        handleUserMatchInfo((UserMatchInfo) result);
                    }

                    @Override
                    public void fail(int what, String errorMsg, ProtocolError error) {
                    }

                    public void handleUserMatchInfo(UserMatchInfo userMatchInfo) {
                        if (userMatchInfo != null) {
                            if (userMatchInfo.getTotalNum() > 0) {// pk数大于0
                                KtvStatistics.onEvent(context, "ktv_click_pk_myrecord_popup");
                                PkRecordDialog msd = new PkRecordDialog(context, userMatchInfo);
                                msd.show();
                                // The period is saved only here, so a period whose record has zero
                                // PKs is queried again on every call.
                                KtvPreferences.putString(prefKey, periodKey);
                            }
                        }
                    }

                };
                // The request uses the same period that gets stored, so the dialog shows the month
                // the saved key names.
                protocol.request(myUserId, periodKey, callback);
            }
        }
    }

}
