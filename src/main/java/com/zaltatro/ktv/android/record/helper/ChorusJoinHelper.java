package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;

/**
 * Joins a chorus from a song's chorus list (see ChorusRecordHelper).
 */
public class ChorusJoinHelper extends ChorusRecordHelper {

    public ChorusJoinHelper(boolean checkOpus) {
        super(checkOpus);
    }

    public void join(Context context, Fragment fragment, ChorusOpusInfo opusInfo) {
        startChorus(context, fragment, opusInfo);
    }
}
