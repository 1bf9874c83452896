// Stand-in for the host app's com.zaltatro.framework.database.dao.RecentSingDao (the host app is not part of this project).
package com.zaltatro.framework.database.dao;

public class RecentSingDao {
	public static java.lang.String getRecentSongName(long value, int value2) {
		return "";
	}
}
