/*
 * Reports a song's metadata to obtain a server songId. requestSongId builds a local Song from the
 * arguments and adds matching request parameters. On reply it copies the returned songId into that
 * Song before passing both to the GenSongIdCallback. No callback is passed to request here.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.dto.sing.song.newsongs.RespGenSongId;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 上报歌曲信息，生成songId
 *
 */
public class GenSongIdProtocol extends BaseProtocol{
	private Song song = null;

	public GenSongIdProtocol(Context context){
		super(context);
	}

	public void requestSongId(String songName, String singerName, String hashKey, int playTime, boolean isMv,
			int scid, int fileSize, String albumUrl, final GenSongIdCallback callback){
		song = new Song();
		song.setSongName(songName);
		song.setSingerName(singerName);
		// hashKey is upper-cased for both the Song and the parameter; a null hashKey throws
		// NullPointerException before anything is sent.
		song.setHashKey(hashKey.toUpperCase());
		song.setPlayTime(playTime);
		if(isMv){
			song.setKrcId(100000000);
		}
		addParam("songName", songName);
		addParam("singerName", singerName);
		addParam("hashKey", hashKey.toUpperCase());
		addParam("playTime", playTime);
		if(isMv){
			addParam("krcId", 100000000);
		}
		addParam("scid", scid);
		addParam("fileSize", fileSize);
		addParam("albumURL", albumUrl);
		// Capturing the reference keeps each handler filling in the Song from its own call, even
		// if the field is later replaced.
		final Song requestSong = song;
		super.request(KtvConfigKeys.songUrlGenSongIdV2, ConfigUrls.getSongUrl(KtvConfigKeys.songUrlGenSongIdV2), new ResponseHandler<RespGenSongId>(RespGenSongId.class){

			@Override
			public void onResponse(RespGenSongId response, boolean isNoNetCache) {
				// A null response calls neither onSuccess nor onFail, so the caller hears nothing.
				if(response != null){
					int songId = response.getSongId();
					requestSong.setSongId(songId);

					if(null != callback) {
						callback.onSuccess(requestSong, songId);
					}
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg,
					ProtocolError protocolError) {
				if(callback != null){
					callback.onFail(errorMsg, protocolError);
				}
			}
			
		});
	}

	public static interface GenSongIdCallback{
		void onSuccess(Song song, int songId);
		void onFail(String message, ProtocolError fail);
	}
}
