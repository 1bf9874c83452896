package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;

/**
 * Loads a chorus opus and goes on to its recording once the app guide is done
 * (see ChorusRecordHelper).
 */
public class ChorusLoader extends ChorusRecordHelper {

    public ChorusLoader(boolean checkOpus) {
        super(checkOpus);
    }

    public void loadChorusOpus(Context context, Fragment fragment, ChorusOpusInfo opusInfo) {
        startChorus(context, fragment, opusInfo);
    }
}
