/*
 * Declares the singer list table for DbTable: its name, a content URI whose path repeats it, and a
 * column map holding singer id, name, image, type and letter beside the autoincrement key.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class SingerListTable extends DbTable {

	private static final Map<String, String> columns = new HashMap<String, String>();
	
	static {
		columns.put("_id", "integer primary key autoincrement");
		columns.put("singerId", "integer default 0");
		columns.put("singerName", "text");
		columns.put("singerImg", "text");
		columns.put("singerType", "integer default 0");
		columns.put("singerLetter", "text");
	}
	
	public static final Uri contentUri = Uri
			.parse("content://com.zaltatro.ktv.provider/ktv_singerlist");
	
	@Override
	public String getTableName() {
		return "ktv_singerlist";
	}

	@Override
	protected Map<String, String> getColumns() {
		return columns;
	}

}
