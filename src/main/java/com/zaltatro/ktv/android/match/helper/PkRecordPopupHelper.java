/*
 * Shows the user's monthly match record dialog at most once per period key. getPeriodKey picks a
 * yyyyMM month, a per-user preference remembers the last month shown, and only a missing or
 * different value starts a fetch. The key is saved only after the dialog is shown, so a fetch with
 * no matches, or one that fails, is retried on the next call.
 */
package com.zaltatro.ktv.android.match.helper;

import android.content.Context;

import com.zaltatro.common.utils.DateUtil;
import com.zaltatro.dto.sing.match.UserMatchInfo;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.match.dialog.MatchResultDialog2;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.UserMatchInfoProtocol;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PkRecordPopupHelper {

	private Context context;

	public PkRecordPopupHelper(Context context) {
		this.context = context;
	}

	/**
	 * Usually steps back one day from the 1st of this month, which gives the previous month's
	 * yyyyMM. On the last day of a month, if DateUtil.isBefore(end, now) holds for MatchTimeUtil's
	 * end time, the step is 0 and the current month is returned. Times that fail to parse keep the
	 * previous month.
	 */
	private String getPeriodKey() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
		SimpleDateFormat formatter2 = new SimpleDateFormat("MM-dd");
		// 获取当前月最后一天
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
		String lastDay = formatter2.format(ca.getTime());
		// 当前时间
		long nowTime = System.currentTimeMillis();
		int dayOfWeek = -1;
		String valstr = formatter2.format(nowTime);
		if (valstr.equals(lastDay)) {
			String endDay = MatchTimeUtil.getEndTime();
			String nowTimeStr = DateUtil.format(new Date(nowTime), "HH:mm");
			Date dend = DateUtil.parse(endDay, "HH:mm");
			Date dnow = DateUtil.parse(nowTimeStr, "HH:mm");
			if (dnow == null || dend == null || !DateUtil.isBefore(dend.getTime(), dnow.getTime())) {
				dayOfWeek = -1;
			} else {
				dayOfWeek = 0;
			}
		}
		Calendar lastDate = Calendar.getInstance();
		lastDate.set(Calendar.DATE, 1);
		lastDate.add(Calendar.DAY_OF_WEEK, dayOfWeek);
		return formatter.format(lastDate.getTime());
	}

	/**
	 * 显示我的战绩弹窗
	 */
	public void showMyRecordIfNeeded() {
		final long userId = UserManager.getUserId();
		if (userId <= 0) {
			return;
		}

		final String date = getPeriodKey();
		final String key = "kevNewPkDialogShow" + userId;
		String showTime = ConfigPrefs.getString(key, "");
		if (StringUtils.isEmpty(showTime) || !showTime.equals(date)) {
			// The user id is narrowed to int for this request.
			new UserMatchInfoProtocol(context).loadUserMatchInfoByTime((int) userId, date, new UserMatchInfoProtocol.UserMatchInfoListener() {
				@Override
				public void onSuccess(UserMatchInfo dto) {
					if (dto != null && dto.getTotalNum() > 0) {
						KtvStatistics.onEvent(context, "ktv_click_pk_myrecord_popup");
						MatchResultDialog2 dialog = new MatchResultDialog2(context, dto);
						dialog.show();
						ConfigPrefs.putString(key, date);
					}
				}

				@Override
				public void onFail(int errCode, String errMsg, ProtocolError error) {

				}
			});
		}
	}
}
