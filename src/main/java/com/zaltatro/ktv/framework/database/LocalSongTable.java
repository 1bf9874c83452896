/*
 * Declares the local song table as a DbTable subclass: a static map from column name to SQL type
 * and default clause, the table name, and a content URI whose last path segment repeats that name.
 * Rows hold song and singer identity, record paths and sizes, mixing settings such as volumes and
 * tone shifts, invite details, chorus data, scores and a background upload state.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class LocalSongTable extends DbTable {

	/**
	 * A HashMap keeps no insertion order, so iterating it does not follow the order of the put
	 * calls below.
	 */
	private static final Map<String, String> columns = new HashMap<String, String>();
	
	static {
		columns.put("_id", "integer primary key autoincrement");
		columns.put("userId", "integer default 0");
		columns.put("songName", "text");
		columns.put("songId", "integer default 0");
		columns.put("singerId", "integer default 0");
		columns.put("singerName", "text");
		// playTime, songTime and createTime are text here, while the song manager table stores
		// playTime and createTime as integers.
		columns.put("playTime", "text");
		columns.put("hashKey", "text");
		columns.put("isAccompany", "integer default 0");
		columns.put("isFavorite", "integer default 0");
		columns.put("hasScore", "integer default 0");
		columns.put("fileSize", "integer default 0");
		columns.put("hasOriginal", "integer default 0");
		columns.put("singerImg", "text");
		
		columns.put("recordPath", "text");// 录音音频存储地址
		columns.put("songTime", "text");// 歌曲时间/录制时间
	
		columns.put("createTime", "text");
		columns.put("opusHash", "text");// 作品hash
		columns.put("opusId", "integer default 0");// 作品Id
		
		columns.put("audioEffect", "integer default 0");// 音效
		columns.put("voiceChange", "integer default 0");// 变声
		// Volume rates are text, while the individual volume, shift and tone settings below are
		// integers defaulting to 0.
		columns.put("record_volume_rate", "text");// 录制音量比例
		columns.put("play_volume_rate", "text");// 播放音量比例
		columns.put("banzou_volume", "integer default 0");// 伴奏音量设置
		columns.put("renshen_volume", "integer default 0");// 人声音量设置
		columns.put("renshen_move", "integer default 0");// 人声移调
		columns.put("accompany_tone", "integer default 0");// 伴奏调式
		columns.put("back_upload_share_descrip", "text");// 后台上传时的分享内容描述
		// Apart from the key, this is the only column whose default is not 0; it defaults to 3.
		columns.put("back_upload_state", "integer default 3");// 后台任务上传状态
		
		columns.put("accKey", "text");
		columns.put("inviteId", "integer default 0");
		columns.put("inviterName", "text");
		columns.put("inviterSex", "integer default 0");
		columns.put("inviteGiftName", "text");
		columns.put("inviteAwardKcoin", "integer default 0");
		columns.put("inviterId", "integer default 0");
		columns.put("inviteStatus", "integer default 0");
		columns.put("lyricId", "text");
		columns.put("adjust", "integer default 0");
		
		columns.put("suitHash", "text");
		columns.put("composeHash", "text");
		columns.put("recordStart", "integer default 0");
		columns.put("recordEnd", "integer default 0");
		columns.put("isSnippet", "integer default 0");
		columns.put("recordType", "integer default 0");
		
		columns.put("chorusOpusId", "integer default 0");// 合唱作品id
		columns.put("chorusLyricSection", "text");// 合唱歌词段信息
		
		columns.put("vocalOpusHash", "text");
		columns.put("vocalFileSize", "integer default 0");
		columns.put("chorusVoiceRatio", "text");// 合唱人声比例
		columns.put("allowChorusType", "integer default 0");// 可以合唱的歌曲类型
		columns.put("fromType", "integer default 0");
		columns.put("songScore", "text"); // 分数
		columns.put("averageScore", "text"); // 平均分
		
		columns.put("channelId", "integer default 0");// 频道id
		columns.put("isRecordComplete", "integer default 0");// 音频是否录制完成
		
		columns.put("isPartlyRecord", "integer default 0");// 是否是局部录音
		columns.put("ext", "text");
		columns.put("versionCode", "integer default 0");
	}
	
	/**
	 * The path segment repeats the name returned by getTableName.
	 */
	public static final Uri contentUri = Uri
			.parse("content://com.zaltatro.ktv.provider/ktv_localsong");

	@Override
	public String getTableName() {
		return "ktv_localsong";
	}

	@Override
	protected Map<String, String> getColumns() {
		return columns;
	}

}
