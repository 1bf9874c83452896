// Stand-in for the host app's com.zaltatro.common.filemanager.dao.KGFileDao (the host app is not part of this project).
package com.zaltatro.common.filemanager.dao;

public class KGFileDao {
	public static com.zaltatro.common.filemanager.entity.KGFile findByName(java.lang.Object obj, java.lang.Object obj2) {
		return null;
	}
}
