package com.zaltatro.ktv.android.record.delegate;

import android.view.View;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.record.b.ChorusLyricDelegate;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

import java.util.ArrayList;

/**
 * The chorus data of the record page: the opus joined, its part tags (who sings which lines),
 * the parts worked out for this take, and the record parameters (which track is muted when)
 * made from them.
 */
public class ChorusDelegate {

    private final ChorusLyricDelegate lyricDelegate;
    private ChorusOpusInfo chorusOpusInfo;
    private ArrayList<ChorusRecordDepartEntity> departEntities;

    public ChorusDelegate(KtvBaseFragment fragment) {
        lyricDelegate = new ChorusLyricDelegate(fragment);
    }

    public void bindView(View view) {
        lyricDelegate.initView(view);
    }

    public void setChorusOpusInfo(ChorusOpusInfo chorusOpusInfo) {
        this.chorusOpusInfo = chorusOpusInfo;
        lyricDelegate.setOpusInfo(chorusOpusInfo);
    }

    public ChorusOpusInfo getChorusOpusInfo() {
        return chorusOpusInfo;
    }

    public void setChorusLyric(ChorusLyricEntity lyricEntity) {
        lyricDelegate.setLyricEntity(lyricEntity);
    }

    /** The part tags of the opus (from its chorus lyric). */
    public ChorusLyricEntity getDepartData() {
        return lyricDelegate.getLyricEntity();
    }

    /** The chorus lyric as it goes with the finished take. */
    public ChorusLyricEntity getChorusData() {
        return lyricDelegate.getLyricEntity();
    }

    public void setDepartEntities(ArrayList<ChorusRecordDepartEntity> departEntities) {
        this.departEntities = departEntities;
        if (departEntities != null) {
            lyricDelegate.showLyric(departEntities);
        }
    }

    public ArrayList<ChorusRecordDepartEntity> getDepartEntities() {
        return departEntities;
    }

    /**
     * The record parameters of the take: the parts shifted by the lyric adjust, the voice written
     * to the record path over the accompaniment, the partner's track (chorus extra) muted where the
     * user sings.
     */
    public RecordParam createRecordParam(ArrayList<ChorusRecordDepartEntity> departs, long lyricAdjust, String recordPath,
                                         String accompanyPath, String chorusExtra) {
        return lyricDelegate.buildRecordParam(departs, lyricAdjust, recordPath, accompanyPath, chorusExtra);
    }
}
