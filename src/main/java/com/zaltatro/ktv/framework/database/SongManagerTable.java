/*
 * Declares the song manager table for DbTable, giving its name, a content URI ending in that name,
 * and a column map from names to SQL types with defaults. Unlike the local song table, times and
 * play length are integers here, and rows carry download, file existence, quality and bit rate
 * fields.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class SongManagerTable extends DbTable {
	/** 相关字段列表	 */
	private static final Map<String, String> columns = new HashMap<String, String>();
	
	static {
		columns.put("_id", "integer primary key autoincrement");
		columns.put("songName", "text not null");
		// userId defaults to -1 here but to 0 in the local song table; songName and songId are
		// required.
		columns.put("userId", "integer default -1");
		columns.put("songId", "integer not null");
		columns.put("singerId", "integer default 0");
		columns.put("singerName", "text");
		columns.put("songUrl", "text");
		columns.put("playTime", "integer default 0");
		columns.put("hashKey", "text");
		columns.put("isAccompany", "integer default 0");
		columns.put("isFavorite", "integer default 0");
		columns.put("hasScore", "integer default 0");
		columns.put("downloadId", "integer default 0");
		columns.put("singerImg", "text");
		columns.put("hasOriginal", "integer default 0");
		
		// Upper-case DEFAULT is the same as default, since SQLite reads keywords
		// case-insensitively.
		columns.put("createTime", "integer DEFAULT 0");
		columns.put("fileExist", "integer DEFAULT 0");
		columns.put("fileSize", "integer DEFAULT 0");
		columns.put("krcId", "integer DEFAULT 0");
		columns.put("fromType", "integer DEFAULT 0");
		columns.put("accKey", "text");
		columns.put("suitHash", "text");
		columns.put("composeHash", "text");
		columns.put("isHQ", "integer DEFAULT 0");
		columns.put("bitRate", "integer DEFAULT 0");
		columns.put("hasPitch", "integer DEFAULT 0");
		columns.put("scid", "integer DEFAULT 0");
		columns.put("isTranKrc", "integer DEFAULT 0");
		columns.put("remark", "text");
	}
	
	public static final Uri contentUri = Uri
			.parse("content://com.zaltatro.ktv.provider/ktv_song_manager");
	
	@Override
	public String getTableName() {
		return "ktv_song_manager";
	}

	@Override
	protected Map<String, String> getColumns() {
		return columns;
	}

}
