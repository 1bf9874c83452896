// Stand-in for the host app's com.zaltatro.android.child.pk.bean.PkInfoBean (the host app is not part of this project).
package com.zaltatro.android.child.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * The PK the user enters: its song (hash, name, id and the song's details) and the user's own
 * recorded singing of it. The host hands it to the PK page as a parcelable (its fields travel as
 * JSON).
 */
public class PkInfoBean implements Parcelable {
	public long rivalId;
	public java.lang.String hashKey;
	public java.lang.String songName;
	public java.lang.String songId;

	private com.zaltatro.android.child.content.entity.SongInfoBean song_info;
	private UserSingInfoBean user_sing_info;

	public com.zaltatro.android.child.content.entity.SongInfoBean getSongInfo() {
		return song_info;
	}

	public UserSingInfoBean getUserSingInfo() {
		return user_sing_info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(new Gson().toJson(this));
	}

	public static final Creator<PkInfoBean> CREATOR = new Creator<PkInfoBean>() {
		@Override
		public PkInfoBean createFromParcel(Parcel in) {
			return new Gson().fromJson(in.readString(), PkInfoBean.class);
		}

		@Override
		public PkInfoBean[] newArray(int size) {
			return new PkInfoBean[size];
		}
	};
}
