// Stand-in for the host app's com.zaltatro.common.userCenter.FriendItem (the host app is not part of this project).
package com.zaltatro.common.userCenter;

public class FriendItem {
	public FriendItem() {
	}

	private java.lang.String nickName = "";
	private java.lang.String pic = "";
	private int userId;
	/** 1 male, 0 female, -1 not known. */
	int gender = -1;

	private int type;

	/** The index letter of the name: the first letter of its Latin (for Chinese, pinyin) spelling, A to Z, else "#". */
	public java.lang.String getSortLetter() {
		java.lang.String latin = android.icu.text.Transliterator.getInstance("Any-Latin; Latin-ASCII").transliterate(nickName).trim().toUpperCase(java.util.Locale.US);
		return latin.length() > 0 && latin.charAt(0) >= 'A' && latin.charAt(0) <= 'Z' ? latin.substring(0, 1) : "#";
	}

	public java.lang.String getNickName() {
		return nickName;
	}

	public int getUserId() {
		return userId;
	}

	public java.lang.String getPic() {
		return pic;
	}

	public void setUserId(java.lang.Object obj) {
		this.userId = Integer.parseInt(String.valueOf(obj));
	}

	public void setNickName(java.lang.Object obj) {
		this.nickName = (obj instanceof String ? (String) obj : String.valueOf(obj));
	}

	public void setPic(java.lang.Object obj) {
		this.pic = (obj instanceof String ? (String) obj : String.valueOf(obj));
	}

	public void setType(int value) {
		this.type = value;
	}

	public java.lang.String getImageUrl() {
		return "";
	}

	public int getIdentity() {
		return 0;
	}

	public java.lang.String getPicUrl() {
		return pic;
	}

	public int getGender() {
		return gender;
	}

	public java.lang.String getAvatarUrl() {
		return pic;
	}

	/** The callers' sex: 0 male, 1 female. */
	public int getSex() {
		return gender < 0 ? -1 : 1 - gender;
	}

	/** The section the name sorts under: its index letter. */
	public java.lang.String getSortKey() {
		return getSortLetter();
	}
}
