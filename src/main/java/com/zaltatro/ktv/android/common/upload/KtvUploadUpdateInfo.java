/*
 * Holds the state of one file upload (path, hash, size, progress, status, retry count, target URL,
 * slice index, upload type) and moves it between components as a Parcelable. The Parcel
 * constructor and writeToParcel handle the same eleven fields in the same order, and the static
 * CREATOR rebuilds an instance through that constructor. The string getters turn a null field into
 * an empty string, so callers reading the path, hash, URL or error message need no null checks. A
 * second group of outcome fields is only read here and is never written to the parcel.
 */
package com.zaltatro.ktv.android.common.upload;

import android.os.Parcel;
import android.os.Parcelable;

public class KtvUploadUpdateInfo implements Parcelable {
    /**
     * Null until it is set, or after a null string has been parcelled; getFilePath reports that
     * case as "".
     */
    private String filePath;
    private String fileHash;
    private long fileSize;
    /**
     * Also returned by getPercent, so the two getters always agree.
     */
    private float progress;
    private int status;
    private long updateTime;//状态改变时间:updateTime
    private String errorMessage;
    private int retryCount;//重试次数

    private String uploadUrl;
    private int sliceIndex;
    private int uploadType;

    public String getFilePath() {
        // A null path reads as "", e.g. an instance from the no-arg constructor that is never
        // given a path returns "" rather than null.
        if (filePath == null) {
            return "";
        }
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUploadUrl() {
        if (uploadUrl == null) {
            return "";
        }
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public int getSliceIndex() {
        return sliceIndex;
    }

    public void setSliceIndex(int sliceIndex) {
        this.sliceIndex = sliceIndex;
    }

    public String getFileHash() {
        if (fileHash == null) {
            return "";
        }
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getErrorMessage() {
        if (errorMessage == null) {
            return "";
        }
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    // The outcome of an upload as the share flow reads it (duration of the step in ms, the
    // file's path on the server, the server's error code and kind, the upload's key).
    private int duration;
    private boolean finished;
    private String serverPath;
    private int errorCode;
    private int errorType;
    private String uploadKey;

    /** The progress in percent. */
    public float getPercent() {
        return progress;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Unlike the getters above, these return the raw field, so serverPath and uploadKey can be
     * null. None of the outcome fields has a setter here, so after either constructor they hold
     * Java defaults (null, 0, false).
     */
    public String getServerPath() {
        return serverPath;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getUploadKey() {
        return uploadKey;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel data carries no
     * field names, so adding or reordering a field on only one side makes every later read pick up
     * the wrong value.
     */
    protected KtvUploadUpdateInfo(Parcel in) {
        filePath = in.readString();
        fileHash = in.readString();
        fileSize = in.readLong();
        progress = in.readFloat();
        status = in.readInt();
        updateTime = in.readLong();
        errorMessage = in.readString();
        retryCount = in.readInt();
        uploadUrl = in.readString();
        sliceIndex = in.readInt();
        uploadType = in.readInt();
    }

    /**
     * Leaves every field at its default, so the string getters return "" and the numeric getters
     * return 0.
     */
    public KtvUploadUpdateInfo() {;}

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must mirror the Parcel constructor. The outcome fields, such as
        // serverPath and finished, are not written, so a received copy has them at their defaults.
        parcel.writeString(filePath);
        parcel.writeString(fileHash);
        parcel.writeLong(fileSize);
        parcel.writeFloat(progress);
        parcel.writeInt(status);
        parcel.writeLong(updateTime);
        parcel.writeString(errorMessage);
        parcel.writeInt(retryCount);
        parcel.writeString(uploadUrl);
        parcel.writeInt(sliceIndex);
        parcel.writeInt(uploadType);
    }

    /**
     * The Android framework uses this to rebuild instances from a Parcel; newArray only allocates
     * an array of nulls of the given size.
     */
    public static final Parcelable.Creator<KtvUploadUpdateInfo> CREATOR = new Parcelable.Creator<KtvUploadUpdateInfo>() {
        @Override
        public KtvUploadUpdateInfo createFromParcel(Parcel in) {
            return new KtvUploadUpdateInfo(in);
        }

        @Override
        public KtvUploadUpdateInfo[] newArray(int size) {
            return new KtvUploadUpdateInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }
}
