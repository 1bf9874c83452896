/*
 * Opens a song's detail page for the id in kanchangparams, fetching the song first. onMatched
 * sends a SongSpecifyRequest with the application context. Its callback either launches
 * SongDetailFragment with arguments built from the returned song or shows the server's error
 * message as a toast.
 */
package com.zaltatro.ktv.android.app.link;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyRequest;
import com.zaltatro.ktv.android.song.activity.SongDetailFragment;

import java.util.Map;

/**
 * @功能描述: 歌曲详情
 **/
public class SongDetailLink extends KanchangIdRule{
	private int songId = 0;
	public SongDetailLink() {
		super(2012);
	}

	@Override
	protected void apply(Map<String, String> params) {
		try {
			songId = Integer.parseInt(params.get("kanchangparams"));
		} catch (Exception e) {
			songId = 0;
		}
	}

	@Override
	protected void onMatched() {
		if (songId > 0) {
			// Declared final so that the anonymous callback can use it in the error toast.
			final Context context = KGCommonApplication.getContext();
			new SongSpecifyRequest(context).request(songId, new SongSpecifyRequest.SpecifyCallback() {
				@Override
				public void onSuccess(RespSongSpecify respSongSpecify) {
					// A successful reply without a song opens nothing and shows no message.
					if (respSongSpecify.getSong() != null) {
						FragmentLauncher.startFragment(SongDetailFragment.class,
								SongDetailFragment.newInstance(respSongSpecify.getSong(),
										"2"));
					}
				}

				@Override
				public void onError(int errorCode, String errorMsg, ProtocolError errorObject) {
					ToastUtils.showToast(context, errorMsg);
				}
			});

		}
	}

}
