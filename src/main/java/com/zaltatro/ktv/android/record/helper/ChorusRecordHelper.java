package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.ktv.android.record.entity.RecordType;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.record.activity.ChorusRecordLauncher;

/**
 * Starts the chorus recording on someone else's opus from a list: the opus status is checked
 * (when asked at construction) and the song loaded by {@link ChorusRecordLauncher}, which then
 * opens the chorus prepare page. The list tells where the click came from and at which position.
 */
public class ChorusRecordHelper {

    /** Whether the opus status is checked before recording (an existing opus to join). */
    protected final boolean checkOpus;
    protected int position = -1;
    protected int source = -1;
    protected int fromType = -1;
    protected int from = -1;

    public ChorusRecordHelper(boolean checkOpus) {
        this.checkOpus = checkOpus;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSource(RecordType source) {
        this.source = source == null ? -1 : source.getCode();
    }

    public int getSource() {
        return source;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void startChorus(Context context, Fragment fragment, ChorusOpusInfo opusInfo) {
        if (opusInfo == null) {
            return;
        }
        Context ctx = context != null ? context : (fragment != null ? fragment.getActivity() : null);
        if (ctx == null) {
            return;
        }
        ChorusRecordLauncher launcher = new ChorusRecordLauncher(ctx);
        launcher.setFragmentPage(fromType >= 0 ? fromType : source);
        launcher.setComeFrom(from >= 0 ? from : source);
        launcher.startChorusRecord(opusInfo.getSongId(), (int) opusInfo.getOpusId(), checkOpus ? 1 : 0, 0,
                null, position >= 0 ? String.valueOf(position) : null);
    }

    public void openChorusRecord(Context context, Fragment fragment, ChorusOpusInfo opusInfo) {
        startChorus(context, fragment, opusInfo);
    }
}
