/*
 * Carries twelve values, mostly int status codes plus three strings, and implements Parcelable so
 * an instance can be written to and rebuilt from an Android Parcel. writeToParcel writes the
 * fields in a fixed order, and the protected Parcel constructor reads them back in that same
 * order. CREATOR is the hook the platform uses to rebuild instances or allocate arrays of them.
 * Getters and setters are plain field access with no range checks on the codes.
 */
package com.zaltatro.dto.sing.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckStatusInfo implements Parcelable {

    private int status;//实名认证状态，1：可提款 ；2，代表已提款完成；3：提款故障中 ；4:黑名单;5: 查看实名认证状态，需要人脸识别，则进入人脸识别流程
    private String mobileNum;
    private int mobileStatus;//绑定手机号界面状态； 1，代表可设置（跳过），2，代表已跳过设置，不在提示, 3.代表查看绑定手机，需要人脸识别，则进入人脸识别流程
    private int passwordStatus;//支付密码
    private int cardStatus;//身份证
    private int alipayStatus;//支付宝
    private int remainTime;//剩余提款时间（秒）
    private String paySwitch; //代表是否有支持提款-支付宝账户
    private int bankCardStatus;//银行卡状态 ； 1.可用 ； 2.不可用
    private String cardName;//代表有绑定的银行卡——> 银行卡名称
    private int isHumanCheck;//1代表需要人工实名认证 ，2代表不需要人工实名认证
    private int applyStatus;//该号码此次申请提现状态：0：不可以提现，1.可以提现

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public int getAlipayStatus() {
        return alipayStatus;
    }

    public void setAlipayStatus(int alipayStatus) {
        this.alipayStatus = alipayStatus;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public int getMobileStatus() {
        return mobileStatus;
    }

    public void setMobileStatus(int mobileStatus) {
        this.mobileStatus = mobileStatus;
    }

    public int getPasswordStatus() {
        return passwordStatus;
    }

    public void setPasswordStatus(int passwordStatus) {
        this.passwordStatus = passwordStatus;
    }


    public String getPaySwitch() {
        return paySwitch;
    }

    public void setPaySwitch(String paySwitch) {
        this.paySwitch = paySwitch;
    }

    public int getBankCardStatus() {
        return bankCardStatus;
    }

    public void setBankCardStatus(int bankCardStatus) {
        this.bankCardStatus = bankCardStatus;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getIsHumanCheck() {
        return isHumanCheck;
    }

    public void setIsHumanCheck(int isHumanCheck) {
        this.isHumanCheck = isHumanCheck;
    }

    /**
     * Returns 0 because no field is a file descriptor, which is the only content flag Parcelable
     * defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the whole format: each write here must line up with a read in
        // CheckStatusInfo(Parcel), so adding, removing or moving a field means changing both
        // places, or later values land in the wrong fields.
        dest.writeInt(this.status);
        // writeString accepts null, so mobileNum, paySwitch and cardName may be unset when written
        // and come back as null.
        dest.writeString(this.mobileNum);
        dest.writeInt(this.mobileStatus);
        dest.writeInt(this.passwordStatus);
        dest.writeInt(this.cardStatus);
        dest.writeInt(this.alipayStatus);
        dest.writeInt(this.remainTime);
        dest.writeString(this.paySwitch);
        dest.writeInt(this.bankCardStatus);
        dest.writeString(this.cardName);
        dest.writeInt(this.isHumanCheck);
        dest.writeInt(this.applyStatus);
    }

    /**
     * Leaves every int at 0 and every String at null; status, for example, then starts at 0, which
     * is not among its listed codes, while applyStatus starts at 0, which its comment does list.
     */
    public CheckStatusInfo() {
    }

    protected CheckStatusInfo(Parcel in) {
        // A Parcel carries no field names, so this must read in exactly the order writeToParcel
        // wrote; a mismatch shifts values instead of being caught by name.
        this.status = in.readInt();
        this.mobileNum = in.readString();
        this.mobileStatus = in.readInt();
        this.passwordStatus = in.readInt();
        this.cardStatus = in.readInt();
        this.alipayStatus = in.readInt();
        this.remainTime = in.readInt();
        this.paySwitch = in.readString();
        this.bankCardStatus = in.readInt();
        this.cardName = in.readString();
        this.isHumanCheck = in.readInt();
        this.applyStatus = in.readInt();
    }

    /**
     * Parcelable types must expose a public static CREATOR field, which unmarshalling code looks
     * up to call createFromParcel.
     */
    public static final Parcelable.Creator<CheckStatusInfo> CREATOR = new Parcelable.Creator<CheckStatusInfo>() {
        @Override
        public CheckStatusInfo createFromParcel(Parcel source) {
            return new CheckStatusInfo(source);
        }

        @Override
        public CheckStatusInfo[] newArray(int size) {
            // Only allocates an array of the given size with every element null; the caller fills
            // it.
            return new CheckStatusInfo[size];
        }
    };
}
