package com.zaltatro.ktv.android.record.listener;

/**
 * 录音控制监听
 */
public interface RecordListener extends RecordStateListener,PlayerStopListener,PlayerErrorListener,RecordProgressListener,RecordEffectListener,RecordUiListener {

}
