/*
 * Carries a total and a list of AlbumInfo across Android Parcels. writeToParcel writes total and
 * then the list. The private constructor reads them back in that same order, and CREATOR calls it
 * to rebuild instances.
 */
package com.zaltatro.dto.sing.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SGetPlayerAlbum implements Parcelable{
	private int total;
	private List<AlbumInfo> albumInfo;

	public List<AlbumInfo> getAlbumInfo() {
		return albumInfo;
	}

	public void setAlbumInfo(List<AlbumInfo> albumInfo) {
		this.albumInfo = albumInfo;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(total);
		dest.writeList(albumInfo);
		
	}
	 /**
	  * Because only this private constructor is declared, Java gives the class no default
	  * constructor, so outside code cannot call new SGetPlayerAlbum().
	  */
	 private SGetPlayerAlbum(Parcel src) {
		 total=src.readInt();
		 // Reads after total to match the write order, using AlbumInfo's class loader to rebuild
		 // the items that writeList wrote.
		 albumInfo=src.readArrayList(AlbumInfo.class.getClassLoader());
	 }
	public static final Parcelable.Creator<SGetPlayerAlbum> CREATOR
	   = new Parcelable.Creator<SGetPlayerAlbum>() {
		 public SGetPlayerAlbum readSGetPlayerAlbum(Parcel in) {
				return new SGetPlayerAlbum(in);
			}
	
	   public SGetPlayerAlbum[] newSGetPlayerAlbumArray(int size) {
	     return new SGetPlayerAlbum[size];
	   }


	   @Override
	   public SGetPlayerAlbum[] newArray(int size) {
	     return newSGetPlayerAlbumArray(size);
	   }

	@Override
	public SGetPlayerAlbum createFromParcel(Parcel source) {
		return readSGetPlayerAlbum(source);
	}
	 };

}
