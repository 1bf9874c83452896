/*
 * Plain value holder for three int fields (status, effectiveStatus, isTang), a tangName and a
 * tangId, each read and written directly through its own getter and setter with no conversion.
 */
package com.zaltatro.dto.sing.nearby;

public class GetOpusSignRecord {

    /**
     * The ints default to 0 and tangId to 0L when never set, so a zero reading cannot be told
     * apart from a value that was never filled.
     */
    private int status;
    private int effectiveStatus;
    private int isTang;
    /**
     * Stays null until setTangName is called.
     */
    private String tangName;
    private long tangId;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEffectiveStatus() {
        return effectiveStatus;
    }

    public void setEffectiveStatus(int effectiveStatus) {
        this.effectiveStatus = effectiveStatus;
    }

    public int getIsTang() {
        return isTang;
    }

    public void setIsTang(int isTang) {
        this.isTang = isTang;
    }

    public String getTangName() {
        return tangName;
    }

    public void setTangName(String tangName) {
        this.tangName = tangName;
    }

    public long getTangId() {
        return tangId;
    }

    public void setTangId(long tangId) {
        this.tangId = tangId;
    }
}
