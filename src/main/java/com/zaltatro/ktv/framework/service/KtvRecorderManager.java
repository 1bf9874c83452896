/*
 * Wraps the base recorder as a process-wide singleton that records into numbered temp files beside
 * the destination and tracks them as FileSegment entries. Each start or prepare call validates the
 * accompaniment, points the base recorder at a fresh temp path chosen under lock, and hands that
 * path to the base class. Part stops move the open segment onto the list. A full stop renames a
 * lone segment to the destination, then deletes the temp files of non-accompany segments. Merges
 * snapshot the list, prepend a source segment and report progress to one listener. PlaybackArbiter
 * calls and askStop coordinate with other players, and effect calls go to an EffectController
 * created once the service binds.
 */
package com.zaltatro.ktv.framework.service;

import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.playback.PlaybackArbiter;
import com.zaltatro.common.playback.PlaybackState;
import com.zaltatro.common.player.kugouplayer.FileSegment;
import com.zaltatro.common.player.kugouplayer.MediaMerge;
import com.zaltatro.common.player.kugouplayer.RecordController;
import com.zaltatro.common.player.recorder.BaseRecorderManager;
import com.zaltatro.common.player.recorder.RecorderCallback;
import com.zaltatro.common.player.recorder.RecorderCallbackStub;
import com.zaltatro.common.player.recorder.SegmentMerger;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.android.common.helper.KtvLog;

import java.io.File;
import java.util.ArrayList;

/**
 * 带效果录音服务的封装，支持以下功能：
  * 1. 带伴录音
  * 2. 无伴录音
  * 3. 支持多段录音
 */
public class KtvRecorderManager extends BaseRecorderManager {



    /**
     * These listeners are fed by playerCallback and askStop. Each is null until its setter runs,
     * and a null listener just drops the event.
     */
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private CompletionListener completionListener;
    private PreparedListener prepareListener;
    private RecordStartListener startListener;
    /**
     * Set by each merge call and read by that merge's callbacks at call time, so a newer merge
     * call redirects progress and completion of one still running.
     */
    private MergeProgressListener mergeListener;
    private AskStopListener askStopListener;
    
    /**
     * True from startKGRecord until stopKGRecord. While it is set, askStop routes to stopKGRecord
     * instead of the base stop.
     */
    private boolean kgRecordActive;

    /**
     * Keeps stopKGRecord from running twice. It starts false, so a first stopKGRecord with no
     * prior start still runs once.
     */
    private boolean stopped;

    private static volatile KtvRecorderManager instance = null;

    private String destPath = null;
    private String accompanyPath = null;
    private String accompanyPath2 = null;
    private String recordDir = null;
    /**
     * The temp file the base recorder actually writes to. destPath receives it only when
     * stopRecord finds exactly one listed segment.
     */
    private String currentRecordFile = null;

    /**
     * Suffix for the next temp file. nextTempPath post-increments it and clearTempFiles resets it
     * to 1.
     */
    private int tempIndex = 1;

    private FileSegment currentSegment = null;
    /**
     * Held by setRecordPaths, setRecordPathsWithSegment, applyRecordParam, flushCurrentSegment,
     * addSegment, nextTempPath and the merge snapshots. Java monitors are reentrant, so
     * nextTempPath can be called while the lock is already held.
     */
    private final Object lock = new Object();
    private int format = 0;

    private EffectController effectProcessor;

    /**
     * Changed only through setRecording. No start or stop method here sets it, yet askStop depends
     * on it.
     */
    private volatile boolean recording = false;

    // 用于外部录歌播放服务回调
    private RecorderCallback playerCallback =  new RecorderCallbackStub() {

        // Each forwarder calls super first, then passes the event on only if the matching listener
        // is set. Events arriving before a setter runs are lost.
        @Override
        public void onPrepared() throws RemoteException {
            super.onPrepared();
            if (prepareListener != null) {
                KtvLog.debug("KtvRecorderManager", "onPrepared");
                prepareListener.onPrepared();
            }
        }

        // There is no restart listener, so this event goes no further than the stub.
        @Override
        public void onRestart() throws RemoteException {
            super.onRestart();
        }

        @Override
        public void onStartRecord() throws RemoteException {
            super.onStartRecord();
            if (null != startListener) {
                KtvLog.debug("KtvRecorderManager", "onStartRecord");
                startListener.onRecordStart();
            }
        }

        @Override
        public void onCompletion() throws RemoteException {
            super.onCompletion();
            if (null != completionListener) {
                KtvLog.debug("KtvRecorderManager", "onCompletion");
                completionListener.onCompletion();
            }
        }

        @Override
        public void onError(int what, int extra) throws RemoteException {
            super.onError(what, extra);
            if (null != errorListener) {
                KtvLog.debug("KtvRecorderManager", "onError");
                errorListener.onError(what, extra);
            }
        }

        @Override
        public void onInfo(int what, int extra) throws RemoteException {
            super.onInfo(what, extra);
            if (null != infoListener) {
                KtvLog.debug("KtvRecorderManager", "onInfo");
                infoListener.onInfo(what, extra);
            }
        }

    };

    /**
     * Finished segments in merge order. stopRecord and clearTempFiles empty it, and the merge
     * methods drain it into their own copy.
     */
    private ArrayList<FileSegment> segments = new ArrayList<FileSegment>();

    /**
     * Double-checked lazy creation. The field is volatile, so the unsynchronized first read sees the
     * instance only after construction has finished.
     */
    public static KtvRecorderManager getInstance() {
        if (instance == null) {
            synchronized (KtvRecorderManager.class) {
                if (instance == null)
                    instance = new KtvRecorderManager();
            }
        }
        return instance;
    }

    /**
     * Until this runs with a bound playerService, effectProcessor stays null and every effect
     * method is a no-op.
     */
    @Override
    protected void onServiceBound() {
        super.onServiceBound();

        if (playerService != null)
            effectProcessor = new EffectController(playerService);
    }

    /**
     * Registering in the constructor lets the single instance receive service callbacks from the
     * moment it is created.
     */
    private KtvRecorderManager() {
        registerCallback(playerCallback);
    }

    /**
     * 清人声启动录制
     */
    @Override
    public void startRecord(String destPath, int format) {
        if (DebugLog.isDebug) {
            DebugLog.i("KtvRecorderManager", "startRecord > recordFile = " + destPath + ", format = " + format);
        }
        // Must run before super: it replaces the caller's path with a temp file, and super records
        // into currentRecordFile rather than destPath.
        this.setRecordPaths(null, destPath, format);
        registerEventBus();
        super.startRecord(currentRecordFile, format);
    }

    /**
     * 伴奏模式启动录制
     */
    @Override
    public void startRecord(String accompanyPath, String destPath, int format) {
        if (DebugLog.isDebug) {
            DebugLog.i("KtvRecorderManager", "startRecord > accompanyPath = " + accompanyPath + ", recordFile = " + destPath + ", format = "
                    + format);
        }
        // A null, empty or missing accompaniment fails early with error (1, 0) and the full
        // stopRecord path, which also flushes and cleans up any earlier segments.
        if ((TextUtils.isEmpty(accompanyPath) || new File(accompanyPath).exists() == false)) {
            this.notifyError(1, 0);
            this.stopRecord();
            return;
        }
        this.setRecordPaths(accompanyPath, destPath, format);
        registerEventBus();
        super.startRecord(accompanyPath, currentRecordFile, format);
    }

    /**
     * 以伴奏的某个片段为模式启动录制
     */
    @Override
    public void startRecord(String accompanyPath, long accompanyStartMs, long accompanyEndMs, String destPath, int format) {
        if (DebugLog.isDebug) {
            DebugLog.i("KtvRecorderManager", "startRecord > accompanyPath = " + accompanyPath + ", accompanyStartMs = " + accompanyStartMs
                    + ", accompanyEndMs = " + accompanyEndMs + ", format = " + format);
        }
        if ((TextUtils.isEmpty(accompanyPath) || new File(accompanyPath).exists() == false)) {
            this.notifyError(1, 0);
            this.stopRecord();
            return;
        }
        registerEventBus();
        this.setRecordPaths(accompanyPath, destPath, format);
        super.startRecord(accompanyPath, accompanyStartMs, accompanyEndMs, currentRecordFile, format);
    }

    /**
     * 以伴奏片段启动分段录制
     */
    @Override
    public void startRecord(String accompanyPath, long startms, long endms, String destPath, int format, long offset){
        if ((TextUtils.isEmpty(accompanyPath) || new File(accompanyPath).exists() == false)) {
            this.notifyError(1, 0);
            this.stopRecord();
            return;
        }
        registerEventBus();
        // offset is passed as the last argument of setRecordPathsWithSegment, so it lands in the
        // new segment's fifth field.
        this.setRecordPathsWithSegment(accompanyPath, destPath, format,startms, offset);
        super.startRecord(accompanyPath, startms,endms, currentRecordFile, format, offset);
    }

    @Override
    public void prepareRecord(String accompanyPath, long startms, long endms, String destPath, int format, long offset) {
        if ((TextUtils.isEmpty(accompanyPath) || new File(accompanyPath).exists() == false)) {
            this.notifyError(1, 0);
            this.stopRecord();
            return;
        }
        // Unlike the start variants, preparing does not call registerEventBus.
        this.setRecordPathsWithSegment(accompanyPath, destPath, format, startms, offset);
        super.prepareRecord(accompanyPath, startms, endms, currentRecordFile, format, offset);
    }

    @Override
    public void startRecord(Object param) {
        // A null param reports error (1, 0) and stops. A non-null param of another type skips
        // applyRecordParam's rewrite but is still passed to super.
        if (param == null) {
            this.notifyError(1, 0);
            this.stopRecord();
        } else {
            registerEventBus();
            // Must come before super.startRecord because it rewrites param.destpath to the temp
            // file.
            applyRecordParam(param);
            super.startRecord(param);
        }
    }

    @Override
    public void prepareRecord(Object param) {
        if (param == null) {
            this.notifyError(1, 0);
            this.stopRecord();
        } else {
            applyRecordParam(param);
            super.prepareRecord(param);
        }
    }

    public void applyRecordParam(Object param)
    {
        synchronized (lock)
        {
            // A param of any other type leaves every path field unchanged.
            if ((null != param) && param instanceof RecordController.RecordParam)
            {
                RecordController.RecordParam recordParam = (RecordController.RecordParam) param;
                accompanyPath = recordParam.accompany;
                accompanyPath2 = recordParam.accompany2;
                destPath = recordParam.destpath;
                format = recordParam.formattype;
                // destpath must contain '/'. For "/a/b/x.m4a", recordDir becomes "/a/b"; with no
                // slash, substring(0, -1) throws.
                recordDir = destPath.substring(0, destPath.lastIndexOf('/'));
                currentSegment = new FileSegment(nextTempPath(), true, recordParam.startMs, recordParam.endMs, recordParam.startRecordMs);
                currentRecordFile = currentSegment.path;
                // Writes the temp path back into the caller's object, so the original destination
                // survives only in destPath.
                recordParam.destpath = currentRecordFile;
            }

        }

    }
    /**
     * 设置录制的路径
     */
    public void setRecordPaths(String accommpany, String recordFile, int format) {
        // Resetting accompanyPath2 drops any value left behind by applyRecordParam.
        synchronized (lock) {
            this.accompanyPath = accommpany;
            this.accompanyPath2 = null;
            this.destPath = recordFile;
            this.format = format;
            // recordFile must be non-null and contain '/', or this throws. recordDir must be set
            // before the next line because nextTempPath builds on it.
            recordDir = recordFile.substring(0, recordFile.lastIndexOf('/'));
            currentSegment = new FileSegment(nextTempPath());
            currentRecordFile = currentSegment.path;
        }
    }

    public void setRecordPathsWithSegment(String accommpany, String recordFile, int format, long startms, long endms) {
        synchronized (lock) {
            this.accompanyPath = accommpany;
            this.accompanyPath2 = null;
            this.destPath = recordFile;
            this.format = format;
            recordDir = recordFile.substring(0, recordFile.lastIndexOf('/'));
            // The fourth slot is 0 and the last argument goes into the fifth slot, the layout
            // applyRecordParam uses for startMs, endMs and startRecordMs.
            currentSegment = new FileSegment(nextTempPath(), true , startms , 0L, endms);
            currentRecordFile = currentSegment.path;
        }
    }

    public int getModeType(){
        return 4;
    }

    @Override
    public void stopRecord() {
        // Order matters: the base stops writing, then the open segment joins the list, and only
        // then is a lone segment renamed before clearTempFiles runs.
        super.stopRecord();
        
        flushCurrentSegment();
        
        // With one segment, the temp file becomes destPath and its old path no longer exists, so
        // clearTempFiles finds nothing to delete there. With two or more segments, no file reaches
        // destPath and the non-accompany temp files are deleted.
        if (segments.size() == 1) {
            File sourceFile = new File(segments.get(0).path);
            File destFile = new File(destPath);
            sourceFile.renameTo(destFile);
        }
        this.clearTempFiles();
    }

    @Override
    public void stopPartRecord(long endms) {
        super.stopPartRecord(endms);
        // currentSegment must be non-null here. A second call without a new start throws, because
        // the flush set it to null.
        currentSegment.endms  = endms;
        flushCurrentSegment();
    }

    /**
     * 停止录制一段
     */
    @Override
    public void pausePartRecord(long choruscount) {
        if (DebugLog.isDebug)
            DebugLog.debug("KtvRecorderManager", "player service pausePartRecord:");
        super.pausePartRecord(choruscount);
        // The choruscount argument becomes the segment's end time before the segment moves to the
        // list.
        currentSegment.endms = choruscount;
        flushCurrentSegment();
    }

    @Override
    public void setOriginMode(boolean isorigin) {
        super.setOriginMode(isorigin);
    }

    // 将当前录制分段加入分段列表
    private void flushCurrentSegment() {
        // Moving and nulling under lock makes a repeated flush a no-op rather than a duplicate
        // entry.
        synchronized (lock) {
            if (currentSegment != null) {
                segments.add(currentSegment);
                currentSegment = null;
            }
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
    }

    /**
     * 分段录制
     */
    public void splitRecord(long duration, boolean isorigin) {
        // The position is read before stopping, so the new segment starts from where recording
        // stood before the stop.
        long startms = getRecordPosition();// 当前的录制时间作为起始
        // 1.首先停止录制
        this.stopRecord();
        // 2.设置录制路径
        currentSegment = new FileSegment(nextTempPath(), isorigin, startms, duration);
        // stopRecord has just cleared the list and reset tempIndex, so with recordDir "/a/b" this
        // segment's path is "/a/b/kugouktvrecordtemp_1".
        this.addSegment(currentSegment);
        // The five-argument startRecord runs setRecordPaths again, which takes the next temp path
        // (_2 in this trace) as currentSegment. Recording writes there while the segment added
        // above stays listed. duration is passed as the accompaniment start and 0 as its end.
        this.startRecord(this.accompanyPath, duration, 0L, currentSegment.path, this.format);
    }

    public void resetSegments() {
        // Uses the base stop directly, skipping this class's flush and rename. Listed
        // non-accompany temp files are deleted, and any open segment stays unlisted.
        super.stopRecord();
        this.clearTempFiles();
    }

    // 清除临时文件
    public void clearTempFiles() {
        // Resetting first means the next temp path ends in _1 again, reusing the names of files
        // just removed.
        tempIndex = 1;
        synchronized (playerService) {
            String tmpfile = null;
            for (FileSegment seg : segments) {
                // Segments flagged accompany keep their files on disk but are still dropped from
                // the list.
                if (seg != null && !seg.accompany) {
                    tmpfile = seg.path;
                    File file = new File(tmpfile);
                    if (file.exists()) {
                        if (DebugLog.isDebug)
                            DebugLog.i("KtvRecorderManager", "cleanTempFile:" + tmpfile);
                        file.delete();
                    }
                }
            }
            segments.clear();
        }
    }

    /**
     * Null segments are ignored.
     */
    public void addSegment(FileSegment seg) {
        synchronized (lock) {
            if (seg != null)
                segments.add(seg);
        }
    }

    private String nextTempPath() {
        synchronized (lock) {
            // Example: recordDir "/a/b" with tempIndex 3 gives "/a/b/kugouktvrecordtemp_3" and
            // leaves tempIndex at 4.
            return recordDir + "/kugouktvrecordtemp_" + (tempIndex++);
        }
    }

    /**
     * The snapshot is taken under lock, so segments added during a merge go to the next merge.
     */
    public void mergeSegments(String destpath, String sropath, long choruscount, long offset , MergeProgressListener mpl) {
        if (DebugLog.isDebug)
            DebugLog.i("KtvRecorderManager", "mergeMultiRecordFiles");

        ArrayList<FileSegment> allsegments = new ArrayList<FileSegment>();
        mergeListener = mpl;

        synchronized (lock) {
            allsegments.addAll(segments);
            segments.clear();
        }
        for (FileSegment seg : allsegments) {
            if (DebugLog.isDebug)
                DebugLog.i("KtvRecorderManager", "fileSegment:path=" + seg.path + ";startms=" + seg.startms + ";endms=" + seg.endms + ";accompany="
                        + seg.accompany);
        }
        // With no recorded segments the merge is skipped, and mpl never hears completion.
        if (allsegments.size() == 0) {
            return;
        }
        
        // The source file goes first, holding choruscount and offset in its time fields. It is
        // also stored in currentSegment, which a later flushCurrentSegment would append to
        // segments.
        currentSegment = new FileSegment(sropath,true,choruscount,offset,0L);
        allsegments.add(0, currentSegment);
        SegmentMerger.merge(destpath, allsegments, new MediaMerge.MergeSegmentListener() {

            public void onUpdate(MediaMerge mediaMerge, int percent) {
                try {
                    if (mergeListener != null) {
                        mergeListener.onUpdate(percent);
                    }
                } catch (RemoteException e) {
                    // Remote failures are only printed; the merge itself carries on.
                    e.printStackTrace();
                }
            }

            public void onCompletion(MediaMerge mediaMerge) {
                try {
                    if (mergeListener != null) {
                        mergeListener.onComplete();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 合并分段录音，使用临时路径
    public void mergeSegmentsTo(String destpath, String sropath, String tmppath, long choruscount, long offset , MergeProgressListener mpl) {
        // Same flow as mergeSegments, except that SegmentMerger also receives tmppath.
        if (DebugLog.isDebug)
            DebugLog.i("KtvRecorderManager", "mergeMultiRecordFiles");

        ArrayList<FileSegment> allsegments = new ArrayList<FileSegment>();
        mergeListener = mpl;

        synchronized (lock) {
            allsegments.addAll(segments);
            segments.clear();
        }
        for (FileSegment seg : allsegments) {
            if (DebugLog.isDebug)
                DebugLog.i("KtvRecorderManager", "fileSegment:path=" + seg.path + ";startms=" + seg.startms + ";endms=" + seg.endms + ";accompany="
                        + seg.accompany);
        }
        if (allsegments.size() == 0) {
            return;
        }
        
        currentSegment = new FileSegment(sropath,true,choruscount,offset,0L);
        allsegments.add(0, currentSegment);
        SegmentMerger.merge(destpath, allsegments, tmppath, new MediaMerge.MergeSegmentListener() {

            public void onUpdate(MediaMerge mediaMerge, int percent) {
                try {
                    if (mergeListener != null) {
                        mergeListener.onUpdate(percent);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            public void onCompletion(MediaMerge mediaMerge) {
                try {
                    if (mergeListener != null) {
                        mergeListener.onComplete();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * isDestPathEnd puts the segment at index 0, ahead of every listed segment; otherwise it goes
     * last. The list is changed without taking lock.
     */
    public void addRecordedSegment(String destPath, long destPathStartMs, long destPathEndMs, long destPathRecordStartMs, boolean isDestPathEnd) {
        FileSegment seg = new FileSegment(destPath, true, destPathStartMs, destPathEndMs, destPathRecordStartMs);
        if (isDestPathEnd) {
            segments.add(0, seg);
        } else {
            segments.add(seg);
        }
    }

    /**
     * A static call, so it acts on SegmentMerger for every caller, not just this manager.
     */
    public void releaseMerger() {
        SegmentMerger.release();
    }

    @Override
    public void setDataSource(String path) {
        super.setDataSource(path);
    }

    /**
     * Acquires the PlaybackArbiter for this manager. The start paths call it; the prepare paths do
     * not.
     */
    public void registerEventBus() {
        PlaybackArbiter.getInstance().acquire(this);
    }

    // 外部注册各播放状态的监听器
    public void setPreparedListener(PreparedListener listener) {
        prepareListener = listener;
    }

    public void setErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setStartListener(RecordStartListener listener) {
        startListener = listener;
    }
    
    public void setAskStopListener(AskStopListener listener){
    	askStopListener = listener;
    }
    
    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isRecording() {
        return recording;
    }

    @Override
    public void askStop(PlaybackArbiter event) {
        Log.d("KtvRecorderManager", "askStop " + PlaybackState.getInstance().getState());
        Log.d("KtvRecorderManager", "askStop " + isRecording());
        // When playback state is 3 or 4 and setRecording(true) was called, the request is ignored.
        // Otherwise an active KG recording is stopped through stopKGRecord, and any other case
        // goes to the base askStop.
        if ((PlaybackState.getInstance().getState() == 4 || PlaybackState.getInstance().getState() == 3) && isRecording()) {
            // 正在录制时不停止
        } else {
        	if (kgRecordActive) {
        		stopKGRecord();
        	}
        	else {
        		super.askStop(event);
        	}
        }
        // The listener is told about every request, including ignored ones.
        if (askStopListener != null) 
			try {
				askStopListener.onAskStop();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    }

    @Override
    public void setFormat(int format) {
        super.setFormat(format);
    }

    /**
     * Effect methods do nothing before onServiceBound has created effectProcessor, and those
     * returning int return 0 either way.
     */
    public int applyEffect(int effectType) {
        if (effectProcessor != null) {
            effectProcessor.setEffect(effectType);
        }
        return 0;
    }

    public int resetEffect(){
        if (effectProcessor != null) {
            effectProcessor.resetEffect();
        }
        return 0;
    }
    
    public int applyEffectOptions(int effectOptions) {
        if (effectProcessor != null) {
            // The same value is both set and committed.
            effectProcessor.setOptions(effectOptions);
            effectProcessor.commitOptions(effectOptions);
        }
        return 0;
    }

    public void applyEffectParams(int cmd, int value) {
        if (effectProcessor != null) {
            effectProcessor.setParam(cmd, value);
        }
    }

    public void applyEffectParamsFlag(int cmd, int value, boolean combine) {
        if (effectProcessor != null) {
            effectProcessor.setParam(cmd, value, combine);
        }
    }

    @Override
    public void seekTo(final int time) {
        super.seekTo(time);
    }

    private boolean isNativeRecordDevice(){
        String model = Build.MODEL;
        String brand = Build.MANUFACTURER;
        if(DebugLog.isDebug){
            DebugLog.i("KtvRecorderManager","isUsedNativeAudioRecord  MODEL: " + model + " MANUFACTURER:" + brand);
        }
        // Matches one model string and one manufacturer string, each only in all-upper or
        // all-lower case. Any mixed casing returns false.
        return ((model.equals("SM-G9280") || model.equals("sm-g9280") )&& (brand.equals("samsung") || brand.equals("SAMSUNG")));
    }
    public  void startKGRecord(String path){
        // Clears leftover segments and temp files before a new capture.
        resetSegments();
        // Exclusive arbiter access is taken only when no headset is on; with a headset, no arbiter
        // call is made here.
        if(!DisplayUtils.isHeadsetOn(KGCommonApplication.getContext())){
            PlaybackArbiter.getInstance().acquireExclusive(this);
        }
        this.kgRecordActive = true;
        stopped = false;
        // Headset mode is 1 with a headset and 0 without. getPlayer() is assumed non-null here.
        getPlayer().getRecordController().setHeadsetMode(DisplayUtils.isHeadsetOn(KGCommonApplication.getContext())? 1:0);
        if(DebugLog.isDebug){
            DebugLog.i("KtvRecorderManager","startKGRecord: " + path);
        }
        // The native path goes through startRecord(param), which records to a temp file, so
        // stopKGRecord must later use this.stopRecord to rename it to path. The other path
        // prepares directly on path via the base five-argument prepareRecord, then enables
        // recording and starts.
        if(isNativeRecordDevice()){
            RecordController.RecordParam param = new RecordController.RecordParam();
            param.recordtype = 1;
            param.formattype = 2;
            param.destpath = path;
            if(DebugLog.isDebug){
                DebugLog.i("KtvRecorderManager","startRTMPRecord recordtype:" + param.recordtype);
            }
            startRecord(param);
        }
        else{
            if(DebugLog.isDebug){
                DebugLog.i("KtvRecorderManager","startRTMPRecord old setRecordPath function");
            }
            prepareRecord(null, 0L, 0L, path, 2);
            setRecordEnabled(true);
            start();
        }
        // Attached after either start path, so the record controller is wired to AudioPipeRouter
        // for the recording.
        AudioPipeRouter.getInstance().attachRecordController(getPlayer().getRecordController());
    }

    public void stopKGRecord(){
        // stopped makes the body run once per start. kgRecordActive is cleared first, so an
        // askStop arriving meanwhile goes to the base stop.
        if(!stopped){
            kgRecordActive = false;
            stopped = true;
            try {
                // Blocks the calling thread for 100 ms before detaching and stopping.
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (getPlayer() != null) {
                AudioPipeRouter.getInstance().detachRecordController(getPlayer().getRecordController());
            }
            // Mirrors startKGRecord: only the native path wrote a temp segment, which
            // this.stopRecord renames to the destination.
            if (isNativeRecordDevice()) {
                this.stopRecord();
            } else {
                super.stopRecord();
            }
            // Releases the arbiter even when startKGRecord took no exclusive hold.
            PlaybackArbiter.getInstance().release(this);
        }
    }
    
    public void bindPcmReceiver() {
        // Without a ready service nothing is attached, and the call is silently ignored.
        if (isServiceReady()) {
            if (DebugLog.isDebug){
                DebugLog.debug("KtvRecorderManager", "recorderBindPcmReceiver");
            }
            AudioPipeRouter.getInstance().attachRecordController(getPlayer().getRecordController());
        }
    }
    
    public void unbindPcmReceiver() {
        if (isServiceReady()) {
            if (DebugLog.isDebug){
                DebugLog.debug("KtvRecorderManager", "recorderUnbindPcmReceiver");
            }
            AudioPipeRouter.getInstance().detachRecordController(getPlayer().getRecordController());
        }
    }
}
