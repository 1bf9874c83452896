/*
 * Holds the record of one download: its file key, job id, hash, file name, path, state, sizes and
 * last error code. The record starts from the four values given to the public constructor and is
 * then refreshed by update() from the file manager's KGDownloadingInfo. As a Parcelable it can
 * travel in an Intent extra: writeToParcel and the Parcel constructor carry all nine fields in the
 * same order. getFileInfo turns the record back into the file manager's own type, and the many
 * one-line getters are other names for the same few fields.
 */
package com.zaltatro.ktv.android.common.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;

import java.io.File;

/**
 * The download state of one song's files, kept with the song while it downloads.
 */
public class KtvDownloadInfo implements Parcelable {

	private String key;
	private long jobId;
	private String hash;
	private String fileName;
	private String filePath;
	/**
	 * Starts as WAITING, so isInQueue() is true before any job runs, while getState() still
	 * reports -1 because jobId is 0.
	 */
	private DownloadState state = DownloadState.WAITING;
	private long fileSize;
	private long downloadSize;
	private int errorCode;

	public KtvDownloadInfo(String key, String hash, String fileName, String filePath) {
		this.key = key;
		this.hash = hash;
		this.fileName = fileName;
		this.filePath = filePath;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing the order in one
	 * place and not the other would put values into the wrong fields.
	 */
	protected KtvDownloadInfo(Parcel in) {
		key = in.readString();
		jobId = in.readLong();
		hash = in.readString();
		fileName = in.readString();
		filePath = in.readString();
		// The state travels as its ordinal, so both sides rely on the same order of
		// DownloadState's constants; an ordinal outside values() throws
		// ArrayIndexOutOfBoundsException.
		state = DownloadState.values()[in.readInt()];
		fileSize = in.readLong();
		downloadSize = in.readLong();
		errorCode = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeLong(jobId);
		dest.writeString(hash);
		dest.writeString(fileName);
		dest.writeString(filePath);
		dest.writeInt(state.ordinal());
		dest.writeLong(fileSize);
		dest.writeLong(downloadSize);
		dest.writeInt(errorCode);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<KtvDownloadInfo> CREATOR = new Creator<KtvDownloadInfo>() {
		@Override
		public KtvDownloadInfo createFromParcel(Parcel in) {
			return new KtvDownloadInfo(in);
		}

		@Override
		public KtvDownloadInfo[] newArray(int size) {
			return new KtvDownloadInfo[size];
		}
	};

	/** Takes the job's latest sizes and state; errorCode is 0 unless the state is FAILED. */
	void update(KGDownloadingInfo info, int errorCode) {
		// Every field is overwritten, the error code too: a later call with 0, as for a progress
		// report, clears an error set before.
		this.jobId = info.getJobId();
		this.state = info.getState();
		this.fileSize = info.getFileSize();
		this.downloadSize = info.getDownloadSize();
		this.errorCode = errorCode;
	}

	void setState(DownloadState state) {
		this.state = state;
	}

	/** The file manager's view of this download: sizes, hash, path and state. */
	public KGFileDownloadInfo getFileInfo() {
		// Builds new objects on each call, so changes made to the result do not reach this record.
		return new KGFileDownloadInfo(new KGDownloadingInfo(jobId, key, fileName, hash, fileSize,
				downloadSize, state), filePath);
	}

	public KGFileDownloadInfo getFileDownloadInfo() {
		return getFileInfo();
	}

	public KGFileDownloadInfo getDownloadFile() {
		return getFileInfo();
	}

	public KGFileDownloadInfo getDownloadTask() {
		return getFileInfo();
	}

	public KGFileDownloadInfo getTask() {
		return getFileInfo();
	}

	public KGFileDownloadInfo getDownloadItem() {
		return getFileInfo();
	}

	public KGFileDownloadInfo getStatus() {
		return getFileInfo();
	}

	public KGFileDownloadInfo getDownloadStatus() {
		return getFileInfo();
	}

	public KGFileDownloadInfo getStatusInfo() {
		return getFileInfo();
	}

	/** The downloaded file (complete only once the download has finished). */
	public File getFile() {
		// A null path becomes an empty path, because new File(null) would throw a
		// NullPointerException.
		return new File(filePath == null ? "" : filePath);
	}

	/** The file key the download is known by. */
	public String getKey() {
		return key;
	}

	public String getDownloadKey() {
		return key;
	}

	public long getId() {
		return jobId;
	}

	public long getDownloadId() {
		return jobId;
	}

	public String getHash() {
		return hash;
	}

	public String getFilePath() {
		return filePath;
	}

	/** -1 while no job has started yet, else the ordinal of the state. */
	public int getState() {
		// With jobId 0 and the default WAITING state this returns -1; after update() from job 5 in
		// DOWNLOADING it returns the ordinal of DOWNLOADING.
		return jobId == 0 ? -1 : state.ordinal();
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getError() {
		return errorCode;
	}

	public boolean isInQueue() {
		return state == DownloadState.WAITING || state == DownloadState.PENDING;
	}

	public boolean isDownloading() {
		return state == DownloadState.DOWNLOADING;
	}

	/** Waiting for its turn or downloading. */
	public boolean isInProgress() {
		return isInQueue() || isDownloading();
	}

	public boolean isActive() {
		return isInProgress();
	}

	public boolean isCompleted() {
		// Both COMPLETED and FINISHED count as done, so callers need test only this method.
		return state == DownloadState.COMPLETED || state == DownloadState.FINISHED;
	}

	public boolean isDownloaded() {
		return isCompleted();
	}

	public boolean isFinished() {
		return isCompleted();
	}

	public boolean isStopped() {
		// Any of these four states counts as stopped; FAILED, WAITING and the running states do
		// not.
		return state == DownloadState.PAUSED || state == DownloadState.CANCELED
				|| state == DownloadState.STOPPED || state == DownloadState.STOP;
	}
}
