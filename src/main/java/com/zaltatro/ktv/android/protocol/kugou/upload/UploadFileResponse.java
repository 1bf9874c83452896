package com.zaltatro.ktv.android.protocol.kugou.upload;

/**
 * The state of one file upload task, filled in step by step by the token and part-number requests.
 */
public class UploadFileResponse {
	/** Local path of the file being uploaded. */
	private String sourcePath;
	private String fileName;
	private String extendName;
	private long uploadId;
	/** The external host, sent as the Host header. */
	private String host;
	/** Domain the upload steps are sent to. */
	private String uploadDomain;
	/** 1 when the last step succeeded, 0 or below when it failed. */
	private int state;
	/** The code reported for the last step. */
	private int statusCode;
	private int errorCode;
	/** Parts the server already has. */
	private int partNumber;
	private long totalLength;

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getExtendName() {
		return extendName;
	}

	public void setExtendName(String extendName) {
		this.extendName = extendName;
	}

	public long getUploadId() {
		return uploadId;
	}

	public void setUploadId(long uploadId) {
		this.uploadId = uploadId;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getUploadDomain() {
		return uploadDomain;
	}

	public void setUploadDomain(String uploadDomain) {
		this.uploadDomain = uploadDomain;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getPartNumber() {
		return partNumber;
	}

	public void setPartNumber(int partNumber) {
		this.partNumber = partNumber;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}
}
