/*
 * Declares the table ktv_bssupload, reachable at CONTENT_URI. Each row keeps a file's multipart
 * upload state: server host, upload id, file hash and path, part number and total length.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * BSS上传数据库表
 *
 */
public class BssUploadTable extends BaseTable{

	public static final Uri CONTENT_URI = Uri.parse("content://com.zaltatro.ktv.provider/ktv_bssupload");
	
	/**
	 * Maps each column name to its SQL type and constraint and is returned by getColumns. It is a
	 * HashMap, so the order of the puts below is not kept.
	 */
	private static final Map<String, String> COLUMNS = new HashMap<String, String>();
	
	static{
		COLUMNS.put("_id", "integer primary key autoincrement");
		COLUMNS.put("uploadHost", "text");//上传服务器地址
		COLUMNS.put("uploadId", "text");//上传Id
		COLUMNS.put("fileHash", "text");//文件hash
		COLUMNS.put("filePath", "text");//文件路径
		COLUMNS.put("partNumber", "integer default 0");//分块号
		COLUMNS.put("totalLength", "integer default 0");//总长度
	}
	
	@Override
	protected Map<String, String> getColumns() {
		return COLUMNS;
	}

	@Override
	public String getTableName() {
		return "ktv_bssupload";
	}

}
