/*
 * Holds a list of boxed Integer player ids. The list is null until set and is stored by reference,
 * not copied.
 */
package com.zaltatro.dto.sing.friend;

import java.util.List;

public class SMultiFocus {
	private List<Integer> successFocusPlayerIdList;

    public List<Integer> getSuccessFocusPlayerIdList() {
        return successFocusPlayerIdList;
    }

    public void setSuccessFocusPlayerIdList(List<Integer> successFocusPlayerIdList) {
        this.successFocusPlayerIdList = successFocusPlayerIdList;
    }

    
}
