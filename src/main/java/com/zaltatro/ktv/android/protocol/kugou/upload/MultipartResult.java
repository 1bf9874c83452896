package com.zaltatro.ktv.android.protocol.kugou.upload;

/**
 * A multipart upload as the audio upload runs it: the {@link UploadInfo} the init, query, part
 * and complete protocols fill in, with the upload's own details (authorization, server, user, the
 * path and key the server gave). The server's total_length is the number of bytes it holds.
 */
public class MultipartResult extends UploadInfo {

	private String authorization;
	private String uploadServer;
	private String userId;
	private String uploadPath;
	private String uploadKey;

	public String getAuthorization() {
		return authorization;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	/** The host the parts go to. */
	public String getUploadHost() {
		return getDomain();
	}

	public void setUploadHost(String uploadHost) {
		setDomain(uploadHost);
	}

	public String getUploadServer() {
		return uploadServer;
	}

	public void setUploadServer(String uploadServer) {
		this.uploadServer = uploadServer;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFileHash() {
		return getHash();
	}

	public void setFileHash(String fileHash) {
		setHash(fileHash);
	}

	public String getUploadPath() {
		return uploadPath;
	}

	public void setUploadPath(String uploadPath) {
		this.uploadPath = uploadPath;
	}

	/** Set when the server already has the file (upload id 0). */
	public String getUploadKey() {
		return uploadKey;
	}

	public void setUploadKey(String uploadKey) {
		this.uploadKey = uploadKey;
	}

	/** The server's result code of the last request. */
	public int getStatusCode() {
		return getResultCode();
	}

	/** Bytes the server holds so far. */
	public long getUploadedBytes() {
		return getTotalLength();
	}

	public long getUploadedLength() {
		return getTotalLength();
	}

	/** Size of the part about to be sent. */
	public void setBlockSize(long blockSize) {
		setLength(blockSize);
	}

	/** Where in the file the part about to be sent starts. */
	public void setUploadOffset(int offset) {
		setOffset(offset);
	}
}
