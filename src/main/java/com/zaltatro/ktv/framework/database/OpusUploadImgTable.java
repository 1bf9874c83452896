/*
 * Declares the table ktv_opus_upload_img, reachable at CONTENT_URI. It holds cover images for
 * local songs' works: local path, remote URL, whether the image is chosen as cover, its source and
 * its upload status.
 */
package com.zaltatro.ktv.framework.database;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 作品上传图片数据库表
 *
 */
public class OpusUploadImgTable extends BaseTable{

	public static final Uri CONTENT_URI = Uri.parse("content://com.zaltatro.ktv.provider/ktv_opus_upload_img");
	
	private static final Map<String, String> COLUMNS = new HashMap<String, String>();
	
	static{
		COLUMNS.put("_id", "integer primary key autoincrement");
		// Ties each image row to a local song; several rows may share one song, and selectedIndex
		// marks the chosen cover.
		COLUMNS.put("localsong_id", "integer default 0");//本地歌曲id
		COLUMNS.put("path", "text");//本地路径
		COLUMNS.put("imgUrl", "text");//图片地址
		COLUMNS.put("selectedIndex", "integer default 0");//是否选中为作品封面
		COLUMNS.put("fromType", "integer default 0");//封面图片来源：0：本地相册，1：拍照上传，2：乐库封面
		COLUMNS.put("status", "integer default 0");// 是否图片已经上传 0表示未上传，1表示已上传
	}
	
	@Override
	protected Map<String, String> getColumns() {
		return COLUMNS;
	}

	@Override
	public String getTableName() {
		return "ktv_opus_upload_img";
	}

}
