/*
 * Declares the lyric storage calls as abstract methods for a subclass to implement. Lyrics are
 * found by song hash, either alone or together with a lyric id.
 */
package com.zaltatro.ktv.base;

import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import java.util.List;

/**
 * What the host sees of the module's LyricDao (handed out by KtvTargetManager).
 */
public abstract class BaseDao2 {

	public abstract List<LyricInfo> queryAllLyricBySongHash(String songHash);

	public abstract int syncLyricInfo(LyricInfo lyricInfo);

	public abstract LyricInfo queryDefaultLyric(String songHash);

	public abstract LyricInfo queryInUseLyric(String songHash);

	public abstract long insert(LyricInfo lrcInfo);

	public abstract int update(LyricInfo lrcInfo);

	/**
	 * There are two delete overloads: one by row id, the other by song hash plus lyric id.
	 */
	public abstract int delete(int _id);

	public abstract int delete(String songHash, String lyricId);

	public abstract LyricInfo queryLyricBySongHashAndLyricId(String songHash, String lyricId);
}
