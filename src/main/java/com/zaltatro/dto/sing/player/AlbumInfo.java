/*
 * Holds one album record (two ids, a url, a show type, two timestamps and a source code) as a
 * mutable bean that Android can pass through a Parcel. Values leave through writeToParcel and
 * return through CREATOR, whose createFromParcel calls the private parcel constructor.
 */
package com.zaltatro.dto.sing.player;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumInfo implements Parcelable {

    private long albumId;

    public long getAlbumId() {
        return this.albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getPlayerId() {
        return this.playerId;
    }

    public void setPlayerId(long playerId) {
        this.playerId = playerId;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getShowType() {
        return this.showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getSource() {
        return this.source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * The order in which these fields are declared has no effect on the parcel layout; only the
     * order of calls in writeToParcel and the parcel constructor matters.
     */
    private long playerId;
    private String url;
    private int showType;
    private long time;
    private int source;
    private long modifyTime;
    /**
     * Android rebuilds instances by looking up this public static field named CREATOR; both
     * overrides forward to the helper methods above.
     */
    public static final Creator<AlbumInfo> CREATOR = new Creator<AlbumInfo>() {
        public AlbumInfo createAlbumInfo(Parcel source) {
            return new AlbumInfo(source);
        }

        // The returned array holds size null slots, which the framework fills itself.
        public AlbumInfo[] createAlbumInfoArray(int size) {
            return new AlbumInfo[size];
        }

        @Override
        public AlbumInfo createFromParcel(Parcel source) {
            return createAlbumInfo(source);
        }

        @Override
        public AlbumInfo[] newArray(int size) {
            return createAlbumInfoArray(size);
        }
    };

    /**
     * Candidate values for source; nothing here checks them, so any int is stored and survives a
     * round trip unchanged.
     */
    public static final int SOURCE_TYPE_TING = 0;
    public static final int SOURCE_TYPE_KANG = 1;
    public static final int SOURCE_TYPE_CHANG = 2;

    /**
     * Write order is albumId, playerId, url, showType, time, modifyTime, source. It must match the parcel
     * constructor field for field, or later reads pick up the wrong bytes.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.albumId);
        dest.writeLong(this.playerId);
        dest.writeString(this.url);
        dest.writeInt(this.showType);
        dest.writeLong(this.time);
        dest.writeLong(this.modifyTime);
        dest.writeInt(this.source);
    }

    /**
     * Leaves every number at 0 and url null; Parcel writes and reads a null string as null, so an
     * unset instance still round-trips.
     */
    public AlbumInfo() {
    }

    /**
     * Reads back in exactly the write order.
     */
    private AlbumInfo(Parcel in) {
        this.albumId = in.readLong();
        this.playerId = in.readLong();
        this.url = in.readString();
        this.showType = in.readInt();
        this.time = in.readLong();
        this.modifyTime = in.readLong();
        this.source = in.readInt();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }
}
