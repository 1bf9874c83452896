/*
 * Connects the recording screen to hardware broadcasts. KtvKMControllerReceiver listens for two
 * actions. Key events arrive with a KEYEVENT code, and each code is turned into a fragment call or
 * a KeyEventMessage posted on EventBus. Requests arrive with an HW_REQUEST_TYPE, and each known
 * type is answered with a broadcast on the respond action whose HW_RESPOND_TYPE repeats that type.
 * The fragment also calls the public methods directly to announce the start and end of a song,
 * readiness, and delayed time reports. The fragment is held only weakly, and register must be
 * paired with unregister.
 */
package com.zaltatro.ktv.android.record.helper2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.IntentUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.log.KtvLogger;
import com.zaltatro.ktv.android.common.log.TaskScheduler;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.event.KeyEventMessage;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.AudioScoreService;
import com.zaltatro.ktv.utils.click.ClickFilter;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * K歌机逻辑辅助类
 */
public class RecordKMachineHelper {

    /**
     * 接受K歌机广播
     */
    public static class KtvKMControllerReceiver extends BroadcastReceiver {
        /**
         * Weak, so a registered receiver does not keep a closed fragment in memory; when it has
         * been cleared, broadcasts are ignored.
         */
        private WeakReference<RecordFragment> fragmentRef;

        public KtvKMControllerReceiver(RecordFragment recordFragment) {
            this.fragmentRef=new WeakReference<RecordFragment>(recordFragment);
        }

        /**
         * Both actions share one receiver, and onReceive tells them apart by the intent action.
         */
        public void register() {
            IntentFilter intent = new IntentFilter();
            intent.addAction("com.zaltatro.hw.adv.bt.keyevent");
            intent.addAction("com.zaltatro.hw.action.s.request");
            BroadcastHelper.registerReceiver(this,intent);
        }

        public void unregister() {
            BroadcastHelper.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            RecordFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            // Nothing is handled while the fragment asks to ignore remote keys or reports that it
            // is not alive. This includes request broadcasts, which then get no response.
            if (fragment.ignoreRemoteKeys || !fragment.isAlive()) {
                return;
            }
            String action = intent.getAction();


            if ("com.zaltatro.hw.adv.bt.keyevent".equals(action)) {
                int eventcode = IntentUtils.getIntExtra(intent,
                        "KEYEVENT", 0);
                // A missing KEYEVENT reads as 0, which no case matches, so the broadcast is
                // ignored.
                switch (eventcode) {
                    // Codes 10, 11, 2 and 8 go through sendKeyMessage, which may show the volume
                    // popup or a toast before posting.
                    case 10:
                        sendKeyMessage(fragment,new KeyEventMessage(10));
                        break;
                    case 11:
                        sendKeyMessage(fragment,new KeyEventMessage(11));
                        break;
                    case 12:
                        fragment.onPlayerResumed();
                        break;
                    case 13:
                        fragment.pauseFromHelper();
                        break;
                    case 44:
                        fragment.resumeRecord();
                        fragment.finish();
                        break;
                    case 2:
                        sendKeyMessage(fragment, new KeyEventMessage(2));
                        break;
                    case 3:
                        // Code 3 posts directly, so it skips the record-helper check and the
                        // volume popup or toast.
                        EventBus.getDefault().post(new KeyEventMessage(3));
                        break;
                    case 8:
                        sendKeyMessage(fragment,new KeyEventMessage(8));
                        break;
                    case 6:
                        // When ClickFilter.isFastClick(1000) reports true, the whole broadcast is
                        // dropped and recording is not reset.
                        if (ClickFilter.isFastClick(1000)) {
                            return;
                        }
                        KtvLogger.debug("RecordKMachineHelper", "遥控重唱");
                        //遥控重唱
                        fragment.resetRecording();
                        break;
                    case 4:
                        fragment.setPracticeFlag(true);
                        if (fragment.getRecordManager() != null) {
                            // Cycles the play type through 0, 1, 2. For example, 2 becomes (2 + 1)
                            // % 3 = 0. The practice flag is set even when there is no record
                            // manager.
                            int playType = (fragment.getRecordManager().getPlayType() + 1) % 3;
                            fragment.getRecordManager().setPlayType(playType);
                        }
                        break;
                    case 85:
                        // Play state 5 resumes and 6 pauses; any other state does nothing.
                        // respondKeyState reads the same states.
                        if (AudioScoreService.getInstance().getPlayState() == 5) {
                            fragment.onPlayerResumed();
                        } else if (AudioScoreService.getInstance().getPlayState() == 6) {
                            fragment.pauseFromHelper();
                        }
                        break;
                    default:
                        break;
                }
            } else if ("com.zaltatro.hw.action.s.request".equals(action)) {
                // A missing type reads as 0, and unknown types fall through the switch without any
                // response.
                int requestType = IntentUtils.getIntExtra(intent, "HW_REQUEST_TYPE", 0);
                switch (requestType) {

                    case 102:
                        respondLyricId(fragment);
                        break;
                    case 105:
                        respondScore(fragment);
                        break;
                    case 103:
                       respondTimes(fragment);
                        break;
                    case 104:
                        respondPlayState(fragment);
                        break;
                    case 101:
                        respondKeyState();
                        break;
                }
            }
        }

        /** 发送按键事件 */
        private void sendKeyMessage(RecordFragment fragment, KeyEventMessage keyEventMessage) {
            // With no record helper the key is dropped completely, and no event is posted.
            if (null != fragment.getRecordHelper()) {
                // The volume popup is offered only when neither a recording nor a chorus recording
                // is running; otherwise a toast says volume changes are disabled. The event is
                // posted in both cases.
                if (!fragment.isRecording() && !fragment.isChorusRecord()) {
                    fragment.getRecordHelper().prepareVolumePopup(fragment, true);
                } else {
                    ToastUtils.show(KGCommonApplication.getContext(), R.string.ktv_record_volume_disabled_tip);
                }
                EventBus.getDefault().post(keyEventMessage);
            }
        }

        /**
         * Answers type 104 with the record manager's play type, the value that key 4 cycles, or -1
         * when there is no manager.
         */
        private void respondPlayState(RecordFragment fragment) {
            int state=-1;
            if (null != fragment.getRecordManager()) {
                state = fragment.getRecordManager().getPlayType();
            }
            Intent playStateIntent = new Intent();
            playStateIntent .setAction("com.zaltatro.hw.action.t.respond");
            playStateIntent .putExtra("HW_RESPOND_TYPE",104);
            playStateIntent .putExtra("state", state);
            BroadcastHelper.sendBroadcast(playStateIntent );
        }

        /** 响应 按键信息 */
        private void respondKeyState() {
            // Maps play state 5 to 1 and 6 to 0. Any other state gives -1.
            int state=-1;
            if(AudioScoreService.getInstance().getPlayState() == 5){
                state = 1;
            }else if(AudioScoreService.getInstance().getPlayState() == 6){
                state = 0;
            }
            sendRespond(state);
        }

        /** 发送响应广播 */
        private void sendRespond(int state) {
            // Type 101 carries just a state. It is shared by respondKeyState, respondReady (1) and
            // respondNotReady (0).
            Intent respondIntent = new Intent();
            respondIntent.setAction("com.zaltatro.hw.action.t.respond");
            respondIntent.putExtra("HW_RESPOND_TYPE",101);
            respondIntent.putExtra("state", state);
            BroadcastHelper.sendBroadcast(respondIntent);
        }

        private void respondLyricId(RecordFragment fragment) {
            //响应 歌词 id
            Intent lyricIntent = new Intent();
            lyricIntent.setAction("com.zaltatro.hw.action.t.respond");
            lyricIntent.putExtra("HW_RESPOND_TYPE",102);
            // The lyric id is the fragment's song source. The song extras that follow are always
            // filled: -1 and empty strings when there is no SongInfo.
            lyricIntent.putExtra("LYRICID", fragment.getSongSource());
            putSongInfo(lyricIntent, fragment.getSongInfo());
            BroadcastHelper.sendBroadcast(lyricIntent);
        }

        private void respondTimes(RecordFragment fragment) {
            //响应录音时间
            long totalTime = fragment.getRecordTime();
            // CURRENT_TIME is taken from the practice base time and COUNT_TIME from the record
            // time. LYRIC_ADJUST carries the song key, widened to long.
            long recordTime = fragment.getPracticeBaseTime();
            long lyricAdjust = fragment.getSongKey();
            LogUtils.debug("RecordKMachineHelper","totalTime:"+totalTime+" recordTime:"+recordTime+" adjust:"+lyricAdjust);

            Intent countIntent= new Intent();
            countIntent.setAction("com.zaltatro.hw.action.t.respond");
            countIntent.putExtra("HW_RESPOND_TYPE",103);
            countIntent.putExtra("COUNT_TIME", totalTime);
            countIntent.putExtra("CURRENT_TIME", recordTime);
            countIntent.putExtra("LYRIC_ADJUST", lyricAdjust);
            BroadcastHelper.sendBroadcast(countIntent);
        }

        /** 延迟响应录音时间 */
        public void respondTimesDelayed(final RecordFragment fragment) {
            // Runs about 1000 ms later and is skipped if the fragment is no longer alive by then.
            // The runnable holds the fragment strongly until it runs.
            TaskScheduler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!fragment.isAlive()){
                        return;
                    }
                    respondTimes(fragment);
                }
            },1000L);
        }

        /** 发送歌曲完成判断广播 */
        public void notifySingFinish(RecordFragment fragment) {
            // The finish broadcast always has RET 1 and the song extras. It is followed by a
            // separate score response of type 105.
            Intent intent = new Intent();
            intent.setAction("com.zaltatro.hw.action.t.sing.finish");
            intent.putExtra("RET", 1);
            putSongInfo(intent, fragment.getSongInfo());
            BroadcastHelper.sendBroadcast(intent);

            respondScore(fragment);
        }

        /** 广播开始演唱歌曲 */
        public void notifySingStart(RecordFragment fragment) {
            Intent intent = new Intent();
            intent.setAction("com.zaltatro.hw.action.t.sing.start");
            intent.putExtra("LYRICID", fragment.getSongSource());
            putSongInfo(intent, fragment.getSongInfo());

            BroadcastHelper.sendBroadcast(intent);
        }

        /** 在intent中添加歌曲信息 */
        private void putSongInfo(Intent intent, SongInfo songInfo) {
            //SONGID
            intent.putExtra("SONGID", songInfo == null ? -1 : songInfo.getSongId());
            //HASHKEY
            intent.putExtra("HASHKEY", songInfo == null ? "" : songInfo.getHashKey());
            //SONGNAME
            intent.putExtra("SONGNAME", songInfo == null ? "" : songInfo.getSongName());
            //SIGERNAME
            intent.putExtra("SIGERNAME", songInfo == null ? "" : songInfo.getSingerName());
        }

        /**
         * 响应未就绪
         */
        public void respondNotReady() {
            // Sends type 101 with state 0, the same value respondKeyState gives for play state 6.
            sendRespond(0);
        }

        /**
         * 响应就绪
         */
        public void respondReady() {
            sendRespond(1);
        }

        /**
         * 响应得分情况
         */
        public void respondScore(RecordFragment fragment) {
            // The defaults go out when the fragment has no score delegate: average "0.0", total
            // "0", rank "".
            float avg = 0;
            String rank = "";
            int totalScore = 0;
            SongScoreDelegate songScceHelper = fragment.getRecordHelper2();
            if(songScceHelper !=null){
                avg = songScceHelper.getAverageScore();
                totalScore = songScceHelper.getTotalScore();
                rank = songScceHelper.getRank();
            }

            // Every score value is sent as a String, so an average of 87.5f arrives as "87.5".
            // CALORIE is always "0.0".
            Intent intent = new Intent();
            intent.setAction("com.zaltatro.hw.action.t.respond");
            intent.putExtra("HW_RESPOND_TYPE", 105);
            //CALORIE
            intent.putExtra("CALORIE", String.valueOf(0f));
            //AVERAGE
            intent.putExtra("AVERAGE", String.valueOf(avg));
            //TOTALSCORE
            intent.putExtra("TOTALSCORE", String.valueOf(totalScore));
            //RANK
            intent.putExtra("RANK", rank);
            BroadcastHelper.sendBroadcast(intent);
        }

    }
}
