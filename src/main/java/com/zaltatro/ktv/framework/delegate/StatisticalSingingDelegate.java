/*
 * Adds up today's play time in shared preferences and reports each sing or play to the server and
 * to statistics. The value is stored as a date and a total joined by '#'; getCurNumFromCache
 * returns -1 when it is missing, malformed or from another day, which starts a new total. After
 * the store, a SingingStatProtocol request runs, and if it succeeds a '#'-joined statistics string
 * is built from the SongInfo returned.
 */
package com.zaltatro.ktv.framework.delegate;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.ktv.android.common.user.KtvUserState;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.play.ResetPlayTimeProtocol;
import com.zaltatro.ktv.android.protocol.song.SingingStatProtocol;
import com.zaltatro.ktv.framework.common.util.SharedPrefs;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.statistics.KtvStatistics;

public class StatisticalSingingDelegate {
	private Context context;

	public StatisticalSingingDelegate(Context context) {
		this.context = context;
	}

	/**
	 * The stored total is updated before the statistics request, so it is counted even when that
	 * request fails.
	 */
	void statisticalSinging(int finalSongId, long opusId, long playTime,
			int authorId) {
		String dayLy = DateUtils.getTodayDate();
		long curPlayTime = getCurNumFromCache();
		// With no usable record for today, the new total is just this playTime.
		if (curPlayTime == -1) {
			SharedPrefs
                    .putString("keyTodayPlayOpusTotalTime", dayLy + "#" + playTime);
		} else {
			long newPlayTime = curPlayTime + playTime;
			// Example: a stored 600000 plus a playTime of 400000 gives 1000000, which is above
			// 900000, so a logged-in user triggers ResetPlayTimeProtocol and the total goes back
			// to 0; logged out, 1000000 is stored.
			if (newPlayTime > (15 * 60 * 1000)
					&& KtvUserState.isLoggedIn()) {
				new ResetPlayTimeProtocol(context).request();
                SharedPrefs
                        .putString("keyTodayPlayOpusTotalTime", dayLy + "#0");
			} else {
                SharedPrefs
                        .putString("keyTodayPlayOpusTotalTime", dayLy + "#"
								+ newPlayTime);
			}
		}
		// A failed reply is ignored, and a success with a null SongInfo logs nothing.
		new SingingStatProtocol(context).request(opusId, finalSongId,
				new SingingStatProtocol.Callback() {

                    @Override
                    public void success(SongInfo songInfo) {
                        if (songInfo != null) {
                            int ktvSid;
                            // The server's song id is used when it is not 0; otherwise the id
                            // given by the caller is used, and nothing is logged unless the result
                            // is above 0.
                            if (songInfo.getSongId() != 0) {
                                ktvSid = songInfo.getSongId();
                            } else {
                                ktvSid = finalSongId;
                            }
                            String perLevel = "0";
                            if (ktvSid > 0) {
                                // perLevel stays "0" when bestHash equals hashKey and otherwise
                                // holds bestHash.
                                if (!TextUtils.equals(songInfo.getBestHash(),
                                        songInfo.getHashKey())) {
                                    perLevel = songInfo.getBestHash();
                                }
                                String kSongId = ktvSid + "#"
                                        + songInfo.getHashKey() + "#" + perLevel
                                        + "#"
                                        + StringUtils.normalize(songInfo.getSingerName())
                                        + "#"
                                        + StringUtils.normalize(songInfo.getSongName())
                                        + "#" + playTime + "#" + authorId + "#"
                                        + opusId;
                                KtvStatistics.onEvent(
                                        context,
                                        "ktv_group_kplay_data",
                                        kSongId);
                            }
                        }
                    }

                    @Override
                    public void fail(int errCode, String errMsg, ProtocolError protocolError) {

                    }
                });
	}

	/**
	 * Returns today's stored total, or -1 when there is no value, when it does not split into two
	 * non-empty parts, or when the date is not today.
	 */
	private long getCurNumFromCache() {
		String dayLy = DateUtils.getTodayDate();
		String mapStr = SharedPrefs.getString(
				"keyTodayPlayOpusTotalTime",
				"");
		String[] arr = mapStr.split("#");
		if (arr.length != 2 || TextUtils.isEmpty(arr[0])
				|| TextUtils.isEmpty(arr[1])) {
			return -1;
		}
		String date = arr[0];
		// A number that will not parse becomes -1, which the caller handles the same as having no
		// record.
		long count = StringUtils.parseLong(arr[1], -1L);
        if (date.equals(dayLy)) {
            return count;
        }
		return -1;
	}

}
