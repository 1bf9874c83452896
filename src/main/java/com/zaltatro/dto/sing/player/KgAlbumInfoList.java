package com.zaltatro.dto.sing.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Page of album photos; passed between Android components as a Parcelable.
 */
public class KgAlbumInfoList implements Parcelable {

	/**相册总数*/
	private int total;
	/**相册列表*/
	private List<KgUnifiedAlbumInfo> list;
	private int next;
	public List<KgUnifiedAlbumInfo> getList() {
		return list;
	}
	public void setList(List<KgUnifiedAlbumInfo> list) {
		this.list = list;
	}
	
	public int getNext() {
		return next;
	}
	public void setNext(int next) {
		this.next = next;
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

	/**
	 * Writes total, then list, then next; the Parcel constructor must read them in exactly this order and
	 * with the same types.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(total);
		dest.writeList(list);
		dest.writeInt(next);
	}

	 /**
	  * Reads in the order writeToParcel wrote: total first, then the list, whose items are rebuilt
	  * with this class's loader, then next.
	  */
	 private KgAlbumInfoList(Parcel src) {
		 this.total = src.readInt();
		 list=src.readArrayList(KgAlbumInfoList.class.getClassLoader());
		 this.next = src.readInt();
	 }
	 
	 /**
	  * A public no-argument constructor is kept for building an instance before its setters are
	  * called.
	  */
	 public KgAlbumInfoList () {
	 	}

	 /**
	  * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
	  */
	 public static final Parcelable.Creator<KgAlbumInfoList> CREATOR
	   = new Parcelable.Creator<KgAlbumInfoList>() {
		 public KgAlbumInfoList readKgAlbumInfoList(Parcel in) {
				return new KgAlbumInfoList(in);
			}
	
	   public KgAlbumInfoList[] newKgAlbumInfoListArray(int size) {
	     return new KgAlbumInfoList[size];
	   }

	   @Override
	   public KgAlbumInfoList[] newArray(int size) {
	     return newKgAlbumInfoListArray(size);
	   }

	@Override
	public KgAlbumInfoList createFromParcel(Parcel source) {
		return readKgAlbumInfoList(source);
	}
	 };

	/**
	 * Two lists are equal when next, total and list all match; a null list equals only another
	 * null list.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		KgAlbumInfoList that = (KgAlbumInfoList) o;
		return next == that.next && total == that.total && !(list != null ? !list.equals(that.list) : that.list != null);
	}

	/**
	 * Combines list, next and total, the same fields equals compares, so equal objects hash alike.
	 */
	@Override
	public int hashCode() {
		int result = list != null ? list.hashCode() : 0;
		result = 31 * result + next;
		result = 31 * result + total;
		return result;
	}
}
