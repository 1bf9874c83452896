/*
 * Declares the chorus-opus storage calls as abstract methods for a subclass to implement. Single
 * opuses are addressed by long opus id, and lists by int song id or by downloaded state.
 */
package com.zaltatro.ktv.base;

import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import java.util.List;

/**
 * What the host sees of the module's ChorusOpusDao (handed out by KtvTargetManager).
 */
public abstract class ChorusOpusDao2 {

	/**
	 * Returns a boolean, while the insert and update calls return an int.
	 */
	public abstract boolean syncChorusOpusInfo(ChorusOpus opusInfo);

	public abstract int insertChorusOpusInfo(ChorusOpus opusInfo);

	public abstract int updateChorusOpusInfo(ChorusOpus opusInfo);

	public abstract List<ChorusOpus> queryDownloadedChorusOpusList();

	public abstract ChorusOpus queryChorusOpusInfoByOpusId(long opusid);

	public abstract List<ChorusOpus> queryChorusOpusListBySongId(int songid);

	public abstract boolean deleteDownloadedChorusByOpusId(long opusid);

	public abstract int updateChorusOpusLocalStatus(long opusid, boolean save);
}
