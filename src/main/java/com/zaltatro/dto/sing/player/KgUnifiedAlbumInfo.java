/*
 * Stores one album photo record (ids, photo address, times and source) and carries it across
 * Android Parcels. writeToParcel and the private Parcel constructor must read and write the same
 * six fields in the same order and types. CREATOR is the entry point that rebuilds instances,
 * through the private constructor.
 */
package com.zaltatro.dto.sing.player;

import android.os.Parcel;
import android.os.Parcelable;

public class KgUnifiedAlbumInfo  implements Parcelable{

	/**相册ID*/
	private int pid;
	/**用户id*/
	private int playerId;
	/**图片地址*/
	private String photo;
	/**添加时间*/
	private long addtime;
	/**来源(0:相册，1:通用相册，2:KTV相册)*/
	private int source;
	/**图片修改时间 */
	private long modifyTime;
	
	/**
	 * pid is stored as an int but widened to long on return, and setPid still takes an int, so the
	 * returned value always fits in int range.
	 */
	public long getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public int getPlayerId() {
		return playerId;
	}
	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public long getAddtime() {
		return addtime;
	}
	public void setAddtime(long addtime) {
		this.addtime = addtime;
	}
	public int getSource() {
		return source;
	}
	public void setSource(int source) {
		this.source = source;
	}
	
	public long getModifyTime() {
		return modifyTime;
	}
	public void setModifyTime(long modifyTime) {
		this.modifyTime = modifyTime;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// same order and types as read by the Parcel constructor
		dest.writeInt(pid);
		dest.writeInt(playerId);
		// Parcel.writeString accepts a null photo, and the matching readString hands null back.
		dest.writeString(photo);	
		dest.writeLong(addtime);
		dest.writeInt(source);
		dest.writeLong(modifyTime);
	}
	 /**
	  * The read order must match writeToParcel: pid, playerId, photo, addtime, source, modifyTime.
	  */
	 private KgUnifiedAlbumInfo(Parcel src) {
	
		 this.pid=src.readInt();
		 this.playerId=src.readInt();
		 this.photo=src.readString(); 
		 this.addtime=src.readLong();
		 this.source=src.readInt();
		 this.modifyTime=src.readLong();
	 }
	 
	 /**
	  * Leaves every field at its default (0, 0L or null) for building instances through the
	  * setters.
	  */
	 public KgUnifiedAlbumInfo () {
	 
	 }

	 /**
	  * Android finds this static CREATOR field by name. createFromParcel reaches the private
	  * constructor through readKgUnifiedAlbumInfo, and newArray goes through
	  * newKgUnifiedAlbumInfoArray.
	  */
	 public static final Parcelable.Creator<KgUnifiedAlbumInfo> CREATOR
	   = new Parcelable.Creator<KgUnifiedAlbumInfo>() {
		 public KgUnifiedAlbumInfo readKgUnifiedAlbumInfo(Parcel in) {
				return new KgUnifiedAlbumInfo(in);
			}
	
	   public KgUnifiedAlbumInfo[] newKgUnifiedAlbumInfoArray(int size) {
	     return new KgUnifiedAlbumInfo[size];
	   }

	   @Override
	   public KgUnifiedAlbumInfo[] newArray(int size) {
	     return newKgUnifiedAlbumInfoArray(size);
	   }

	@Override
	public KgUnifiedAlbumInfo createFromParcel(Parcel source) {
		return readKgUnifiedAlbumInfo(source) ;
	}
	 };

}
