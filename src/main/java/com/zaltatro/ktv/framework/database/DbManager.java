/*
 * Owns the app's one SQLiteOpenHelper and moves the database schema forward. On a fresh install
 * onCreate builds every table from the DbTable definitions at the latest schema. On an existing
 * install onUpgrade runs numbered steps, each creating a table or adding columns so the result
 * matches those definitions. Every step first checks hasColumn or uses CREATE TABLE IF NOT EXISTS,
 * so repeating a step against a table that already has the column does nothing. Callers reach the
 * database through getInstance(context).getHelper().
 */
package com.zaltatro.ktv.framework.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

public class DbManager {

    private static final String TAG = DbManager.class.getSimpleName();

    /**
     * Created lazily by getInstance under the class lock and never replaced afterwards.
     */
    private static DbManager INSTANCE = null;

    /**
     * Although static, it is assigned only in the private constructor. Because getHelper is an
     * instance method, any caller holding an instance sees it already set.
     */
    private static OpenHelper helper = null;

    private DbManager(Context context) {
        helper = new OpenHelper(context);
    }

    /**
     * Static synchronized, so two threads calling this at once cannot both build a helper. Only
     * the first caller's context is used; later context arguments are ignored. Storing the
     * application context keeps the helper from holding the passed Activity or Service.
     */
    public static synchronized DbManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DbManager(context.getApplicationContext());
        }
        return INSTANCE;
    }

    public synchronized SQLiteOpenHelper getHelper() {
        return helper;
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        public static final String DATABASE_NAME = "kugou_ktv.db";
        /**
         * SQLiteOpenHelper compares this with the version stored in the file when it opens the
         * database. A stored version lower than this value triggers onUpgrade with that stored
         * version as oldVersion. A new schema change therefore needs this raised to 31, a new
         * oldVersion < 31 block, and the column added to the table class's map.
         */
        public static final int DATABASE_VERSION = 30;

        public OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(TAG, "Create Database.");
            // A null prefix makes createTables run each table's full CREATE TABLE from its column
            // map, so a fresh install gets the final schema without any upgrade step.
            createTables(db, null);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d(TAG, "Upgrade Database.");
            // The blocks are independent ifs, not else-ifs, so every step above the stored version
            // runs in ascending order. For example, oldVersion 22 runs the steps for 23 through
            // 30, while oldVersion 29 runs only addRemarkColumn. newVersion is not consulted.
            if (oldVersion < 10) {
                addFileSizeColumns(db);
            }
            if (oldVersion < 11) {
                addKrcIdColumn(db);
            }
            if (oldVersion < 12) {
                addSongManagerFromTypeColumn(db);
            }
            if (oldVersion < 13) {
                addAccompanyToneColumn(db);
            }
            if (oldVersion < 14) {
                addAccKeyColumns(db);
            }
            if (oldVersion < 15) {
                addInviteIdColumn(db);
            }
            if (oldVersion < 16) {
                // The lyric table is created here with its full column list. Upgraded databases
                // therefore get ktv_lyric as a whole in this step rather than column by column.
                createLyricTable(db);
                addLyricIdAndAdjustColumns(db);
                addSongManagerSuitColumns(db);
            }
            if (oldVersion < 17) {
                addInviterColumns(db);
            }
            if (oldVersion < 18) {
                addInviteStatusColumn(db);
            }
            if (oldVersion < 19) {
                addLocalSongSuitColumns(db);
                addVoiceChangeColumn(db);
            }
            if (oldVersion < 20) {
                addRecordTimeColumns(db);
            }
            if (oldVersion < 21) {
                addChannelIdColumn(db);
            }
            if (oldVersion < 22) {
                addIsSnippetColumn(db);
            }
            if (oldVersion < 23) {
                // The table must exist before the version-27 and version-28 steps add scid, isHQ,
                // soundEffects and the other columns to it. Keeping this call in an earlier step
                // than those ALTERs is required.
                createChorusOpusTable(db);
                addChorusColumns(db);
                addSongManagerQualityColumns(db);
                addLocalSongFromTypeColumn(db);
                addScoreColumns(db);
                addSongManagerHasPitchColumn(db);
            }
            if (oldVersion < 24) {
                addSongManagerScidColumn(db);
            }
            if (oldVersion < 25) {
                addIsRecordCompleteColumn(db);
                addIsPartlyRecordColumn(db);
            }
            if (oldVersion < 26) {
                addExtColumn(db);
                addSongManagerIsTranKrcColumn(db);
            }
            if (oldVersion < 27) {
                // Despite sitting among the chorus steps, this column goes on ktv_localsong. The
                // other seven calls in this block target ktv_chorusopus.
                addAllowChorusTypeColumn(db);
                addChorusScidColumn(db);
                addChorusIsHqColumn(db);
                addChorusIsTranKrcColumn(db);
                addChorusHasPitchColumn(db);
                addChorusFromTypeColumn(db);
                addChorusBitRateColumn(db);
                addChorusSentenceScoreColumn(db);
            }
            if (oldVersion < 28) {
                addChorusSoundEffectsColumn(db);
            }
            if (oldVersion < 29) {
                addVersionCodeColumn(db);
            }
            if (oldVersion < 30) {
                addRemarkColumn(db);
            }
        }
        
        /**
         * Every add method follows the same pattern: check hasColumn, then ALTER TABLE ... ADD
         * COLUMN. SQLite fills the new column with its default value for rows that already exist.
         */
        private void addChorusSoundEffectsColumn(SQLiteDatabase db){
            if (!hasColumn(db, "ktv_chorusopus", "soundEffects")) {
                db.execSQL("ALTER TABLE ktv_chorusopus ADD COLUMN soundEffects integer default 0;");
            }
        }
        
        private void addChorusSentenceScoreColumn(SQLiteDatabase db){
            if (!hasColumn(db, "ktv_chorusopus", "sentenceScore")) {
                db.execSQL("ALTER TABLE ktv_chorusopus ADD COLUMN sentenceScore text;");
            }
        }
        
        private void addChorusIsTranKrcColumn(SQLiteDatabase db){
            if (!hasColumn(db, "ktv_chorusopus", "isTranKrc")) {
                db.execSQL("ALTER TABLE ktv_chorusopus ADD COLUMN isTranKrc integer default 0;");
            }
        }
        
        private void addChorusIsHqColumn(SQLiteDatabase db){
            if (!hasColumn(db, "ktv_chorusopus", "isHQ")) {
                db.execSQL("ALTER TABLE ktv_chorusopus ADD COLUMN isHQ integer default 0;");
            }
        }
        
        private void addChorusHasPitchColumn(SQLiteDatabase db){
            if (!hasColumn(db, "ktv_chorusopus", "hasPitch")) {
                db.execSQL("ALTER TABLE ktv_chorusopus ADD COLUMN hasPitch integer default 0;");
            }
        }
        
        private void addChorusFromTypeColumn(SQLiteDatabase db){
            if (!hasColumn(db, "ktv_chorusopus", "fromType")) {
                db.execSQL("ALTER TABLE ktv_chorusopus ADD COLUMN fromType integer default 0;");
            }
        }
        
        private void addChorusBitRateColumn(SQLiteDatabase db){
            if (!hasColumn(db, "ktv_chorusopus", "bitRate")) {
                db.execSQL("ALTER TABLE ktv_chorusopus ADD COLUMN bitRate integer default 0;");
            }
        }
        
        private void addChorusScidColumn(SQLiteDatabase db){
            if (!hasColumn(db, "ktv_chorusopus", "scid")) {
                db.execSQL("ALTER TABLE ktv_chorusopus ADD COLUMN scid integer default 0;");
            }
        }
        
        private void addAllowChorusTypeColumn(SQLiteDatabase db){
            if (!hasColumn(db, "ktv_localsong", "allowChorusType")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN allowChorusType integer default 0;");
            }
        }
        
        private void addIsPartlyRecordColumn(SQLiteDatabase db){
            if (!hasColumn(db, "ktv_localsong", "isPartlyRecord")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN isPartlyRecord integer default 0;");
            }
        }
        
        private void addIsRecordCompleteColumn(SQLiteDatabase db){
            if (!hasColumn(db, "ktv_localsong", "isRecordComplete")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN isRecordComplete integer default 0;");
            }
        }
        
        private void addLocalSongFromTypeColumn(SQLiteDatabase db){
            if(!hasColumn(db, "ktv_localsong", "fromType")){
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN fromType integer default 0;");
            }
        }

        /**
         * IF NOT EXISTS makes this a no-op when the table is already present. The column list
         * covers only the early columns, because later steps add the rest. Rows inserted into a
         * table created here must carry opusName and vocalOpusHash, since this statement declares
         * them not null.
         */
        private void createChorusOpusTable(SQLiteDatabase db){
            final StringBuffer buffer = new StringBuffer();
            buffer.append("CREATE TABLE IF NOT EXISTS ")
                    .append("ktv_chorusopus")
                    .append(" (")
                    .append("_id integer primary key autoincrement, ")
                    .append("opusId integer default 0, ")
                    .append("songHash text, ")
                    .append("opusName text not null, ")
                    .append("opusHash text, ")
                    .append("songId integer default 0, ")
                    .append("vocalOpusHash text not null, ")
                    .append("voiceFileSize integer default 0, ")
                    .append("songFileSize integer default 0, ")
                    .append("opusParentId integer default 0, ")
                    .append("createTime integer default 0, ")
                    .append("localStatus integer default 0, ")
                    .append("downloadStatus integer default 0, ")
                    .append("pitch text, ")
                    .append("playerId integer default 0, ")
                    .append("nickname text, ")
                    .append("sex integer default 0, ")
                    .append("headImg text ")
                    .append(")");
            // execSQL runs one statement with no result. A bad statement throws out of onUpgrade
            // rather than being caught here.
            db.execSQL(buffer.toString());
        }
        
        /**
         * Adds six chorus-related columns to the local song table. Each column has its own guard,
         * so a table that already has some of them gets only the absent ones.
         */
        private void addChorusColumns(SQLiteDatabase db) {
            if (!hasColumn(db, "ktv_localsong", "recordType")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN recordType integer default 0;");
            }
            if (!hasColumn(db, "ktv_localsong", "chorusOpusId")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN chorusOpusId integer default 0;");
            }
            if (!hasColumn(db, "ktv_localsong", "chorusLyricSection")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN chorusLyricSection text;");
            }
            if (!hasColumn(db, "ktv_localsong", "vocalOpusHash")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN vocalOpusHash text;");
            }
            if (!hasColumn(db, "ktv_localsong", "vocalFileSize")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN vocalFileSize integer default 0;");
            }
            if(!hasColumn(db, "ktv_localsong", "chorusVoiceRatio")){
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN chorusVoiceRatio text;");
            }
        }
        
        /**
         * Both scores are stored as text columns, so they are read back as strings.
         */
        private void addScoreColumns(SQLiteDatabase db){
            if(!hasColumn(db, "ktv_localsong", "songScore")){
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN songScore text;");
            }
            if(!hasColumn(db, "ktv_localsong", "averageScore")){
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN averageScore text;");
            }
        }

        /**
         * @see android.database.sqlite.SQLiteOpenHelper#onDowngrade(android.database.sqlite.SQLiteDatabase,
         *      int, int)
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
        
        /**
         * The default is written as DEFAULT here and as default elsewhere. SQLite keywords ignore
         * case, so both forms declare the same thing.
         */
        private void addIsSnippetColumn(SQLiteDatabase db){
            if(!hasColumn(db, "ktv_localsong", "isSnippet")){
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN isSnippet integer DEFAULT 0;");
            }
        }
        
        private void addSongManagerQualityColumns(SQLiteDatabase db) {
            if (!hasColumn(db, "ktv_song_manager", "isHQ")) {
                db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN isHQ integer default 0;");
            }
            if (!hasColumn(db, "ktv_song_manager", "bitRate")) {
                db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN bitRate integer default 0;");
            }
        }
        
        private void addSongManagerHasPitchColumn(SQLiteDatabase db){
            if (!hasColumn(db, "ktv_song_manager", "hasPitch")) {
                db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN hasPitch integer default 0;");
            }
        }
        
        private void addSongManagerScidColumn(SQLiteDatabase db){
            if (!hasColumn(db, "ktv_song_manager", "scid")) {
                db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN scid integer default 0;");
            }
        }
        
        /**
         * This is the only change in the version-30 step. It adds a nullable text column with no
         * default, so existing rows read NULL.
         */
        private void addRemarkColumn(SQLiteDatabase db){
            if(!hasColumn(db, "ktv_song_manager", "remark")){
                db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN remark text ;");
            }
        }
        
        
        private void addSongManagerIsTranKrcColumn(SQLiteDatabase db){
            if(!hasColumn(db, "ktv_song_manager", "isTranKrc")){
                db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN isTranKrc integer default 0;");
            }
        }

        private void addRecordTimeColumns(SQLiteDatabase db) {
            if (!hasColumn(db, "ktv_localsong", "recordStart")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN recordStart integer default 0;");
            }
            if (!hasColumn(db, "ktv_localsong", "recordEnd")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN recordEnd integer default 0;");
            }
        }

        /**
         * lyricId is a text column here and in the lyric table below.
         */
        private void addLyricIdAndAdjustColumns(SQLiteDatabase db) {
            if (!hasColumn(db, "ktv_localsong", "lyricId")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN lyricId text;");
            }
            if (!hasColumn(db, "ktv_localsong", "adjust")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN adjust integer default 0;");
            }
        }

        /**
         * Creates the table only when absent. songHash and lyricId are declared not null, so rows
         * inserted into it must supply both.
         */
        private void createLyricTable(SQLiteDatabase db) {
            final StringBuffer buffer = new StringBuffer();
            buffer.append("CREATE TABLE IF NOT EXISTS ").append("ktv_lyric").append(" (")
                    .append("_id integer primary key autoincrement, ")
                    .append("songHash text not null, ")
                    .append("songId integer default 0, ")
                    .append("lyricId text not null, ")
                    .append("duration integer default 0, ")
                    .append("adjust integer default 0, ")
                    .append("isDefault integer default 0, ").append("inUse integer default 0 ")
                    .append(")");
            db.execSQL(buffer.toString());
        }

        private void addSongManagerSuitColumns(SQLiteDatabase db) {
            if (!hasColumn(db, "ktv_song_manager", "suitHash")) {
                db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN suitHash text;");
            }
            if (!hasColumn(db, "ktv_song_manager", "composeHash")) {
                db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN composeHash text;");
            }
        }

        private void addInviterColumns(SQLiteDatabase db) {
            if (!hasColumn(db, "ktv_localsong", "inviterName")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN inviterName text;");
            }
            if (!hasColumn(db, "ktv_localsong", "inviterSex")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN inviterSex integer default 0;");
            }
            if (!hasColumn(db, "ktv_localsong", "inviteGiftName")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN inviteGiftName text;");
            }
            if (!hasColumn(db, "ktv_localsong", "inviteAwardKcoin")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN inviteAwardKcoin integer default 0;");
            }
            if (!hasColumn(db, "ktv_localsong", "inviterId")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN inviterId integer default 0;");
            }
        }

        private void addInviteIdColumn(SQLiteDatabase db) {
            if (!hasColumn(db, "ktv_localsong", "inviteId")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN inviteId integer DEFAULT 0;");
            }
        }

        private void addInviteStatusColumn(SQLiteDatabase db) {
            if (!hasColumn(db, "ktv_localsong", "inviteStatus")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN inviteStatus integer DEFAULT 0;");
            }
        }

        private void addChannelIdColumn(SQLiteDatabase db) {
            if (!hasColumn(db, "ktv_localsong", "channelId")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN channelId integer DEFAULT 0;");
            }
        }

        private void addLocalSongSuitColumns(SQLiteDatabase db) {
            if (!hasColumn(db, "ktv_localsong", "suitHash")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN suitHash text;");
            }
            if (!hasColumn(db, "ktv_localsong", "composeHash")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN composeHash text;");
            }
        }

        private void addVoiceChangeColumn(SQLiteDatabase db) {
            if (!hasColumn(db, "ktv_localsong", "voiceChange")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN voiceChange integer DEFAULT 0;");
            }
        }

        /**
         * accKey is added to both the song-manager and local-song tables in one step, each with
         * its own guard.
         */
        private void addAccKeyColumns(SQLiteDatabase db) {
            if (!hasColumn(db, "ktv_song_manager", "accKey")) {
                db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN accKey text;");
            }
            if (!hasColumn(db, "ktv_localsong", "accKey")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN accKey text;");
            }
        }

        private void addAccompanyToneColumn(SQLiteDatabase db) {
            if (!hasColumn(db, "ktv_localsong", "accompany_tone")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN accompany_tone integer DEFAULT 0;");
            }
        }

        private void addSongManagerFromTypeColumn(SQLiteDatabase db) {
            if (!hasColumn(db, "ktv_song_manager", "fromType")) {
                db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN fromType integer DEFAULT 0;");
            }
        }

        /**
         * Unlike the other integer columns, this one defaults to 1, so rows that existed before
         * the upgrade read krcId 1.
         */
        private void addKrcIdColumn(SQLiteDatabase db) {
            if (!hasColumn(db, "ktv_song_manager", "krcId")) {
                db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN krcId integer DEFAULT 1;");
            }
        }

        /**
         * This is the earliest step, so a database stored below version 10 runs every block in
         * onUpgrade, starting with this one.
         */
        private void addFileSizeColumns(SQLiteDatabase db) {
            if (!hasColumn(db, "ktv_song_manager", "fileSize")) {
                db.execSQL("ALTER TABLE ktv_song_manager ADD COLUMN fileSize integer DEFAULT 0;");
            }
            if (!hasColumn(db, "ktv_localsong", "fileSize")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN fileSize integer DEFAULT 0;");
            }
        }
        
        private void addExtColumn(SQLiteDatabase db) {
            if (!hasColumn(db, "ktv_localsong", "ext")) {
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN ext text;");
            }
        }
        
        private void addVersionCodeColumn(SQLiteDatabase db){
            if(!hasColumn(db, "ktv_localsong", "versionCode")){
                db.execSQL("ALTER TABLE ktv_localsong ADD COLUMN versionCode integer default 0;");
            }
        }

        /**
         * With a null or empty prefix, each table's full CREATE TABLE statement runs. A non-empty
         * prefix instead runs tablePrefix + table name as the whole statement. For example, a
         * prefix of "DELETE FROM " against LyricTable would execute "DELETE FROM ktv_lyric".
         */
        public void createTables(SQLiteDatabase db, String tablePrefix) {
            Class[] tableClasses = DbTable.getTableClasses();
            for (int i = 0; i < tableClasses.length; i++) {
                try {
                    // newInstance needs a public no-argument constructor on each listed class. The
                    // table classes shown rely on the implicit one.
                    DbTable table = (DbTable) tableClasses[i].newInstance();
                    if (TextUtils.isEmpty(tablePrefix)) {
                        db.execSQL(table.getCreateSql());
                    } else {
                        db.execSQL(tablePrefix + table.getTableName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        /**
         * SELECT * exposes every column name through the cursor even when the table has no rows.
         * getColumnIndex returns -1 for an absent name, so a result of 0 or more means the column
         * exists. Any exception, such as the table not existing, is printed and reported as false.
         */
        boolean hasColumn(SQLiteDatabase db, String table, String columnName) {
            Cursor c = null;
            String query = "SELECT * from " + table;
            try {
                c = db.rawQuery(query, null);
                if (c == null)
                    return false;
                return c.getColumnIndex(columnName) >= 0;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    // Closing in finally releases the cursor on every path, including the early
                    // return and the exception path.
                    c.close();
                    c = null;
                }
            }
            return false;
        }
    }

}
