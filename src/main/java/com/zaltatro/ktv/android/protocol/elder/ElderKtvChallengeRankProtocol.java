/*
 * Defines the shape of a ranking reply: a status, an error code and message, the user's own entry
 * in mine, and the ranked entries in list.
 */
package com.zaltatro.ktv.android.protocol.elder;

import com.zaltatro.fanxing.base.entity.PtcBaseEntity;
import com.zaltatro.ktv.android.elder.ktv.entity.ElderKtvChallengeRankItem;

import java.util.List;

public class ElderKtvChallengeRankProtocol {
    
    public static class ElderKtvChallengeRankResult implements PtcBaseEntity {
        
        public int status;
        
        public int error_code;
        
        public String error;
        
        public ElderKtvChallengeRankItem mine;
        
        public List<ElderKtvChallengeRankItem> list;
        
    }
}
