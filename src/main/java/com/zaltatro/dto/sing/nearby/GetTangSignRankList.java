/*
 * Holds a single TangSignRankEntity under myRegister and a list of them under
 * tangRegisterTotalList, with plain accessors and no derived values.
 */
package com.zaltatro.dto.sing.nearby;

import java.util.List;

public class GetTangSignRankList {

    private TangSignRankEntity myRegister;
    /**
     * Null until set; nothing in this class checks whether the myRegister entry also appears in
     * this list.
     */
    private List<TangSignRankEntity> tangRegisterTotalList;

    public TangSignRankEntity getMyRegister() {
        return myRegister;
    }

    public void setMyRegister(TangSignRankEntity myRegister) {
        this.myRegister = myRegister;
    }

    public List<TangSignRankEntity> getTangRegisterTotalList() {
        return tangRegisterTotalList;
    }

    public void setTangRegisterTotalList(List<TangSignRankEntity> tangRegisterTotalList) {
        this.tangRegisterTotalList = tangRegisterTotalList;
    }
}
