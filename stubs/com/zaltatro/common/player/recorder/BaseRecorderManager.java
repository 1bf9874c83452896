// Stand-in for the host app's com.zaltatro.common.player.recorder.BaseRecorderManager (the host app is not part of this project).
package com.zaltatro.common.player.recorder;

/**
 * The device part of recording, as a plain stand-in: the accompaniment plays on the platform's
 * MediaPlayer, the take at the destination path holds what the microphone (AudioRecord) heard, as
 * 16-bit PCM at 16 kHz (there is no native encoder or mixing engine here), and the state, position
 * and duration follow the accompaniment; a take without accompaniment keeps its own clock. The
 * registered callback hears prepared and start of recording when a take starts, info 10 (the
 * recorder completed what it was writing) when the running take pauses or stops, and completion
 * when the accompaniment has played to its end. States: 0 idle, 5 recording, 6 paused, 8 stopped.
 * A chorus take plays its accompaniment alone (the partner's vocal track is not mixed in).
 */
public class BaseRecorderManager {
	public static final int STATE_IDLE = 0;
	public static final int STATE_RECORDING = 5;
	public static final int STATE_PAUSED = 6;
	public static final int STATE_STOPPED = 8;

	public java.lang.Object playerService;
	public java.lang.Object param;
	private final com.zaltatro.common.player.kgplayer.KGPlayer player = com.zaltatro.common.player.kgplayer.KGPlayer.create(null);
	private final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
	private RecorderCallback callback;
	private android.media.MediaPlayer accompany;
	private int state = STATE_IDLE;
	private long position;
	private long duration;
	/** The take file, where the microphone's samples go, and how many went there since startPosition. */
	private java.io.OutputStream take;
	private long samplesWritten;
	private long startPosition;
	/** The clock of a take without accompaniment: when its position was last brought up to date. */
	private long clockAt;
	/** The take's part files, each with the song position it records from, until the take stops. */
	private final java.util.List<java.lang.String> partPaths = new java.util.ArrayList<java.lang.String>();
	private final java.util.List<java.lang.Long> partStarts = new java.util.ArrayList<java.lang.Long>();
	/** The files takes were recorded into: the voice alone, which SegmentMerger tells from an earlier merged take. */
	static final java.util.Set<java.lang.String> RECORDED = java.util.Collections.synchronizedSet(new java.util.HashSet<java.lang.String>());

	public BaseRecorderManager() {
		playerService = player;
	}

	/**
	 * Starts a take into destPath, with the accompaniment (may be null) from startMs. Recording starts
	 * once the accompaniment is prepared (asynchronously, as the device decodes it).
	 */
	private void begin(String accompanyPath, String destPath, final long startMs) {
		releaseAccompany();
		closeTake();
		position = startMs;
		startPosition = startMs;
		samplesWritten = 0;
		duration = 0;
		try {
			if (destPath != null) {
				java.io.File file = new java.io.File(destPath);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				take = new java.io.FileOutputStream(file);
				RECORDED.add(destPath);
				partPaths.add(destPath);
				partStarts.add(startMs);
			}
			if (accompanyPath == null || accompanyPath.length() == 0) {
				started();
				return;
			}
			accompany = new android.media.MediaPlayer();
			accompany.setDataSource(accompanyPath);
			accompany.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(android.media.MediaPlayer mp) {
					duration = mp.getDuration();
					if (startMs > 0) {
						mp.seekTo((int) startMs);
					}
					mp.start();
					started();
				}
			});
			accompany.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(android.media.MediaPlayer mp) {
					// The running part of the take ends with the accompaniment (info 10); then completion.
					pausePartRecord(duration);
					position = duration;
					state = STATE_STOPPED;
					notifyCallback(3, 0, 0);
				}
			});
			accompany.prepareAsync();
		} catch (Exception e) {
			releaseAccompany();
			state = STATE_IDLE;
			notifyError(1, 0);
		}
	}

	private void started() {
		state = STATE_RECORDING;
		clockAt = android.os.SystemClock.elapsedRealtime();
		openMic();
		notifyCallback(0, 0, 0);
		notifyCallback(2, 0, 0);
	}

	/** Tells the callback on the main thread: 0 prepared, 1 restart, 2 start of recording, 3 completion, 4 error, 5 info. */
	private void notifyCallback(final int event, final int what, final int extra) {
		final RecorderCallback target = callback;
		if (target == null) {
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				try {
					switch (event) {
					case 0: target.onPrepared(); break;
					case 1: target.onRestart(); break;
					case 2: target.onStartRecord(); break;
					case 3: target.onCompletion(); break;
					case 4: target.onError(what, extra); break;
					default: target.onInfo(what, extra); break;
					}
				} catch (android.os.RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void releaseAccompany() {
		if (accompany != null) {
			position = getRecordPosition();
			accompany.release();
			accompany = null;
		}
	}

	public long getRecordDuration() {
		return duration;
	}

	public long getRecordPosition() {
		if (accompany != null && state != STATE_STOPPED) {
			position = accompany.getCurrentPosition();
		} else if (accompany == null && state == STATE_RECORDING) {
			long now = android.os.SystemClock.elapsedRealtime();
			position += now - clockAt;
			clockAt = now;
		}
		capture();
		return position;
	}

	public int getRecordStatus() {
		return state;
	}

	public int getAudioTrackCount() {
		return 0;
	}

	public void setExtendAudioTrack(boolean flag) {
	}

	public boolean isExtendAudioTrackEnabled() {
		return false;
	}

	public void pauseRecord() {
		if (state == STATE_RECORDING) {
			getRecordPosition();
			if (accompany != null) {
				accompany.pause();
			}
			state = STATE_PAUSED;
			notifyCallback(5, 10, 0);
		}
	}

	public void release() {
		closeMic();
		releaseAccompany();
		closeTake();
		state = STATE_IDLE;
	}

	public void setComment(java.lang.String text) {
	}

	public void setVolume(int value) {
	}

	public void resumeRecord() {
		if (state == STATE_PAUSED) {
			if (accompany != null) {
				accompany.start();
			}
			clockAt = android.os.SystemClock.elapsedRealtime();
			state = STATE_RECORDING;
		}
	}

	public void startRecordToPath(java.lang.String destPath, int format) {
		startRecord(destPath, format);
	}

	public void startRecordWithAcc(java.lang.String accompanyPath, java.lang.String destPath, int format) {
		startRecord(accompanyPath, destPath, format);
	}

	public void startRecordWithAccStartMs(java.lang.String accompanyPath, long startMs, int endMs, java.lang.String destPath, int format, long startRecordMs) {
		startRecord(accompanyPath, startMs, endMs, destPath, format, startRecordMs);
	}

	public void setRecording(int value) {
	}

	/**
	 * Ends the part still open (a plain pause keeps it open) where it stopped, then records the next
	 * part: the accompaniment plays from startMs and the take records from startRecordMs when that
	 * lies later (a lead-in), else from startMs. What the earlier parts hold from that position on is
	 * cut off, so a take resumed at an earlier position keeps what was sung before it and what is sung from it.
	 */
	public void resumePartRecordWithAccStartMs(java.lang.String accompanyPath, long startMs, int endMs, java.lang.String destPath, int format, long startRecordMs) {
		if (take != null) {
			stopPartRecord(getRecordPosition());
		}
		long recordFrom = Math.max(startMs, startRecordMs);
		cutPartsAt(recordFrom);
		startRecord(accompanyPath, startMs, endMs, destPath, format, startRecordMs);
		if (take != null) {
			startPosition = recordFrom;
			partStarts.set(partStarts.size() - 1, recordFrom);
		}
	}

	/** Cuts off what the take's parts hold from the song position ms on. */
	private void cutPartsAt(long ms) {
		for (int i = 0; i < partPaths.size(); i++) {
			java.io.File part = new java.io.File(partPaths.get(i));
			long keep = Math.max(0, ms - partStarts.get(i)) * SAMPLE_RATE / 1000 * 2;
			if (part.length() > keep) {
				try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(part, "rw")) {
					file.setLength(keep);
				} catch (java.io.IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void resumeRecordWithParam(java.lang.Object obj) {
	}

	public void stop() {
		stopRecord();
	}

	/**
	 * Stops the take at the song position value: the running part ends there (as a part ends, info
	 * 10), what the take holds past it is cut off, and the accompaniment and the microphone stop
	 * with it (no completion: the accompaniment did not play to its end).
	 */
	public void stopRecordAt(long value) {
		if (state == STATE_RECORDING) {
			pausePartRecord(value);
		}
		cutPartsAt(value);
		endTake();
		if (state != STATE_IDLE) {
			position = Math.min(position, value);
		}
	}

	public void setRealPause(boolean flag) {
	}

	public float getRecordVolumeRate() {
		return 0f;
	}

	public float getPlayVolumeRate() {
		return 0f;
	}

	public double getVolumeRatio() {
		return 0d;
	}

	public int getArticulation() {
		return 0;
	}

	public void setHeadset(boolean flag) {
	}

	public void setEffectParams(int value, int value2) {
	}

	public void stopMerge() {
	}

	/**
	 * The pitch engine: the song's pitch line, flat triples of start ms, duration ms and note (the
	 * MIDI note number, 69 = A4 440 Hz). Scoring is on until the caller turns it off.
	 */
	public void initPitchLine(int[] ints) {
		pitchLine = ints;
		judged = 0;
		hits = 0;
	}

	/**
	 * Listens to the microphone once and returns the note sung now (0 when silent). While scoring is
	 * on and the pitch line asks for a note at the take's position, the sung note is judged: a hit
	 * when it lies within one semitone of the line's note, in any octave.
	 */
	public int getImmediateDisplay() {
		int sung = listen();
		int expected = expectedNote(getRecordPosition());
		if (scoreEnabled && expected > 0 && state == STATE_RECORDING) {
			judged++;
			if (sung > 0) {
				int diff = Math.abs(sung - expected) % 12;
				if (Math.min(diff, 12 - diff) <= 1) {
					hits++;
				}
			}
		}
		return sung;
	}

	/** The score (0-100) of what was judged since the last call, then starts afresh; -1 when nothing was judged. */
	public int getAudioScore() {
		int score = judged == 0 ? -1 : hits * 100 / judged;
		judged = 0;
		hits = 0;
		return score;
	}

	public void enableScore(boolean flag) {
		scoreEnabled = flag;
	}

	private static final int SAMPLE_RATE = 16000;
	private static final int FRAME = 1024;
	private int[] pitchLine;
	private boolean scoreEnabled = true;
	private int judged;
	private int hits;
	private android.media.AudioRecord mic;

	private int expectedNote(long positionMs) {
		if (pitchLine == null) {
			return 0;
		}
		for (int i = 0; i + 2 < pitchLine.length; i += 3) {
			if (positionMs >= pitchLine[i] && positionMs < pitchLine[i] + pitchLine[i + 1]) {
				return pitchLine[i + 2];
			}
		}
		return 0;
	}

	private void openMic() {
		if (mic != null) {
			return;
		}
		try {
			mic = new android.media.AudioRecord(android.media.MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					android.media.AudioFormat.CHANNEL_IN_MONO, android.media.AudioFormat.ENCODING_PCM_16BIT, FRAME * 8);
			mic.startRecording();
		} catch (Exception e) {
			// No microphone (or no permission): the singer is heard as silent.
			mic = null;
		}
	}

	private void closeMic() {
		if (mic != null) {
			try {
				mic.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mic.release();
			mic = null;
		}
	}

	/** Reads what the microphone heard up to the take's position (at most ten seconds at once) into the take. */
	private void capture() {
		if (mic == null || take == null || state != STATE_RECORDING) {
			return;
		}
		long owed = Math.min((position - startPosition) * SAMPLE_RATE / 1000 - samplesWritten, SAMPLE_RATE * 10L);
		if (owed > 0) {
			short[] samples = new short[(int) owed];
			write(samples, mic.read(samples, 0, samples.length));
		}
	}

	/** Appends the samples to the take, little-endian. */
	private synchronized void write(short[] samples, int n) {
		if (take == null || n <= 0) {
			return;
		}
		byte[] bytes = new byte[n * 2];
		for (int i = 0; i < n; i++) {
			bytes[2 * i] = (byte) samples[i];
			bytes[2 * i + 1] = (byte) (samples[i] >> 8);
		}
		try {
			take.write(bytes);
			samplesWritten += n;
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

	private synchronized void closeTake() {
		if (take != null) {
			try {
				take.close();
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
			take = null;
		}
	}

	/**
	 * Reads one frame of the microphone and finds its pitch by autocorrelation (70-1000 Hz); 0 when silent or unvoiced.
	 * The frame only serves the pitch: the take gets the microphone's samples at the take's clock (capture).
	 */
	private int listen() {
		if (mic == null || state != STATE_RECORDING) {
			return 0;
		}
		short[] frame = new short[FRAME];
		int n = mic.read(frame, 0, FRAME);
		if (n < FRAME / 2) {
			return 0;
		}
		double energy = 0;
		for (int i = 0; i < n; i++) {
			energy += (double) frame[i] * frame[i];
		}
		if (Math.sqrt(energy / n) < 300) {
			return 0;
		}
		int minLag = SAMPLE_RATE / 1000;
		int maxLag = Math.min(SAMPLE_RATE / 70, n / 2);
		double[] r = new double[maxLag + 2];
		double best = 0;
		for (int lag = minLag; lag <= maxLag + 1; lag++) {
			double corr = 0;
			double norm = 0;
			for (int i = 0; i + lag < n; i++) {
				corr += (double) frame[i] * frame[i + lag];
				norm += (double) frame[i + lag] * frame[i + lag];
			}
			r[lag] = norm == 0 ? 0 : corr / Math.sqrt(energy * norm);
			if (lag <= maxLag) {
				best = Math.max(best, r[lag]);
			}
		}
		if (best < 0.5) {
			return 0;
		}
		// The first peak close to the best is the period (later peaks are its multiples, an octave below).
		int bestLag = 0;
		for (int lag = minLag + 1; lag <= maxLag && bestLag == 0; lag++) {
			if (r[lag] >= 0.9 * best && r[lag] >= r[lag - 1] && r[lag] >= r[lag + 1]) {
				bestLag = lag;
			}
		}
		if (bestLag == 0) {
			return 0;
		}
		double freq = (double) SAMPLE_RATE / bestLag;
		return (int) Math.round(69 + 12 * Math.log(freq / 440.0) / Math.log(2));
	}

	public void setAccompanyPath(java.lang.String text, int value, int value2) {
	}

	public void sendMetaDataForRtmp(java.lang.String text) {
	}

	public void setRecordVolumeForMixer(int value) {
	}

	public void setPlayVolumeForMixer(int value) {
	}

	public void setIsPlayLiveAccompany(boolean flag) {
	}

	public void writeData(java.lang.Object obj) {
	}

	public void setRecordByZego(int value, int value2) {
	}

	public int getSingJudge() {
		return 0;
	}

	protected void onServiceBound() {
	}

	public void startRecord(java.lang.String destPath, int format) {
		begin(null, destPath, 0);
	}

	public void startRecord(java.lang.String accompanyPath, java.lang.String destPath, int format) {
		begin(accompanyPath, destPath, 0);
	}

	public void startRecord(java.lang.String accompanyPath, long startMs, long endMs, java.lang.String destPath, int format) {
		begin(accompanyPath, destPath, startMs);
	}

	/** The accompaniment leads in from startMs: the take records once startRecordMs of it has played. */
	public void startRecord(java.lang.String accompanyPath, long startMs, long endMs, java.lang.String destPath, int format, long startRecordMs) {
		begin(accompanyPath, destPath, startMs);
		if (take != null) {
			startPosition = startMs + startRecordMs;
			partStarts.set(partStarts.size() - 1, startPosition);
		}
	}

	public void prepareRecord(java.lang.String text, long value, long value2, java.lang.String text2, int value3, long value4) {
	}

	/** A take of a chorus (the engine's record param): its accompaniment from its start position, as any take. */
	public void startRecord(java.lang.Object obj) {
		com.zaltatro.common.player.kugouplayer.RecordController.RecordParam param =
				(com.zaltatro.common.player.kugouplayer.RecordController.RecordParam) obj;
		begin(param.accompany, param.destpath, param.startMs instanceof Number ? ((Number) param.startMs).longValue() : 0);
	}

	public void prepareRecord(java.lang.Object obj) {
	}

	public void stopRecord() {
		boolean running = state == STATE_RECORDING;
		getRecordPosition();
		endTake();
		if (running) {
			notifyCallback(5, 10, 0);
		}
	}

	/** The accompaniment and the microphone stop, the take file closes and its parts are forgotten. */
	private void endTake() {
		releaseAccompany();
		closeMic();
		closeTake();
		partPaths.clear();
		partStarts.clear();
		if (state != STATE_IDLE) {
			state = STATE_STOPPED;
		}
	}

	public void stopPartRecord(long endMs) {
		pauseRecord();
		closeTake();
	}

	public void pausePartRecord(long endMs) {
		pauseRecord();
		closeTake();
	}

	public void setOriginMode(boolean flag) {
	}

	protected void onRelease() {
	}

	public void setDataSource(java.lang.String text) {
	}

	public void askStop(com.zaltatro.common.playback.PlaybackArbiter playbackArbiter) {
	}

	public void setFormat(int value) {
	}

	public void seekTo(int value) {
	}

	public void registerCallback(com.zaltatro.common.player.recorder.RecorderCallback recorderCallback) {
		callback = recorderCallback;
	}

	public void notifyError(int what, int extra) {
		notifyCallback(4, what, extra);
	}

	public com.zaltatro.common.player.kgplayer.KGPlayer getPlayer() {
		return player;
	}

	public void prepareRecord(java.lang.Object obj, long value, long value2, java.lang.String text, int value3) {
	}

	public void setRecordEnabled(boolean flag) {
	}

	public void start() {
	}

	public boolean isServiceReady() {
		return false;
	}
}
