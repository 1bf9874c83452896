/*
 * Carries one song's ids, hashes, singing grants, lyric ids and local file state, and moves it
 * through an Android Parcel. The parcel constructor and writeToParcel walk the fields in the same
 * order, so both must change together. The two download-info objects are not parcelled and come
 * back null in a copy. Several getters derive values instead of returning fields: getBestHash
 * picks among three hashes, getEncryptFileName falls back on it, and hasBestHashPrivilege and
 * getBestHashPrivilegeToast follow the same rule that a non-empty composeHash takes precedence.
 */
package com.zaltatro.ktv.framework.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;

/**
 * A song as the module keeps it while downloading, singing and recording: hashes, lyrics,
 * privileges and local file state; the song manager table stores it.
 */
public class SongInfo implements Parcelable {
	private String accKey;
	/**
	 * A separate field from accOriginPrivilege below; hasBestHashPrivilege reads only
	 * accOriginPrivilege.
	 */
	private int accoOriginPrivilege;
	private String accOriginHash;
	private String accOriginPriDesc;
	/**
	 * Starts at 1, which hasBestHashPrivilege treats as granted. A song built with new SongInfo()
	 * therefore passes that check until a setter or the parcel stores another value.
	 */
	private int accOriginPrivilege = 1;
	private int albumAudioId;
	private String albumURL;
	private int bitRate;
	private int comOriginPrivilege;
	private String composeHash;
	private String composePriDesc;
	/**
	 * Also starts at 1 (granted); it decides the grant only when composeHash is non-empty.
	 */
	private int composePrivilege = 1;
	private long createTime;
	private long downloadId;
	private String encryptFileName;
	private String featureHash;
	private int fileExist;
	private String fileName;
	private int fileSize;
	private int forceCloseOrin;
	private int fromType;
	private String hashKey;
	private int hasOriginal;
	private int hasPitch;
	private int hasScore;
	private int id;
	private int isAccompany;
	private int isFavorite;
	private int isHQ;
	private int isKtv;
	private int isTranKrc;
	private int jobId;
	/**
	 * Not written to the parcel, so a copy made through CREATOR has null here.
	 */
	private KGFileDownloadInfo kGFileDownloadInfo;
	private int krcId;
	/**
	 * Like kGFileDownloadInfo, left out of the parcel and null after a round trip.
	 */
	private KtvDownloadInfo ktvDownloadInfo;
	private int mixId;
	/**
	 * Carried in the parcel as one byte, 1 for true and 0 for false.
	 */
	private boolean p2pSong;
	private int playTime;
	private String realHashKey;
	private String remark;
	private int reportTypeValue;
	private int scid;
	private int singerId;
	private String singerImg;
	private String singerName;
	private String singerNameSpanny;
	private int songId;
	private String songName;
	private String songNameSpanny;
	private String songNameWithTag;
	private long songRecordTime;
	private String statistics;
	private String suitHash;
	private int userId;

	/**
	 * Leaves both privilege fields at 1 and every other field at 0, false or null.
	 */
	public SongInfo() {
	}

	/**
	 * Reads each field at the position where writeToParcel wrote it. The parcelled privilege
	 * values replace the field defaults of 1, and the two download-info fields stay null.
	 */
	protected SongInfo(Parcel in) {
		accKey = in.readString();
		accoOriginPrivilege = in.readInt();
		accOriginHash = in.readString();
		accOriginPriDesc = in.readString();
		accOriginPrivilege = in.readInt();
		albumAudioId = in.readInt();
		albumURL = in.readString();
		bitRate = in.readInt();
		comOriginPrivilege = in.readInt();
		composeHash = in.readString();
		composePriDesc = in.readString();
		composePrivilege = in.readInt();
		// Long fields use readLong to match writeLong; reading them with readInt would misalign
		// every field after them.
		createTime = in.readLong();
		downloadId = in.readLong();
		encryptFileName = in.readString();
		featureHash = in.readString();
		fileExist = in.readInt();
		fileName = in.readString();
		fileSize = in.readInt();
		forceCloseOrin = in.readInt();
		fromType = in.readInt();
		hashKey = in.readString();
		hasOriginal = in.readInt();
		hasPitch = in.readInt();
		hasScore = in.readInt();
		id = in.readInt();
		isAccompany = in.readInt();
		isFavorite = in.readInt();
		isHQ = in.readInt();
		isKtv = in.readInt();
		isTranKrc = in.readInt();
		jobId = in.readInt();
		krcId = in.readInt();
		mixId = in.readInt();
		// Any non-zero byte reads as true, matching the 1 that writeToParcel stores.
		p2pSong = in.readByte() != 0;
		playTime = in.readInt();
		realHashKey = in.readString();
		remark = in.readString();
		reportTypeValue = in.readInt();
		scid = in.readInt();
		singerId = in.readInt();
		singerImg = in.readString();
		singerName = in.readString();
		singerNameSpanny = in.readString();
		songId = in.readInt();
		songName = in.readString();
		songNameSpanny = in.readString();
		songNameWithTag = in.readString();
		songRecordTime = in.readLong();
		statistics = in.readString();
		suitHash = in.readString();
		userId = in.readInt();
	}

	public String getAccKey() {
		return accKey;
	}

	public void setAccKey(String accKey) {
		this.accKey = accKey;
	}

	public int getAccoOriginPrivilege() {
		return accoOriginPrivilege;
	}

	public void setAccoOriginPrivilege(int accoOriginPrivilege) {
		this.accoOriginPrivilege = accoOriginPrivilege;
	}

	public String getAccOriginHash() {
		return accOriginHash;
	}

	public void setAccOriginHash(String accOriginHash) {
		this.accOriginHash = accOriginHash;
	}

	public String getAccOriginPriDesc() {
		return accOriginPriDesc;
	}

	public void setAccOriginPriDesc(String accOriginPriDesc) {
		this.accOriginPriDesc = accOriginPriDesc;
	}

	public int getAccOriginPrivilege() {
		return accOriginPrivilege;
	}

	public void setAccOriginPrivilege(int accOriginPrivilege) {
		// Any value other than 1 makes hasBestHashPrivilege return false whenever composeHash is
		// empty.
		this.accOriginPrivilege = accOriginPrivilege;
	}

	public int getAlbumAudioId() {
		return albumAudioId;
	}

	public String getAlbumURL() {
		return albumURL;
	}

	public void setAlbumURL(String albumURL) {
		this.albumURL = albumURL;
	}

	public int getBitRate() {
		return bitRate;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public int getComOriginPrivilege() {
		return comOriginPrivilege;
	}

	public void setComOriginPrivilege(int comOriginPrivilege) {
		this.comOriginPrivilege = comOriginPrivilege;
	}

	public String getComposeHash() {
		return composeHash;
	}

	public void setComposeHash(String composeHash) {
		// A non-empty composeHash switches getBestHash, the grant check and the toast text over to
		// the compose fields.
		this.composeHash = composeHash;
	}

	public String getComposePriDesc() {
		return composePriDesc;
	}

	public void setComposePriDesc(String composePriDesc) {
		this.composePriDesc = composePriDesc;
	}

	public int getComposePrivilege() {
		return composePrivilege;
	}

	public void setComposePrivilege(int composePrivilege) {
		// Any value other than 1 denies the best hash while composeHash is non-empty.
		this.composePrivilege = composePrivilege;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}

	/** The accompaniment's file in the accompaniment folder: the song's file name (else its hash) as an mp3. */
	public String getEncryptFileName() {
		// Only a null encryptFileName triggers the fallback, and a stored value comes back without
		// an added suffix. Example: with fileName empty and composeHash "ABC12" the result is
		// "abc12.mp3"; with fileName "song" it is "song.mp3".
		return encryptFileName != null ? encryptFileName : (TextUtils.isEmpty(fileName) ? getBestHash() : fileName) + ".mp3";
	}

	public String getFeatureHash() {
		return featureHash;
	}

	public void setFeatureHash(String featureHash) {
		this.featureHash = featureHash;
	}

	public int getFileExist() {
		return fileExist;
	}

	public void setFileExist(int fileExist) {
		this.fileExist = fileExist;
	}

	/**
	 * An empty or null fileName makes getEncryptFileName fall back to the best hash.
	 */
	public String getFileName() {
		return fileName;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setForceCloseOrin(int forceCloseOrin) {
		this.forceCloseOrin = forceCloseOrin;
	}

	public int getFromType() {
		return fromType;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public String getHashKey() {
		return hashKey;
	}

	/**
	 * hashKey is the last choice in getBestHash, used only when composeHash and suitHash are both
	 * empty.
	 */
	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public int getHasOriginal() {
		return hasOriginal;
	}

	public void setHasOriginal(int hasOriginal) {
		this.hasOriginal = hasOriginal;
	}

	public int getHasPitch() {
		return hasPitch;
	}

	public void setHasPitch(int hasPitch) {
		this.hasPitch = hasPitch;
	}

	public int getHasScore() {
		return hasScore;
	}

	public void setHasScore(int hasScore) {
		this.hasScore = hasScore;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsAccompany() {
		return isAccompany;
	}

	public void setIsAccompany(int isAccompany) {
		this.isAccompany = isAccompany;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getIsHQ() {
		return isHQ;
	}

	public void setIsHQ(int isHQ) {
		this.isHQ = isHQ;
	}

	public void setIsKtv(int isKtv) {
		this.isKtv = isKtv;
	}

	public int getIsTranKrc() {
		return isTranKrc;
	}

	public void setIsTranKrc(int isTranKrc) {
		this.isTranKrc = isTranKrc;
	}

	public int getJobId() {
		return jobId;
	}

	public void setJobId(int jobId) {
		this.jobId = jobId;
	}

	public void setKGFileDownloadInfo(KGFileDownloadInfo kGFileDownloadInfo) {
		this.kGFileDownloadInfo = kGFileDownloadInfo;
	}

	public int getKrcId() {
		return krcId;
	}

	public void setKrcId(int krcId) {
		this.krcId = krcId;
	}

	public KtvDownloadInfo getKtvDownloadInfo() {
		return ktvDownloadInfo;
	}

	public void setKtvDownloadInfo(KtvDownloadInfo ktvDownloadInfo) {
		this.ktvDownloadInfo = ktvDownloadInfo;
	}

	public int getMixId() {
		return mixId;
	}

	public void setMixId(int mixId) {
		this.mixId = mixId;
	}

	public boolean isP2pSong() {
		return p2pSong;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public String getRealHashKey() {
		return realHashKey;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getReportTypeValue() {
		return reportTypeValue;
	}

	public void setReportTypeValue(int reportTypeValue) {
		this.reportTypeValue = reportTypeValue;
	}

	public int getScid() {
		return scid;
	}

	public void setScid(int scid) {
		this.scid = scid;
	}

	public int getSingerId() {
		return singerId;
	}

	public void setSingerId(int singerId) {
		this.singerId = singerId;
	}

	public String getSingerImg() {
		return singerImg;
	}

	public void setSingerImg(String singerImg) {
		this.singerImg = singerImg;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public void setSingerNameSpanny(String singerNameSpanny) {
		this.singerNameSpanny = singerNameSpanny;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public void setSongNameSpanny(String songNameSpanny) {
		this.songNameSpanny = songNameSpanny;
	}

	/** The song name with its tag; the plain name when the song has no tagged name. */
	public String getSongNameWithTag() {
		// Only null falls back to songName; an empty tagged name is returned as it is.
		return songNameWithTag != null ? songNameWithTag : songName;
	}

	public long getSongRecordTime() {
		return songRecordTime;
	}

	public void setSongRecordTime(long songRecordTime) {
		this.songRecordTime = songRecordTime;
	}

	public String getStatistics() {
		return statistics;
	}

	public String getSuitHash() {
		return suitHash;
	}

	public void setSuitHash(String suitHash) {
		// suitHash is the second choice in getBestHash, after composeHash.
		this.suitHash = suitHash;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must list the fields in the same order, and with the same kind of write call, as the
		// parcel constructor reads them; a mismatch shifts every later field.
		dest.writeString(accKey);
		dest.writeInt(accoOriginPrivilege);
		dest.writeString(accOriginHash);
		dest.writeString(accOriginPriDesc);
		dest.writeInt(accOriginPrivilege);
		dest.writeInt(albumAudioId);
		dest.writeString(albumURL);
		dest.writeInt(bitRate);
		dest.writeInt(comOriginPrivilege);
		dest.writeString(composeHash);
		dest.writeString(composePriDesc);
		dest.writeInt(composePrivilege);
		dest.writeLong(createTime);
		dest.writeLong(downloadId);
		dest.writeString(encryptFileName);
		dest.writeString(featureHash);
		dest.writeInt(fileExist);
		dest.writeString(fileName);
		dest.writeInt(fileSize);
		dest.writeInt(forceCloseOrin);
		dest.writeInt(fromType);
		dest.writeString(hashKey);
		dest.writeInt(hasOriginal);
		dest.writeInt(hasPitch);
		dest.writeInt(hasScore);
		dest.writeInt(id);
		dest.writeInt(isAccompany);
		dest.writeInt(isFavorite);
		dest.writeInt(isHQ);
		dest.writeInt(isKtv);
		dest.writeInt(isTranKrc);
		dest.writeInt(jobId);
		dest.writeInt(krcId);
		dest.writeInt(mixId);
		// The boolean goes in as a byte because the constructor reads it back with readByte.
		dest.writeByte(p2pSong ? (byte) 1 : (byte) 0);
		dest.writeInt(playTime);
		dest.writeString(realHashKey);
		dest.writeString(remark);
		dest.writeInt(reportTypeValue);
		dest.writeInt(scid);
		dest.writeInt(singerId);
		dest.writeString(singerImg);
		dest.writeString(singerName);
		dest.writeString(singerNameSpanny);
		dest.writeInt(songId);
		dest.writeString(songName);
		dest.writeString(songNameSpanny);
		dest.writeString(songNameWithTag);
		dest.writeLong(songRecordTime);
		dest.writeString(statistics);
		dest.writeString(suitHash);
		dest.writeInt(userId);
	}

	/**
	 * Builds copies through the protected parcel constructor; newArray returns an array of nulls.
	 */
	public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {
		@Override
		public SongInfo createFromParcel(Parcel in) {
			return new SongInfo(in);
		}

		@Override
		public SongInfo[] newArray(int size) {
			return new SongInfo[size];
		}
	};

	/**
	 * For song ids that callers hold as long; song ids fit in an int.
	 */
	public void setSongId(long songId) {
		// The cast keeps the low 32 bits, so 2147483648L would be stored as -2147483648.
		this.songId = (int) songId;
	}

	public boolean hasOriginal() {
		// Only exactly 1 counts; 0, 2 or -1 all give false, while getHasOriginal returns the raw
		// int.
		return hasOriginal == 1;
	}

	/**
	 * Picks the first non-empty hash in the order composeHash, suitHash, hashKey, lowercased; empty
	 * when there is none.
	 */
	public String getBestHash() {
		// TextUtils.isEmpty treats null and "" alike, so a null hash is skipped. Example:
		// composeHash null, suitHash "AbC9" and hashKey "FFF" give "abc9".
		if (!TextUtils.isEmpty(composeHash)) {
			// toLowerCase() without an argument uses the device's default locale.
			return composeHash.toLowerCase();
		}
		if (!TextUtils.isEmpty(suitHash)) {
			return suitHash.toLowerCase();
		}
		if (!TextUtils.isEmpty(hashKey)) {
			return hashKey.toLowerCase();
		}
		return "";
	}

	/**
	 * Whether the best hash may be sung: a compose hash needs the composer's grant, any other hash the
	 * arranger's. Both count as granted (1) until the song status says otherwise.
	 */
	public boolean hasBestHashPrivilege() {
		// The same composeHash test as getBestHash decides which grant applies. Example:
		// composeHash "X" with composePrivilege 0 gives false even if accOriginPrivilege is 1.
		// When composeHash is empty, accOriginPrivilege alone decides, whether the best hash is
		// suitHash or hashKey.
		if (!TextUtils.isEmpty(composeHash)) {
			return composePrivilege == 1;
		}
		return accOriginPrivilege == 1;
	}

	/**
	 * The server's explanation for a missing grant on the best hash.
	 */
	public String getBestHashPrivilegeToast() {
		// Uses the same composeHash test as hasBestHashPrivilege, so the message belongs to the
		// grant that check read; it is null if no description was stored.
		return !TextUtils.isEmpty(composeHash) ? composePriDesc : accOriginPriDesc;
	}
}
