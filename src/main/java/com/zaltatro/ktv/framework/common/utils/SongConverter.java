package com.zaltatro.ktv.framework.common.utils;

/**
 * The song conversions under this package's name; see
 * {@link com.zaltatro.ktv.framework.common.util.SongConverter}.
 */
public class SongConverter extends com.zaltatro.ktv.framework.common.util.SongConverter {

	private SongConverter() {
	}
}
