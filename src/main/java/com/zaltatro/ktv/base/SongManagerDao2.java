/*
 * Declares the song storage calls as abstract methods for a subclass to implement. Songs are
 * addressed by int id, by hash key, or by song and singer name.
 */
package com.zaltatro.ktv.base;

import com.zaltatro.ktv.framework.common.entity.SongInfo;
import java.util.List;

/**
 * What the host sees of the module's SongManagerDao (handed out by KtvTargetManager).
 */
public abstract class SongManagerDao2 {

	public abstract List<SongInfo> queryAllSong();

	public abstract SongInfo querySongById(int id);

	/**
	 * The song name comes first and the singer second, the reverse of the order in the method
	 * name.
	 */
	public abstract SongInfo querySongInfoBySingerAndSongName(String currentName, String singerName);

	public abstract int syncSongInfo(SongInfo song);

	public abstract long insert(SongInfo song);

	public abstract void updateTime(String hashKey);

	public abstract void updateDownloadId(String hashKey, int downloadId);

	public abstract void deleteDownloadId(List<String> hashKeys);

	public abstract void deleteDownloadId(String hashKey);

	public abstract int update(SongInfo song);

	public abstract int delete(int id);
}
