/*
 * Holds paging values (total item count, page index and page size) in public mutable fields set by
 * the constructor.
 */
package com.zaltatro.ktv.android.zone.model;

import com.zaltatro.ktv.android.common.entity.BaseEntity;

public class PageParams extends BaseEntity {
	public int totalCount;
	public int pageIndex;
	public int pageSize;

	public PageParams(int totalCount, int pageIndex, int pageSize) {
		this.totalCount = totalCount;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}
}
