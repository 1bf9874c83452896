package com.zaltatro.ktv.android.nearby.callback;

import com.zaltatro.dto.sing.nearby.GetTangLeadOpusInfo;
import com.zaltatro.dto.sing.nearby.TangLeadOpusEntity;

/**
 * Receives results for a lead opus and its info; onLoadFailed reports whether the failure came
 * from the network.
 */
public interface TangLeadCallback {
    public void onLeadOpusLoaded(TangLeadOpusEntity entity);

    public void onLoadFailed(boolean netError);

    public void onLeadOpusInfoLoaded(GetTangLeadOpusInfo data);

    /**
     * Same as onOpusResult, plus a flag telling whether the result belongs to a new version.
     */
    public void onOpusResultWithVersion(int opusId, String result, boolean isNewVersion);

    public void onOpusResult(int opusId, String result);

    public void onOpusExtraResult(int opusId, String result);
}
