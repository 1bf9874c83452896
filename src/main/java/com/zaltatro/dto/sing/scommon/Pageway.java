/*
 * Integer codes for two paging modes: 0 selects paging by page size and 1 selects paging by
 * cursor.
 */
package com.zaltatro.dto.sing.scommon;

public interface Pageway {
	int PAGESIZE = 0;
	int CURSOR = 1;
}
