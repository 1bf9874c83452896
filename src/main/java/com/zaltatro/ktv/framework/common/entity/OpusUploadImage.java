/*
 * Holds one image entry for an upload, tied to a local song id, with a local file path and an
 * image URL plus selection index, source and status codes. It implements Parcelable so instances
 * can be passed between Android components: writeToParcel flattens the seven fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package com.zaltatro.ktv.framework.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OpusUploadImage implements Parcelable {
	
	/**
	 * Android's Parcelable contract requires this static CREATOR to rebuild single instances and
	 * typed arrays from a Parcel.
	 */
	public static final Parcelable.Creator<OpusUploadImage> CREATOR = new Parcelable.Creator<OpusUploadImage>() {
        @Override
        public OpusUploadImage createFromParcel(Parcel in) {
            return new OpusUploadImage(in);
        }
        @Override
        public OpusUploadImage[] newArray(int size) {
            return new OpusUploadImage[size];
        }  
    };

	private int id;
	private int localSongId;//本地曲目id
	private String path;//本地图片地址
	private String imgUrl;//图片链接地址
	private int selectedIndex;//选中的索引
	private int fromType;//来源
	private int status;//状态
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getLocalSongId() {
		return localSongId;
	}
	public void setLocalSongId(int localSongId) {
		this.localSongId = localSongId;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getSelectedIndex() {
		return selectedIndex;
	}
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	public int getFromType() {
		return fromType;
	}
	public void setFromType(int fromType) {
		this.fromType = fromType;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	@Override
	public int describeContents() {
		// Zero declares that the written content holds no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor, or values land in
		// the wrong fields.
		dest.writeInt(this.id);
		dest.writeInt(this.localSongId);
		dest.writeString(this.path);
		dest.writeString(this.imgUrl);
		dest.writeInt(this.selectedIndex);
		dest.writeInt(this.fromType);
		dest.writeInt(this.status);
	}
	/**
	 * Ints start at 0 and strings at null until a setter runs.
	 */
	public OpusUploadImage() {
		
	}
	
	/**
	 * Each read mirrors the corresponding write, so a null path or imgUrl comes back as null.
	 */
	protected OpusUploadImage(Parcel in) {
        this.id = in.readInt();
        this.localSongId = in.readInt();
        this.path = in.readString();
        this.imgUrl = in.readString();
        this.selectedIndex = in.readInt();
        this.fromType = in.readInt();
        this.status = in.readInt();
    }
	
}
