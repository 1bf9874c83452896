/*
 * Pairs a download path with its file cache key, both set in the constructor but left public and
 * writable.
 */
package com.zaltatro.dto.sing.gift;

public class BigGiftProcess {
    public String downloadFilePath;//下载地址
    public String fileKey;//文件缓存key

    public BigGiftProcess(String downloadFilePath, String fileKey) {
        this.downloadFilePath = downloadFilePath;
        this.fileKey = fileKey;
    }
}
