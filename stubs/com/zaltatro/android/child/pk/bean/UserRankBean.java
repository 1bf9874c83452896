// Stand-in for the host app's com.zaltatro.android.child.pk.bean.UserRankBean (the host app is not part of this project).
package com.zaltatro.android.child.pk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * A singer's PK rank: the rank level and its name, the stars of the level and in all. The host
 * hands it to the PK page as a parcelable (its fields travel as JSON).
 */
public class UserRankBean implements Parcelable {
	public int userid;
	public java.lang.String nick_name;
	public java.lang.String user_avatar;
	public java.lang.String rank_level_name;
	public int rank_level;
	public int level_star_num;
	public int level_star_total_num;
	public int star_num;
	public int upgrade_star_num;

	public java.lang.String getUser_avatar() {
		return user_avatar;
	}

	public int getLevelStarTotalNum() {
		return level_star_total_num;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(new Gson().toJson(this));
	}

	public static final Creator<UserRankBean> CREATOR = new Creator<UserRankBean>() {
		@Override
		public UserRankBean createFromParcel(Parcel in) {
			return new Gson().fromJson(in.readString(), UserRankBean.class);
		}

		@Override
		public UserRankBean[] newArray(int size) {
			return new UserRankBean[size];
		}
	};
}
