package com.zaltatro.ktv.android.protocol.segment;

import com.zaltatro.ktv.android.protocol.compression.GzipUtil;

/**
 * 片段标签：作品片段信息压缩后作为 "segmenTag" 参数上传。
 */
public class SegmentTagHelper {

	private SegmentTagHelper() {
	}

	/** The segments text gzip-compressed and Base64-encoded; null for null or empty text. */
	public static String buildTag(String segments) {
		return GzipUtil.compress(segments);
	}
}
