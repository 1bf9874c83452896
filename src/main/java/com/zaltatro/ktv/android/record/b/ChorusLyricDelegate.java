/*
 * Binds the chorus lyric view on the recording screen and keeps the segments built for one
 * recording. initView must run before showLyric. showLyric styles played lyrics grey and sets both
 * singers' avatars, the other singer's only when setOpusInfo has supplied a chorus player.
 * buildRecordParam fills the delegate's section and mute-interval lists through
 * ChorusLyricDataHelper, makes sure a lyric entity exists, and returns the RecordParam built from
 * those lists.
 */
package com.zaltatro.ktv.android.record.b;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.Section;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.framework.common.entity.Interval;
import com.zaltatro.ktv.framework.common.entity.RecordParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 合唱歌词代理
 */
public class ChorusLyricDelegate extends BaseDelegate {

    private KtvNewLyricView lyricView;//歌词
    private ImageView avatarView;//头像
    // 分段集合
    private List<Section> sections = new ArrayList<Section>();
    // 合唱歌词实体
    private ChorusLyricEntity lyricEntity;
    // 伴唱2静音分段
    private List<Interval> accompany2MuteIntervals = new ArrayList<Interval>();
    // 录制静音分段
    private List<Interval> recordMuteIntervals = new ArrayList<Interval>();
    // 合唱作品信息
    private ChorusOpusInfo opusInfo;

    public ChorusLyricDelegate(KtvBaseFragment fragment) {
        super(fragment);
    }

    public void setOpusInfo(ChorusOpusInfo opusInfo) {
        this.opusInfo = opusInfo;
    }

    public void initView(View view) {
        lyricView = (KtvNewLyricView) view.findViewById(R.id.ktv_record_lyric);
        avatarView = (ImageView) view.findViewById(R.id.b75);
    }

    public void showLyric(ArrayList<ChorusRecordDepartEntity> chorusLyricLst) {
        lyricView.setShowPlayedColor(true);
        lyricView.setPlayedColor(Color.parseColor("#999999"));
        lyricView.setChorusLyricLst(chorusLyricLst);
        lyricView.setMeBitmapUrl(AccountManager.getHeadImg());
        if (opusInfo != null && opusInfo.getChorusPlayer() != null) {
            lyricView.setOtherBitmapUrl(opusInfo.getChorusPlayer().getHeadImg());
        }
    }

    /**
     * 创建合唱参数并保存分段
     */
    public RecordParam buildRecordParam(ArrayList<ChorusRecordDepartEntity> departList, long micStartMs, String destPath, String accompanyPath, String accompany2Path) {
        // The three lists are created once per delegate and buildLyricSegments appends to them, so
        // each call adds to what earlier calls produced.
        ChorusLyricDataHelper.buildLyricSegments(departList, micStartMs, sections, accompany2MuteIntervals, recordMuteIntervals);
        // This runs after segment building so that an entity created here receives the sections
        // just filled.
        ensureLyricEntity();
        return ChorusLyricDataHelper.createRecordParam(destPath, accompanyPath, accompany2Path, accompany2MuteIntervals, recordMuteIntervals);
    }

    private void ensureLyricEntity() {
        // An entity supplied through setLyricEntity is kept as it is. Only when none exists is one
        // built, with status 0 and the delegate's sections list as its tags.
        if (lyricEntity == null) {
            lyricEntity = new ChorusLyricEntity();
            lyricEntity.setStatus(0);
            lyricEntity.setTags(sections);
        }
    }

    public void setLyricEntity(ChorusLyricEntity lyricEntity) {
        this.lyricEntity = lyricEntity;
    }

    public ChorusLyricEntity getLyricEntity() {
        return lyricEntity;
    }
}
