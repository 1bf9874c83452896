/*
 * Chorus variant of the accompaniment prepare page. On entry it fetches the opus's append info for
 * a lyric id, offset and token, downloads and parses that lyric, then adds a
 * ChorusDepartMainFragment child that receives the lyric and chorus player. A bad append-info
 * result or a failed lyric step restarts the fetch once before a toast. A protocol failure only
 * shows its message. A ChorusDepartListResult event puts the chosen parts, offset and lyric id
 * into the arguments and opens RecordFragment. Download events for the accompaniment or vocal hash
 * refresh the shared download state.
 */
package com.zaltatro.ktv.android.record.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmDataTracker;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentNavigator;
import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.opus.OpusAppendInfo;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricLoadResult;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.event.download.KtvDownloadEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.OpusAppendInfoProtocol;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.song.LyricDownloader;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.StringUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;

@ModuleVersion(value = 262012177)
public class ChorusAccompanyPrepareFramgent extends AccompanyPrepareFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private String lyricId;
    private LyricData lyricData;
    private ChorusDepartMainFragment departFragment;
    /**
     * Taken from the append info's lyric entry and used in the lyric cache key. It reaches
     * RecordFragment only when nonzero.
     */
    private long adjustOffset = 0l;

    /**
     * Runs only after a lyric has been parsed into lyricData, so the depart child built in
     * setCoverImage always receives a lyric.
     */
    private void onLyricLoaded() {
        actionText.setVisibility(View.VISIBLE);
        prepareHelper.refreshState();
        prepareHelper.refreshButtons();
        setCoverImage();
    }

    @Override
    protected void updateTitle() {
        titleText.setText("合唱分段");
        subtitleText.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.GONE);
    }

    private void setCoverImage() {
        Bundle bundle = new Bundle();
        departFragment = new ChorusDepartMainFragment();
        // The child gets the chorus player, lyric id and parsed lyric through its arguments.
        // commitAllowingStateLoss lets the add go through even after state was saved, at the cost
        // of losing it on restore.
        bundle.putParcelable("chorusPlayerOriginator", chorusOpusInfo.getChorusPlayer());
        bundle.putString("lyricID", lyricId);
        bundle.putParcelable("lyricData", lyricData);
        departFragment.setArguments(bundle);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.ktv_chorus_depart_fragment_container, departFragment);
        ft.commitAllowingStateLoss();

    }

    @Override
    protected void onChorusClick(View v) {
    	
   	 // Until both lyricData and lyricId are set, a click only shows a toast. After that it goes to
   	 // the depart child, but only once that child is attached.
   	 if(lyricData==null||TextUtils.isEmpty(lyricId)){
			ToastUtils.showMessage(KGCommonApplication.getContext(),"歌词加载失败，请退出重试");
			return ;
		}else{
			if(departFragment!=null&&departFragment.isAdded()){
				departFragment.onClick(v);
			}
		}
    }


    @Override
    protected void reportEnter(SongInfo info) {
        super.reportEnter(info);
        // The download state is prepared before the lyric fetch starts; true marks this as the
        // first attempt.
        if (prepareHelper != null) {
            prepareHelper.startPrepare();
        }
        updateFeatureState(true);
    }

    // 获取合唱歌词信息
    private void updateFeatureState(final boolean isReTry) {
        // Without chorus opus info there is no opus id to ask for, so no lyric is loaded and the
        // chorus click keeps showing the failure toast.
        if (chorusOpusInfo == null)
            return;

        OpusAppendInfoProtocol opusUtils = new OpusAppendInfoProtocol(activity);
        opusUtils.loadAppendInfo(chorusOpusInfo.getOpusId(), new OpusAppendInfoProtocol.Callback() {
            @Override
            public void onSuccess(OpusAppendInfo info) {
                // 获取成功
                if (info == null || info.getOpusLrc() == null) {
                    onLyricFailed(isReTry, "加载歌词信息失败");
                    return;
                }

                adjustOffset = info.getOpusLrc().getAjust();
                lyricId = String.valueOf(info.getOpusLrc().getLrcId());

                // The cache key combines the song hash, song id, lyric id and offset; the token
                // from the append info goes with the download request.
                LyricDownloader.downloadLyric(activity, LyricDownloader.buildLyricKey(chorusOpusInfo.getSongHash(), chorusOpusInfo.getSongId(), lyricId,
                        adjustOffset), info.getOpusLrc().getToke(), new LyricDownloader.Callback() {

                    @Override
                    public void onSuccess(String lyricSryFileName, String newLyricId) {
                        // A download that finishes after the fragment is gone is dropped, with no
                        // retry or toast.
                        if (!isAlive())
                            return;
                        // Three outcomes: null counts as a failure, a parsed lyric is kept, and a
                        // failed parse also deletes the downloaded file.
                        LyricLoadResult lyricResult = LyricManager.getInstance().loadLyric(lyricSryFileName);
                        if (lyricResult == null) {
                            onLyricFailed(isReTry, "歌词加载失败，请稍候重试");
                        } else if (!lyricResult.failed) {
                            lyricData = com.zaltatro.ktv.android.record.helper.LyricDataConverter.convert(
                                    lyricResult.lyric);
                            // The id returned by the downloader replaces the one from the append
                            // info, so the depart child and RecordFragment receive it.
                            lyricId = newLyricId;
                            onLyricLoaded();
                        } else {
                            onLyricFailed(isReTry, "歌词加载失败，请稍候重试");
                            FileUtils.deleteFile(lyricSryFileName);
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        onLyricFailed(isReTry, "歌词加载失败，请稍候重试.errorCode:" + errorCode);
                    }
                });

            }

            @Override
            public void onFail(int resultCode, String str, ProtocolError error) {
                ToastUtils.show(activity, str);
            }
        });
    }

    /**
     * isReTry true means the first attempt. The retry passes false, so there are at most two
     * fetches and the toast shows only after the second fails.
     */
    private void onLyricFailed(boolean isReTry, String warning) {
        if (isReTry) {
            updateFeatureState(false);
        } else {
            ToastUtils.showMessage(KGCommonApplication.getContext(), warning);
        }
    }

    public void onEventMainThread(com.zaltatro.ktv.android.record.request.ChorusDepartListResult event) {
        // 合唱录制开始统计
        KtvStatistics.onEventWithValue(activity, "ktv_record_start", "1");
        ApmDataTracker.getInstance().setFlag(ApmDataEnum.CHORUS_RECORD_ENTER, true);
        ApmDataTracker.getInstance().startTiming(ApmDataEnum.CHORUS_RECORD_ENTER, -2L);// 开始记录加载伴奏文件到录制页面时间
        ArrayList<ChorusRecordDepartEntity> departs = event.departs;
        // These values are written into the page's own arguments, which are then handed to
        // RecordFragment.
        arguments.putParcelableArrayList(KtvIntent.CHORUS_RECORD_DEPARTS, departs);
        // A zero offset leaves any LYRIC_ADJUST_OFFSET already in arguments untouched.
        if (adjustOffset != 0)
            arguments.putLong(KtvIntent.LYRIC_ADJUST_OFFSET, adjustOffset);
        arguments.putString("lyricID", lyricId);
        FragmentNavigator.startFragment(RecordFragment.class, arguments, true, true, false);
    }

    public void onEventMainThread(KtvDownloadEvent event) {
        KtvDownloadInfo newDownloadInfo = event.getDownloadInfo();
        if (newDownloadInfo != null) {
            String newHash = newDownloadInfo.getDownloadItem().getHash();
            // Only downloads whose hash matches the accompaniment's best hash or the vocal opus
            // hash are taken; any other download is ignored.
            boolean isChorusPlayerDown = StringUtils.isSame(songInfo.getBestHash(), newHash);
            boolean isChorusSingerDown = StringUtils.isSame(vocalOpusHash, newHash);
            if (isChorusPlayerDown || isChorusSingerDown) {
                // Stored even while paused so the state is current later; the helper is refreshed
                // only while the page is active and alive.
                downloadInfo = newDownloadInfo;
                if (!paused && isAlive() && prepareHelper != null) {
                    prepareHelper.updateDownloadInfo(newDownloadInfo);
                }
            }
        }
    }

    @Override
    public boolean isChorus() {
        return true;
    }

}
