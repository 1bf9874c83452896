/*
 * Describes one theme (its type, name, description, thumbnail and image URLs, sequence and
 * needShow value) and carries it through an Android Parcel. writeToParcel and the private parcel
 * constructor handle the seven fields in one shared order: one int, four strings, then two ints.
 * Null strings survive the round trip, since Parcel writes and reads null strings.
 */
package com.zaltatro.dto.sing.song.newsongs;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemeInfo implements Parcelable {

  private int themeType;
  private String themeName;
  private String description;
  private String thumbnailUrl;
  private String imgUrl;
  private int sequence;
  private int needShow;

  public int getThemeType() {
    return themeType;
  }

  public void setThemeType(int themeType) {
    this.themeType = themeType;
  }

  public String getThemeName() {
    return themeName;
  }

  public void setThemeName(String themeName) {
    this.themeName = themeName;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  public String getImgUrl() {
    return imgUrl;
  }

  public void setImgUrl(String imgUrl) {
    this.imgUrl = imgUrl;
  }

  public int getSequence() {
    return sequence;
  }

  public void setSequence(int sequence) {
    this.sequence = sequence;
  }

  public int getNeedShow() {
    return needShow;
  }

  public void setNeedShow(int needShow) {
    this.needShow = needShow;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Any field added here must be read at the same position in the private constructor, or every
   * later read picks up the wrong value.
   */
  @Override
  public void writeToParcel(android.os.Parcel dest, int flags) {
    dest.writeInt(themeType);
    dest.writeString(themeName);
    dest.writeString(description);
    dest.writeString(thumbnailUrl);
    dest.writeString(imgUrl);
    dest.writeInt(sequence);
    dest.writeInt(needShow);
  }

  /**
   * Leaves the ints at 0 and the strings null until setters fill them.
   */
  public ThemeInfo() {
    super();
  }

  /**
   * Private, so only CREATOR builds instances from a parcel.
   */
  private ThemeInfo(android.os.Parcel in) {

    this.themeType = in.readInt();
    this.themeName = in.readString();
    this.description = in.readString();
    this.thumbnailUrl = in.readString();
    this.imgUrl = in.readString();
    this.sequence = in.readInt();
    this.needShow = in.readInt();
  }

  /**
   * createFromParcel goes through readThemeInfo to the private constructor, and newArray returns
   * an array of nulls.
   */
  public static final Creator<ThemeInfo> CREATOR = new Creator<ThemeInfo>() {
    public ThemeInfo createFromParcel(android.os.Parcel source) {

      return readThemeInfo(source);
    }

    public ThemeInfo[] newArray(int size) {

      return newThemeInfoArray(size);
    }

    public ThemeInfo readThemeInfo(android.os.Parcel in) {
      return new ThemeInfo(in);
    }

    public ThemeInfo[] newThemeInfoArray(int size) {
      return new ThemeInfo[size];
    }
  };
}
