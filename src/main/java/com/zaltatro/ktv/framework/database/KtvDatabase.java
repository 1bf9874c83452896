/*
 * Provides one shared database object per process that owns the open helper for the "kugou_ktv.db"
 * file at schema version 43. getInstance builds that object lazily from the application context,
 * and its constructor stores a KtvOpenHelper in a static field that getHelper hands out. On a new
 * file the helper creates every table listed by BaseTable. On an older file it runs a chain of
 * version checks, each adding the columns or tables that earlier versions lacked. Each ALTER is
 * guarded by columnExists and each new table uses CREATE TABLE IF NOT EXISTS, so repeating or
 * overlapping steps leaves the schema unchanged.
 */
package com.zaltatro.ktv.framework.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.framework.database.DbErrorHandlerFactory;

/**
 * Singleton front for the database, built with double-checked locking. Callers reach the
 * underlying database through getHelper rather than through this class.
 */
public class KtvDatabase {

	private static final String TAG = KtvDatabase.class.getSimpleName();

	/**
	 * volatile is what makes the unlocked null check in getInstance work: another thread can never
	 * see a non-null reference before the constructor has finished.
	 */
	private static volatile KtvDatabase sInstance = null;
	/**
	 * Static and written only by the constructor. getInstance runs that constructor at most once
	 * per process, so this field is set exactly once. Callers read it through the synchronized
	 * getHelper.
	 */
	private static KtvOpenHelper sHelper = null;

	/**
	 * Private, so getInstance is the only path in. Creating the helper here does not open the
	 * database file; the wrapper does that whenever it is first asked for a database.
	 */
	private KtvDatabase(Context context) {
		sHelper = new KtvOpenHelper(context);
	}

	/**
	 * The first check skips the lock once the instance exists, and the second check inside the
	 * lock stops two racing first callers from building two helpers. Only the first caller's
	 * context is used; later arguments are ignored. Storing the application context rather than
	 * the caller's means no Activity is kept alive by this static.
	 */
	public static KtvDatabase getInstance(Context context) {
		if (sInstance == null) {
			synchronized (KtvDatabase.class) {
				if (sInstance == null) {
					sInstance = new KtvDatabase(context.getApplicationContext());
				}
			}
		}
		return sInstance;
	}

	/**
	 * Returns the one helper shared by every caller. The lock is on this instance, and since only
	 * one instance exists, all callers serialise on the same monitor.
	 */
	public synchronized com.zaltatro.framework.database.wrapper.DatabaseOpenHelper getHelper() {
		return sHelper;
	}

	/**
	 * Connects the schema steps in this file to the wrapper's open/create/upgrade lifecycle. It is
	 * nested and private, so only KtvDatabase can construct it.
	 */
	private static class KtvOpenHelper extends com.zaltatro.framework.database.wrapper.DatabaseOpenHelper {

		public KtvOpenHelper(Context context) {
			// Version 43 has to match the highest check in onUpgrade. When raising it, add a
			// matching "oldVersion < new" block there. For example, a file at 38 runs the <39
			// block, the three <40 blocks, <42 and <43.
			super(context, "kugou_ktv.db", null, 43, DbErrorHandlerFactory.create());
		}

		@Override
		public void onCreate(com.zaltatro.framework.database.wrapper.Database db) {
			Log.d(TAG, "Create Database.");
			// A null dbName makes createTables execute each table's own getCreateSql. This method
			// does not call onUpgrade or the create helpers below, so a column or table added
			// there reaches a brand-new file only if BaseTable's creation SQL already includes it.
			createTables(db, null);
		}

		@Override
		public void onDowngrade(com.zaltatro.framework.database.wrapper.Database db, int oldVersion, int newVersion) {
		}

		@Override
		public void onUpgrade(com.zaltatro.framework.database.wrapper.Database db, int oldVersion, int newVersion) {
			Log.d(TAG, "Upgrade Database.");
			if (oldVersion < 10) {
				addSongManagerFileSize(db);
			}
			
			if (oldVersion < 11) {
				addSongManagerKrcId(db);
			}
			
			if (oldVersion < 12) {
				addSongManagerFromType(db);
			}
			
			if (oldVersion < 13) {
				addAccompanyTone(db);
			}
			
			if (oldVersion < 14) {
				addAccKey(db);
			}
			
			if (oldVersion < 15) {
				addInviteId(db);
			}
			
			if (oldVersion < 16) {
				// The ktv_lyric table is created in the same step that adds lyricId and adjust to
				// ktv_localsong, so both sides appear together for any file below 16.
				createLyricTable(db);
				addLyricIdAndAdjust(db);
				addSongManagerSuitAndCompose(db);
			}
			
			if (oldVersion < 17) {
				addInviterColumns(db);
			}
			
			if (oldVersion < 18) {
				addInviteStatus(db);
			}
			
			if (oldVersion < 19) {
				addLocalSongSuitAndCompose(db);
				addVoiceChange(db);
			}
			
			if (oldVersion < 20) {
				addRecordStartEnd(db);
			}
			
			if (oldVersion < 21) {
				addChannelId(db);
			}
			if (oldVersion < 22) {
				addIsSnippet(db);
			}
			
			if (oldVersion < 23) {
				// The ktv_chorusopus table appears here at step 23. The chorus columns added in
				// step 27 depend on it: columnExists on a missing table falls into its exception
				// path and reports false.
				createChorusOpusTable(db);
				addRecordAndChorusColumns(db);
				addSongManagerHqAndBitRate(db);
				addLocalSongFromType(db);
				addScoreColumns(db);
				addSongManagerHasPitch(db);
			}
			
			if (oldVersion < 24) {
				addSongManagerScid(db);
			}
			
			if (oldVersion < 25) {
				addIsRecordComplete(db);
				addIsPartlyRecord(db);
			}
			
			if (oldVersion < 26) {
				addExt(db);
				addSongManagerIsTranKrc(db);
			}
			
			if (oldVersion < 27) {
				addAllowChorusType(db);
				addChorusScid(db);
				addChorusIsHQ(db);
				addChorusIsTranKrc(db);
				addChorusHasPitch(db);
				addChorusFromType(db);
				addChorusBitRate(db);
				addSentenceScore(db);
			}
			
			if (oldVersion < 28) {
				addSoundEffects(db);
			}
			
			if (oldVersion < 29) {
				addVersionCode(db);
			}
			
			if (oldVersion < 30) {
				addSongManagerRemark(db);
			}
			
			if (oldVersion < 31) {
				addSongManagerAlbumUrl(db);
				addCoverImgUrl(db);
				addLabelUrl(db);
				createOpusUploadImgTable(db);
			}
			
			if (oldVersion < 32) {
				addSongManagerFileHash(db);
			}
			
			if (oldVersion < 34) {
				addAccOriginHash(db);
			}
			
			if (oldVersion < 35) {
				addBalance(db);
				addSongNameWithTag(db);
			}
			
			if (oldVersion < 36) {
				addFeatureHashAndTrimming(db);
			}
			
			if (oldVersion < 37) {
				createBssUploadTable(db);
			}
			
			if (oldVersion < 38) {
				addPrivilegeColumns(db);
			}
			
			if (oldVersion < 39) {
				addLocalSongFeatureHash(db);
			}
			
			// These three checks share the bound 40, so any file below 40 runs all three steps
			// together, one after the other.
			if (oldVersion < 40) {
				addTuningAndExtEffect(db);
			}
			if (oldVersion < 40) {
				addAllAudioEffectParam(db);
			}
			if (oldVersion < 40) {
				addTrimmingLevel(db);
			}
			if (oldVersion < 42) {
				addReportTypeValue(db);
			}
			if (oldVersion < 43) {
				addIsKtv(db);
			}
		}

		/**
		 * Each add helper follows one pattern: probe the column with columnExists and ALTER only
		 * when it is absent. Running a helper twice therefore does nothing the second time. SQLite
		 * gives existing rows the column's default, or NULL for text columns without one.
		 */
		private void addCoverImgUrl(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "coverImgUrl")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN coverImgUrl text;");
			}
		}

		private void addLabelUrl(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "labelUrl")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN labelUrl text;");
			}
		}

		private void addBalance(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "balance")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN balance text;");
			}
		}

		/**
		 * Touches two tables in one step: four trimming and feature columns on ktv_localsong and
		 * featureHash on ktv_song_manager. Each column is checked on its own, so a partly applied
		 * earlier run still completes.
		 */
		private void addFeatureHashAndTrimming(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "featuresPath")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN featuresPath text;");
			}
			// trimming
			if (!columnExists(db, "ktv_localsong", "trimmingPath")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN trimmingPath text;");
			}
			if (!columnExists(db, "ktv_localsong", "trimmingParams")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN trimmingParams text;");
			}
			if (!columnExists(db, "ktv_localsong", "trimmingChoice")) {
				// Existing rows get trimmingChoice 0 because of the default clause; rows inserted
				// later without the column get 0 too.
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN trimmingChoice integer default 0;");
			}
			if (!columnExists(db, "ktv_song_manager", "featureHash")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN featureHash text;");
			}
		}

		/**
		 * IF NOT EXISTS makes this a no-op when BaseTable's creation SQL, or an earlier run,
		 * already made the table. The columns of an existing table are not compared against this
		 * list.
		 */
		private void createOpusUploadImgTable(com.zaltatro.framework.database.wrapper.Database db) {
			StringBuffer sb = new StringBuffer();
			sb.append("CREATE TABLE IF NOT EXISTS ").append("ktv_opus_upload_img")
			.append(" ("
					+ "_id integer primary key autoincrement, "
					+ "localsong_id integer default 0, "
					+ "path text, "
					+ "imgUrl text, "
					+ "selectedIndex integer default 0, "
					+ "fromType integer default 0, "
					+ "status integer default 0 "
					+ ")");
			db.execSQL(sb.toString());
		}

		/**
		 * From step 28 onward, ktv_chorusopus gains columns only in the version blocks that follow
		 * its creation in step 23. This helper and the other chorus helpers are never called
		 * before that creation in the same upgrade.
		 */
		private void addSoundEffects(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_chorusopus", "soundEffects")) {
				db.execSQL("ALTER TABLE ktv_chorusopus ADD COLUMN soundEffects integer default 0;");
			}
		}

		/**
		 * Both effect columns are plain text, with no default. Rows that existed before the
		 * upgrade read back as NULL until something writes them.
		 */
		private void addTuningAndExtEffect(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_chorusopus", "tuningValue")) {
				db.execSQL("ALTER TABLE ktv_chorusopus ADD COLUMN tuningValue text;");
			}
			if (!columnExists(db, "ktv_chorusopus", "extEffect")) {
				db.execSQL("ALTER TABLE ktv_chorusopus ADD COLUMN extEffect text;");
			}
		}

		private void addSentenceScore(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_chorusopus", "sentenceScore")) {
				db.execSQL("ALTER TABLE ktv_chorusopus ADD COLUMN sentenceScore text;");
			}
		}

		private void addChorusIsTranKrc(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_chorusopus", "isTranKrc")) {
				db.execSQL("ALTER TABLE ktv_chorusopus ADD COLUMN isTranKrc integer default 0;");
			}
		}

		private void addChorusIsHQ(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_chorusopus", "isHQ")) {
				db.execSQL("ALTER TABLE ktv_chorusopus ADD COLUMN isHQ integer default 0;");
			}
		}

		private void addChorusHasPitch(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_chorusopus", "hasPitch")) {
				db.execSQL("ALTER TABLE ktv_chorusopus ADD COLUMN hasPitch integer default 0;");
			}
		}

		private void addChorusFromType(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_chorusopus", "fromType")) {
				db.execSQL("ALTER TABLE ktv_chorusopus ADD COLUMN fromType integer default 0;");
			}
		}

		private void addChorusBitRate(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_chorusopus", "bitRate")) {
				db.execSQL("ALTER TABLE ktv_chorusopus ADD COLUMN bitRate integer default 0;");
			}
		}

		private void addChorusScid(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_chorusopus", "scid")) {
				db.execSQL("ALTER TABLE ktv_chorusopus ADD COLUMN scid integer default 0;");
			}
		}

		/**
		 * allowChorusType belongs to ktv_localsong, not ktv_chorusopus, even though it runs
		 * alongside the chorus columns in step 27.
		 */
		private void addAllowChorusType(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "allowChorusType")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN allowChorusType integer default 0;");
			}
		}

		private void addIsPartlyRecord(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "isPartlyRecord")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN isPartlyRecord integer default 0;");
			}
		}

		private void addIsRecordComplete(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "isRecordComplete")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN isRecordComplete integer default 0;");
			}
		}

		private void addSongManagerAlbumUrl(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_song_manager", "albumURL")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN albumURL text;");
			}
		}

		private void addLocalSongFromType(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "fromType")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN fromType integer default 0;");
			}
		}

		/**
		 * opusName and vocalOpusHash are NOT NULL with no default, so every insert into this table
		 * has to supply both values or SQLite rejects the row.
		 */
		private void createChorusOpusTable(com.zaltatro.framework.database.wrapper.Database db) {
			StringBuffer sb = new StringBuffer();
			sb.append("CREATE TABLE IF NOT EXISTS ").append("ktv_chorusopus")
			.append(" ("
					+ "_id integer primary key autoincrement, "
					+ "opusId integer default 0, "
					+ "songHash text, "
					+ "opusName text not null, "
					+ "opusHash text, "
					+ "songId integer default 0, "
					+ "vocalOpusHash text not null, "
					+ "voiceFileSize integer default 0, "
					+ "songFileSize integer default 0, "
					+ "opusParentId integer default 0, "
					+ "createTime integer default 0, "
					+ "localStatus integer default 0, "
					+ "downloadStatus integer default 0, "
					+ "pitch text, "
					+ "playerId integer default 0, "
					+ "nickname text, "
					+ "sex integer default 0, "
					+ "headImg text "
					+ ")");
			db.execSQL(sb.toString());
		}

		/**
		 * Six chorus-related columns land on ktv_localsong in step 23. Integer columns default to
		 * 0 and text columns to NULL for rows that already existed.
		 */
		private void addRecordAndChorusColumns(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "recordType")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN recordType integer default 0;");
			}
			if (!columnExists(db, "ktv_localsong", "chorusOpusId")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN chorusOpusId integer default 0;");
			}
			if (!columnExists(db, "ktv_localsong", "chorusLyricSection")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN chorusLyricSection text;");
			}
			if (!columnExists(db, "ktv_localsong", "vocalOpusHash")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN vocalOpusHash text;");
			}
			if (!columnExists(db, "ktv_localsong", "vocalFileSize")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN vocalFileSize integer default 0;");
			}
			if (!columnExists(db, "ktv_localsong", "chorusVoiceRatio")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN chorusVoiceRatio text;");
			}
		}

		private void addScoreColumns(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "songScore")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN songScore text;");
			}
			if (!columnExists(db, "ktv_localsong", "averageScore")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN averageScore text;");
			}
		}

		private void addIsSnippet(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "isSnippet")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN isSnippet integer DEFAULT 0;");
			}
		}

		/**
		 * isHQ and bitRate both default to 0, so older song rows read as not high quality with a
		 * bit rate of zero until they are refreshed.
		 */
		private void addSongManagerHqAndBitRate(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_song_manager", "isHQ")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN isHQ integer default 0;");
			}
			if (!columnExists(db, "ktv_song_manager", "bitRate")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN bitRate integer default 0;");
			}
		}

		private void addSongManagerHasPitch(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_song_manager", "hasPitch")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN hasPitch integer default 0;");
			}
		}

		private void addSongManagerScid(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_song_manager", "scid")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN scid integer default 0;");
			}
		}

		
		private void addSongManagerRemark(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_song_manager", "remark")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN remark text ;");
			}
		}
		
		private void addSongManagerIsTranKrc(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_song_manager", "isTranKrc")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN isTranKrc integer default 0;");
			}
		}

		private void addRecordStartEnd(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "recordStart")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN recordStart integer default 0;");
			}
			if (!columnExists(db, "ktv_localsong", "recordEnd")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN recordEnd integer default 0;");
			}
		}

		private void addLyricIdAndAdjust(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "lyricId")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN lyricId text;");
			}
			if (!columnExists(db, "ktv_localsong", "adjust")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN adjust integer default 0;");
			}
		}

		/**
		 * songHash and lyricId are NOT NULL. The integer flags and duration default to 0, so a
		 * minimal insert needs only those two text values.
		 */
		private void createLyricTable(com.zaltatro.framework.database.wrapper.Database db) {
			StringBuffer sb = new StringBuffer();
			sb.append("CREATE TABLE IF NOT EXISTS ").append("ktv_lyric")
			.append(" ("
					+ "_id integer primary key autoincrement, "
					+ "songHash text not null, "
					+ "songId integer default 0, "
					+ "lyricId text not null, "
					+ "duration integer default 0, "
					+ "adjust integer default 0, "
					+ "isDefault integer default 0, "
					+ "inUse integer default 0 "
					+ ")");
			db.execSQL(sb.toString());
		}

		private void addSongManagerSuitAndCompose(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_song_manager", "suitHash")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN suitHash text;");
			}
			if (!columnExists(db, "ktv_song_manager", "composeHash")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN composeHash text;");
			}
		}

		private void addInviterColumns(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "inviterName")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN inviterName text;");
			}
			if (!columnExists(db, "ktv_localsong", "inviterSex")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN inviterSex integer default 0;");
			}
			if (!columnExists(db, "ktv_localsong", "inviteGiftName")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN inviteGiftName text;");
			}
			if (!columnExists(db, "ktv_localsong", "inviteAwardKcoin")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN inviteAwardKcoin integer default 0;");
			}
			if (!columnExists(db, "ktv_localsong", "inviterId")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN inviterId integer default 0;");
			}
		}

		private void addInviteId(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "inviteId")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN inviteId integer DEFAULT 0;");
			}
		}

		private void addInviteStatus(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "inviteStatus")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN inviteStatus integer DEFAULT 0;");
			}
		}

		private void addChannelId(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "channelId")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN channelId integer DEFAULT 0;");
			}
		}

		private void addLocalSongSuitAndCompose(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "suitHash")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN suitHash text;");
			}
			if (!columnExists(db, "ktv_localsong", "composeHash")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN composeHash text;");
			}
		}

		private void addVoiceChange(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "voiceChange")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN voiceChange integer DEFAULT 0;");
			}
		}

		/**
		 * Adds accKey to both ktv_song_manager and ktv_localsong. The two checks are separate, so
		 * a file that already has one of the columns still gets the other.
		 */
		private void addAccKey(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_song_manager", "accKey")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN accKey text;");
			}
			if (!columnExists(db, "ktv_localsong", "accKey")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN accKey text;");
			}
		}

		
		private void addAccompanyTone(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "accompany_tone")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN accompany_tone integer DEFAULT 0;");
			}
		}

		private void addSongManagerFromType(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_song_manager", "fromType")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN fromType integer DEFAULT 0;");
			}
		}
		
		/**
		 * Unlike the other integer columns here, krcId defaults to 1. Rows that existed before
		 * step 11 therefore read 1, not 0.
		 */
		private void addSongManagerKrcId(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_song_manager", "krcId")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN krcId integer DEFAULT 1;");
			}
		}
		
		private void addSongManagerFileHash(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_song_manager", "fileHash")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN fileHash text;");
			}
		}

		/**
		 * Like accKey, this step adds the same text column to both song tables, checking each
		 * table on its own.
		 */
		private void addSongNameWithTag(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_song_manager", "songNameWithTag")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN songNameWithTag text;");
			}
			if (!columnExists(db, "ktv_localsong", "songNameWithTag")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN songNameWithTag text;");
			}
		}

		private void addLocalSongFeatureHash(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "featureHash")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN featureHash text;");
			}
		}

		private void addAllAudioEffectParam(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "allAudioEffectParamStr")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN allAudioEffectParamStr text;");
			}
		}

		/**
		 * Existing ktv_localsong rows receive 1001 as their trimmingLevel. Code reading this
		 * column should expect that value, not 0, for rows that predate step 40.
		 */
		private void addTrimmingLevel(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "trimmingLevel")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN trimmingLevel integer DEFAULT 1001;");
			}
		}

		/**
		 * reportTypeValue goes onto both song tables with default 0 in step 42. That step also
		 * covers files at 40 and 41.
		 */
		private void addReportTypeValue(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "reportTypeValue")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN reportTypeValue integer DEFAULT 0;");
			}
			if (!columnExists(db, "ktv_song_manager", "reportTypeValue")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN reportTypeValue integer DEFAULT 0;");
			}
		}

		/**
		 * Last step in the chain, matched to version 43 in the constructor. Both song tables get
		 * isKtv with default 0.
		 */
		private void addIsKtv(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "isKtv")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN isKtv integer DEFAULT 0;");
			}
			if (!columnExists(db, "ktv_song_manager", "isKtv")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN isKtv integer DEFAULT 0;");
			}
		}

		/**
		 * Adds the same six privilege columns to ktv_song_manager and then to ktv_localsong. Four
		 * integer columns default to 0 and two to 8; the description columns are text without a
		 * default.
		 */
		private void addPrivilegeColumns(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_song_manager", "composePrivilege")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN composePrivilege integer DEFAULT 0;");
			}
			if (!columnExists(db, "ktv_song_manager", "accOriginPrivilege")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN accOriginPrivilege integer DEFAULT 0;");
			}
			if (!columnExists(db, "ktv_song_manager", "composePriDesc")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN composePriDesc text;");
			}
			if (!columnExists(db, "ktv_song_manager", "accOriginPriDesc")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN accOriginPriDesc text;");
			}
			if (!columnExists(db, "ktv_song_manager", "comOriginPrivilege")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN comOriginPrivilege integer DEFAULT 8;");
			}
			if (!columnExists(db, "ktv_song_manager", "accoOriginPrivilege")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN accoOriginPrivilege integer DEFAULT 8;");
			}
			
			if (!columnExists(db, "ktv_localsong", "composePrivilege")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN composePrivilege integer DEFAULT 0;");
			}
			if (!columnExists(db, "ktv_localsong", "accOriginPrivilege")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN accOriginPrivilege integer DEFAULT 0;");
			}
			
			if (!columnExists(db, "ktv_localsong", "composePriDesc")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN composePriDesc text;");
			}
			if (!columnExists(db, "ktv_localsong", "accOriginPriDesc")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN accOriginPriDesc text;");
			}
			
			if (!columnExists(db, "ktv_localsong", "comOriginPrivilege")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN comOriginPrivilege integer DEFAULT 8;");
			}
			if (!columnExists(db, "ktv_localsong", "accoOriginPrivilege")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN accoOriginPrivilege integer DEFAULT 8;");
			}
		}
		/**
		 * The oldest step, run only for files below 10. It adds fileSize to both song tables with
		 * default 0.
		 */
		private void addSongManagerFileSize(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_song_manager", "fileSize")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN fileSize integer DEFAULT 0;");
			}
			if (!columnExists(db, "ktv_localsong", "fileSize")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN fileSize integer DEFAULT 0;");
			}
		}
		private void addExt(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "ext")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN ext text;");
			}
		}
		
		private void addVersionCode(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "versionCode")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN versionCode integer default 0;");
			}
		}
		private void addAccOriginHash(com.zaltatro.framework.database.wrapper.Database db) {
			if (!columnExists(db, "ktv_localsong", "accOriginHash")) {
				db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN accOriginHash text;");
			}
			if (!columnExists(db, "ktv_song_manager", "accOriginHash")) {
				db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN accOriginHash text;");
			}
		}
		/**
		 * Holds one row per upload entry: host, id, file hash, path, part number and total length.
		 * Nothing in this class reads or writes these rows; it only makes sure the table exists
		 * for files below 37.
		 */
		private void createBssUploadTable(com.zaltatro.framework.database.wrapper.Database db) {
			StringBuffer sb = new StringBuffer();
			sb.append("CREATE TABLE IF NOT EXISTS ").append("ktv_bssupload")
			.append(" ("
					+ "_id integer primary key autoincrement, "
					+ "uploadHost text, "
					+ "uploadId text, "
					+ "fileHash text, "
					+ "filePath text, "
					+ "partNumber integer default 0, "
					+ "totalLength integer default 0"
					+ ")");
			db.execSQL(sb.toString());
		}

		/**
		 * Loops over every class BaseTable reports. newInstance needs each table class to have an
		 * accessible no-argument constructor. Any exception for one table, whether from reflection
		 * or from SQL, is logged and the loop moves on, so one failing table does not stop the
		 * rest from being created.
		 */
		public void createTables(com.zaltatro.framework.database.wrapper.Database db, String dbName) {
			Class<BaseTable>[] tables = BaseTable.getAllTables();
			for (int i = 0; i < tables.length; i++) {
				try {
					BaseTable table = tables[i].newInstance();
					if (TextUtils.isEmpty(dbName)) {
						db.execSQL(table.getCreateSql());
					} else {
						db.execSQL(dbName + table.getTableName());
					}
				} catch (Exception e) {
					LogUtils.e(e);
				}
			}
		}

		/**
		 * Package-private probe used by every add helper. It returns false both when the column is
		 * missing and when the query fails, for example when the table does not exist.
		 */
		boolean columnExists(com.zaltatro.framework.database.wrapper.Database db, String tableName, String columnName) {
			// LIMIT 0 returns no rows, but the cursor still carries the full column list, so the
			// table's schema can be read without scanning data. The table name is joined straight
			// into the SQL, which here only ever receives the fixed names written in this class.
			String sql = "SELECT  * from " + tableName + " limit 0";
			Cursor cursor = null;
			try {
				cursor = db.rawQuery(sql, null);
				// getColumnIndex gives -1 for an absent name, so any index of 0 or more means the
				// column is present.
				if (cursor != null && cursor.getColumnIndex(columnName) >= 0) {
					return true;
				}
			} catch (Exception e) {
				LogUtils.e(e);
			} finally {
				// Closing in finally releases the cursor on the found, not-found and exception
				// paths alike, including the early return above.
				if (cursor != null) {
					cursor.close();
				}
			}
			return false;
		}
	}
}
