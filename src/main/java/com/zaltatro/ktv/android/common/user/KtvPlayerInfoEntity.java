/*
 * Carries a player's profile as plain public fields and moves it between components through
 * Android's Parcel. writeToParcel writes every field in declaration order, and the Parcel
 * constructor, which CREATOR invokes, reads them back in that same order. The two orders must stay
 * identical field by field, including types (kugouId is the one long), or every later value is
 * read from the wrong position. getNickname is the one accessor with logic, choosing among three
 * name fields.
 */
package com.zaltatro.ktv.android.common.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.dto.sing.scommon.PlayerAuthInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A KTV player's profile as screens pass it around (also in bundles, under "playerInfo").
 */
public class KtvPlayerInfoEntity implements Parcelable {

	public int playerId;
	public int userId;
	public long kugouId;
	public int authorId;
	public int sourceId;
	/**
	 * String fields start as empty text, but a null written to the parcel comes back as null, so
	 * readers cannot rely on them being non-null after unparcelling.
	 */
	public String nickname = "";
	/**
	 * This is a separate field from nickname and is parcelled on its own. setNickname writes both,
	 * but direct field writes can make them differ.
	 */
	public String nickName = "";
	public String userName = "";
	public String headImg = "";
	public String headImgUrl = "";
	public String avatar = "";
	public String avatarUrl = "";
	public String userLogo = "";
	public String imgUrl = "";
	public String description = "";
	public String signature = "";
	public String authExplain = "";
	public String province = "";
	public String city = "";
	public String birthday = "";
	public int sex;
	public int gender;
	public int age;
	public int level;
	public int starLevel;
	public int singerLevel;
	public int vipType;
	public int vipType2;
	public int yearType;
	public int musicpackType;
	/**
	 * Distinct from musicpackType above; both are written and read, each in its own slot.
	 */
	public int musicPackType;
	public int badgeType;
	public int isFx;
	public int isStar;
	public int showFxIcon;
	public int honorMedal;
	public int richMedal;
	public int richMedalType;
	public int userConfig;
	public int flag;
	public int extraConfig;
	public int followCount;
	public int fansCount;
	/**
	 * Starts as an empty list. The Parcel constructor fills this same instance, which is still
	 * empty then because field initializers run before the constructor body.
	 */
	public List<PlayerAuthInfo> honorAuthInfoList = new ArrayList<PlayerAuthInfo>();

	public KtvPlayerInfoEntity() {
	}

	public static KtvPlayerInfoEntity newInstance() {
		return new KtvPlayerInfoEntity();
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public int getUserId() {
		return userId;
	}

	/** The name to show: nickname, else nickName, else the user name. */
	public String getNickname() {
		// Takes the first non-empty of nickname, then nickName, then userName; e.g. nickname ""
		// and nickName "Ann" give "Ann".
		if (nickname != null && nickname.length() > 0) {
			return nickname;
		}
		if (nickName != null && nickName.length() > 0) {
			return nickName;
		}
		// With both nick fields empty or null and userName null, the result is "" rather than
		// null.
		return userName == null ? "" : userName;
	}

	public String getNickName() {
		return getNickname();
	}

	/**
	 * Sets both spellings so getNickname returns the new value when it is non-empty; an empty
	 * value falls through to userName.
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
		this.nickName = nickname;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public int getSex() {
		return sex;
	}

	protected KtvPlayerInfoEntity(Parcel in) {
		playerId = in.readInt();
		userId = in.readInt();
		kugouId = in.readLong();
		authorId = in.readInt();
		sourceId = in.readInt();
		nickname = in.readString();
		nickName = in.readString();
		userName = in.readString();
		headImg = in.readString();
		headImgUrl = in.readString();
		avatar = in.readString();
		avatarUrl = in.readString();
		userLogo = in.readString();
		imgUrl = in.readString();
		description = in.readString();
		signature = in.readString();
		authExplain = in.readString();
		province = in.readString();
		city = in.readString();
		birthday = in.readString();
		sex = in.readInt();
		gender = in.readInt();
		age = in.readInt();
		level = in.readInt();
		starLevel = in.readInt();
		singerLevel = in.readInt();
		vipType = in.readInt();
		vipType2 = in.readInt();
		yearType = in.readInt();
		musicpackType = in.readInt();
		musicPackType = in.readInt();
		badgeType = in.readInt();
		isFx = in.readInt();
		isStar = in.readInt();
		showFxIcon = in.readInt();
		honorMedal = in.readInt();
		richMedal = in.readInt();
		richMedalType = in.readInt();
		userConfig = in.readInt();
		flag = in.readInt();
		extraConfig = in.readInt();
		followCount = in.readInt();
		fansCount = in.readInt();
		in.readList(honorAuthInfoList, PlayerAuthInfo.class.getClassLoader());
	}

	/**
	 * flags is not consulted. The list is written last and must stay last to match the read side.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(playerId);
		dest.writeInt(userId);
		dest.writeLong(kugouId);
		dest.writeInt(authorId);
		dest.writeInt(sourceId);
		dest.writeString(nickname);
		dest.writeString(nickName);
		dest.writeString(userName);
		dest.writeString(headImg);
		dest.writeString(headImgUrl);
		dest.writeString(avatar);
		dest.writeString(avatarUrl);
		dest.writeString(userLogo);
		dest.writeString(imgUrl);
		dest.writeString(description);
		dest.writeString(signature);
		dest.writeString(authExplain);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(birthday);
		dest.writeInt(sex);
		dest.writeInt(gender);
		dest.writeInt(age);
		dest.writeInt(level);
		dest.writeInt(starLevel);
		dest.writeInt(singerLevel);
		dest.writeInt(vipType);
		dest.writeInt(vipType2);
		dest.writeInt(yearType);
		dest.writeInt(musicpackType);
		dest.writeInt(musicPackType);
		dest.writeInt(badgeType);
		dest.writeInt(isFx);
		dest.writeInt(isStar);
		dest.writeInt(showFxIcon);
		dest.writeInt(honorMedal);
		dest.writeInt(richMedal);
		dest.writeInt(richMedalType);
		dest.writeInt(userConfig);
		dest.writeInt(flag);
		dest.writeInt(extraConfig);
		dest.writeInt(followCount);
		dest.writeInt(fansCount);
		dest.writeList(honorAuthInfoList);
	}

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Required by Parcelable; Android uses it to rebuild instances and arrays from a parcel.
	 */
	public static final Creator<KtvPlayerInfoEntity> CREATOR = new Creator<KtvPlayerInfoEntity>() {
		@Override
		public KtvPlayerInfoEntity createFromParcel(Parcel in) {
			return new KtvPlayerInfoEntity(in);
		}

		@Override
		public KtvPlayerInfoEntity[] newArray(int size) {
			return new KtvPlayerInfoEntity[size];
		}
	};
}
