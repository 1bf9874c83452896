/*
 * Carries eleven values, three ints and eight strings, and implements Parcelable so an instance
 * can be written to and rebuilt from an Android Parcel. writeToParcel and the protected Parcel
 * constructor walk the fields in the same order, and CREATOR is what the platform calls to rebuild
 * an instance. Several fields whose comments list numeric codes are typed String, so a reader of
 * them gets text such as "1" rather than an int.
 */
package com.zaltatro.dto.sing.withdraw;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Getters and setters do no conversion or validation; values only change form when passing through
 * writeToParcel and the Parcel constructor.
 */
public class SafeStepInfo implements Parcelable{
    //代表四步中可值使用的实名认证流程
    private int status;
    //代表手机绑定的状态：1:" 可设置（跳过）",2：代表已跳过，不在提示
    private String mobileStatus;
    //代表支付密码是否设置：1，已设置；2：未设置
    private int pwdStatus;
    //代表实名制认证是否设置：1，已完成 ；2：未完成
    private int authStatus;
    //代表有绑定的身份证——> 身份证号
    private String cardId;
    //代表有绑定的身份证——> 姓名
    private String cardName;
    //代表是否有支持提款-支付宝账户
    private String alipayStatus;
    //代表支付宝账户 ——>账户
    private String paySwitch;
    //代表银行卡数据的返回 ； 1.可用 ； 2.不可用
    private String bankCard;
    //代表有绑定的银行卡——> 银行卡名称
    private String bankName;
    //代表有绑定的银行卡——> 银行卡图片的地址
    private String bankIcon;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * mobileStatus is a String here, while CheckStatusInfo keeps a field of the same name as an
     * int, so a value cannot move between the two types without parsing.
     */
    public String getMobileStatus() {
        return mobileStatus;
    }

    public void setMobileStatus(String mobileStatus) {
        this.mobileStatus = mobileStatus;
    }

    public int getPwdStatus() {
        return pwdStatus;
    }

    public void setPwdStatus(int pwdStatus) {
        this.pwdStatus = pwdStatus;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    /**
     * Returns the stored reference as is: null until set, or when a null was written and read back
     * through a Parcel.
     */
    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getAlipayStatus() {
        return alipayStatus;
    }

    public void setAlipayStatus(String alipayStatus) {
        this.alipayStatus = alipayStatus;
    }

    public String getPaySwitch() {
        return paySwitch;
    }

    public void setPaySwitch(String paySwitch) {
        this.paySwitch = paySwitch;
    }

    public String getBankIcon() {
        return bankIcon;
    }

    public void setBankIcon(String bankIcon) {
        this.bankIcon = bankIcon;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * Returns 0 because no field is a file descriptor, the only content flag Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must match a read at the same position in SafeStepInfo(Parcel); changing one
        // side alone misassigns every later field.
        dest.writeInt(this.status);
        // writeString accepts null, so any of the eight String fields may be unset here and will
        // read back as null.
        dest.writeString(this.mobileStatus);
        dest.writeInt(this.pwdStatus);
        dest.writeInt(this.authStatus);
        dest.writeString(this.cardId);
        dest.writeString(this.cardName);
        dest.writeString(this.alipayStatus);
        dest.writeString(this.paySwitch);
        dest.writeString(this.bankCard);
        dest.writeString(this.bankName);
        dest.writeString(this.bankIcon);
    }

    /**
     * Leaves the three ints at 0 and the eight strings at null.
     */
    public SafeStepInfo() {
    }

    protected SafeStepInfo(Parcel in) {
        // Reads in exactly the order writeToParcel wrote, since a Parcel keeps no field names.
        this.status = in.readInt();
        this.mobileStatus = in.readString();
        this.pwdStatus = in.readInt();
        this.authStatus = in.readInt();
        this.cardId = in.readString();
        this.cardName = in.readString();
        this.alipayStatus = in.readString();
        this.paySwitch = in.readString();
        this.bankCard = in.readString();
        this.bankName = in.readString();
        this.bankIcon = in.readString();
    }

    /**
     * Parcelable types must expose a public static CREATOR field, which the platform looks up to
     * call createFromParcel.
     */
    public static final Parcelable.Creator<SafeStepInfo> CREATOR = new Parcelable.Creator<SafeStepInfo>() {
        @Override
        public SafeStepInfo createFromParcel(Parcel source) {
            return new SafeStepInfo(source);
        }

        @Override
        public SafeStepInfo[] newArray(int size) {
            // Only allocates an array of the given size with every element null.
            return new SafeStepInfo[size];
        }
    };
}
