/*
 * Collects everything one upload step needs and reports: the file's identity (hash, name,
 * extension), the server-assigned upload id and host, the current part's file, offset and length,
 * and the status and error codes of the last request. The class is a plain holder with no checks
 * or derived state. It has two quirks: several accessors share one field, and setting the url adds
 * a scheme. Callers read status to learn success, and errorCode and resultCode to learn why a
 * request failed.
 */
package com.zaltatro.ktv.android.protocol.kugou.upload;

import java.io.File;

public class UploadInfo {

    private String hash;
    /**
     * 扩展名
     */
    private String extendName;
    /**
     * 文件的名字
     */
    private String fileName;
    /**
     * 上传ID
     */
    private long uploadId;
    private String externalHost;
    /**
     * 域名
     */
    private String url;
    /**
     * 结果码
     */
    private int resultCode;
    /**
     * 状态码 1：成功，其它为失败
     */
    private int status;
    /**
     * 错误码
     */
    private int errorCode;
    /**
     * 分段文件路径
     */
    private File file;
    /**
     * Starts at 0 until a caller assigns a part number.
     */
    private int partNumber = 0;
    /**
     * 源文件总长度
     */
    private long totalLength;
    /**
     * 当前分段的长度
     */
    private long length;
    /**
     * 当前分段的偏移位置
     */
    private int offset;
    /**
     * 错误信息
     */
    private String errorMessage;

    /**
     * Key of the source file, as the init request sent it.
     */
    private String sourceKey;
    /**
     * The error code before it was mapped, for reporting.
     */
    private int originalErrorCode;

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public void setOriginalErrorCode(int originalErrorCode) {
        this.originalErrorCode = originalErrorCode;
    }

    /**
     * Reads originalErrorCode, not errorCode; the two differ once errorCode has been replaced by a
     * mapped value.
     */
    public int getReportCode() {
        return originalErrorCode;
    }

    /**
     * getDomain, getHost and getExternalHost all read the same externalHost field, and setDomain
     * writes it, so setting any one changes what all three return.
     */
    public String getDomain() {
        return externalHost;
    }

    public void setDomain(String domain) {
        this.externalHost = domain;
    }

    public String getHost() {
        return externalHost;
    }

    public String getBaseUrl() {
        return url;
    }

    public void setBaseUrl(String domain) {
        setUrl(domain);
    }

    public String getExternalHost() {
        return externalHost;
    }

    public void setExternalHost(String externalHost) {
        this.externalHost = externalHost;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = "https://"+url;
    }

    public long getUploadId() {
        return uploadId;
    }

    public void setUploadId(long uploadId) {
        this.uploadId = uploadId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setExtendName(String extendName) {
        this.extendName = extendName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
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

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
