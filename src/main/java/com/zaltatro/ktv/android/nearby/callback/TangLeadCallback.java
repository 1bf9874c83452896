package com.zaltatro.ktv.android.nearby.callback;

import com.zaltatro.dto.sing.nearby.GetTangLeadOpusInfo;
import com.zaltatro.dto.sing.nearby.TangLeadOpusEntity;

/**
 * Receives results for a lead opus and its info; onLoadFailed reports whether the failure came
 * from the network.
 */
public interface TangLeadCallback {
    public default void onLeadOpusLoaded(TangLeadOpusEntity entity) {
    }

    public default void onLoadFailed(boolean netError) {
    }

    public default void onLeadOpusInfoLoaded(GetTangLeadOpusInfo data) {
    }

    /**
     * Same as onOpusResult, plus a flag telling whether the result belongs to a new version.
     */
    public default void onOpusResultWithVersion(int opusId, String result, boolean isNewVersion) {
    }

    public default void onOpusResult(int opusId, String result) {
    }

    public default void onOpusExtraResult(int opusId, String result) {
    }

    /** The page's opus list and lead-song state arrived. */
    void onInfoLoaded(GetTangLeadOpusInfo info);

    void onLoadFailed(int errorCode, String errorMsg);

    /** The lead song was changed to entity. */
    void onEntityLoaded(TangLeadOpusEntity entity);

    /** Changing the lead song failed. */
    void onRequestFailed(int errorCode, String errorMsg);

    /** The visibility setting was saved (isInvisible as asked). */
    void onLoadingChanged(boolean isInvisible);

    /** Saving the visibility setting failed; isInvisible is what was asked, so it can be undone. */
    void onLoadFailedWithRetry(int errorCode, String errorMsg, boolean isInvisible);
}
