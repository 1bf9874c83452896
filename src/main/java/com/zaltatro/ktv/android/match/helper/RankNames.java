/*
 * Turns a one-based rank index into its name from the rank_names string array resource.
 */
package com.zaltatro.ktv.android.match.helper;

import android.content.Context;

import com.zaltatro.ktv.ResourceIds;

public class RankNames {
    
    public static String getRankName(Context ctx, int kimChiRankIndex) {
        // A null context or an index of zero or below yields an empty string.
        if (ctx == null||kimChiRankIndex<=0) {
            return "";
        }
        String[] rankNames=ctx.getResources().getStringArray(ResourceIds.KtvStringRes.rank_names);
        // Index 1 reads element 0; indexes past the array end also yield an empty string.
        return kimChiRankIndex-1<rankNames.length?rankNames[kimChiRankIndex-1]:"";
        
    }

}
