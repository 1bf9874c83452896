/*
 * Stores and reads lyric records for songs in the ktv_lyric table through one SQLite connection
 * taken from the DbManager helper. Rows are keyed by songHash plus lyricId, and insert and update
 * clear the isDefault and inUse flags on the song's other rows in the same transaction before
 * writing, so at most one row per song keeps each flag. syncLyricInfo looks the pair up first and
 * then picks insert or update. Every write closes the connection when it finishes, so each method
 * reopens it from the helper while holding the helper lock.
 */
package com.zaltatro.ktv.framework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.zaltatro.ktv.base.BaseDao2;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.database.DbManager;

import java.util.ArrayList;
import java.util.List;

public class LyricDao extends BaseDao2 {

	private Context				mContext;
	/**
	 * The shared helper; its monitor serializes every access to db across the DAO methods.
	 */
	private SQLiteOpenHelper	helper;

	/**
	 * The current connection; it is replaced with a fresh writable database whenever a write
	 * method has closed it.
	 */
	private SQLiteDatabase		db;

	public LyricDao(Context context) {
		synchronized (context) {
			mContext = context;
			helper = DbManager.getInstance(mContext).getHelper();
			db = helper.getWritableDatabase();
		}
	}

	/**
	 * 根据hash值 查询 该首歌的 所有歌词
	 * @param songHash
	 * @return
	 */
	public synchronized List<LyricInfo> queryAllLyricBySongHash(String songHash) {
		// Stays null for an empty hash or when the query throws before the list is built; a song
		// with no rows yields an empty list.
		List<LyricInfo> infos = null;
		if (!TextUtils.isEmpty(songHash)) {
			synchronized (helper) {
				// A previous write closes db in its finally block, so the connection is reopened
				// here before the query runs.
				if (!db.isOpen()) {
					db = helper.getWritableDatabase();
				}
				Cursor c = null;
				try {
					c = queryTheCursor(songHash);
					infos = new ArrayList<LyricInfo>(c.getCount());
					while (c.moveToNext()) {
						infos.add(covertToBean(c));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
		return infos;
	}

	/**
	 * 存入一条新的 歌词信息，如果有的话进行 更新
	 * @param lyricInfo
	 * @return
	 */
	public synchronized int syncLyricInfo(LyricInfo lyricInfo) {
		int result = -1;
		try {
			// The lookup decides between update and insert; an empty hash or lyric id makes it
			// return null, which leads to insert.
			LyricInfo mlyricInfo = queryLyricBySongHashAndLyricId(lyricInfo.getSongHash(), lyricInfo.getLyricId());
			if (mlyricInfo != null) {
				// 已有记录为默认歌词时，保留默认标识，并将使用标识（inUse）置成 0
				if (mlyricInfo.getIsDefault() == 1) {
					lyricInfo.setInUse(0);
					lyricInfo.setIsDefault(1);
				}
				// Example: rows A (default) and B (in use) exist. Syncing A with inUse = 1 becomes
				// isDefault = 1, inUse = 0. Update then clears both flags on A and B before
				// writing A, so afterwards no row of the song has inUse set.
				result = update(lyricInfo);
			} else {
				// The row id returned by insert is narrowed to int; -1 still marks a failed
				// insert.
				result = (int) insert(lyricInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// -1 when an exception escapes; otherwise the number of rows updated or the new row id.
		return result;
	}

	/**
	 * 查询 默认歌词
	 * @param songHash
	 * @return
	 */
	public synchronized LyricInfo queryDefaultLyric(String songHash) {
		LyricInfo lyricInfo = null;
		if (!TextUtils.isEmpty(songHash)) {
			synchronized (helper) {
				if (!db.isOpen()) {
					db = helper.getWritableDatabase();
				}
				Cursor c = null;
				try {
					c = queryDefaultLyricTheCursor(songHash);
					// If several rows carry the flag, only the first one the cursor returns is
					// used.
					if (c.moveToFirst()) {
						lyricInfo = covertToBean(c);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
		return lyricInfo;
	}

	/**
	 * 查询 当前正在使用的歌词
	 * @param songHash
	 * @return
	 */
	public synchronized LyricInfo queryInUseLyric(String songHash) {
		LyricInfo lyricInfo = null;
		if (!TextUtils.isEmpty(songHash)) {
			synchronized (helper) {
				if (!db.isOpen()) {
					db = helper.getWritableDatabase();
				}
				Cursor c = null;
				try {
					c = queryInUseLyricTheCursor(songHash);
					if (c.moveToFirst()) {
						lyricInfo = covertToBean(c);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
		return lyricInfo;
	}

	private synchronized Cursor queryDefaultLyricTheCursor(String songHash) {
		// The caller owns the returned cursor and must close it; the hash is bound as an argument
		// rather than written into the SQL text.
		return db.rawQuery("SELECT * from ktv_lyric where songHash = ? and isDefault = 1 ", new String[] {
			songHash
		});
	}

	private synchronized Cursor queryInUseLyricTheCursor(String songHash) {
		return db.rawQuery("SELECT * from ktv_lyric where songHash = ? and inUse = 1 ", new String[] {
			songHash
		});
	}

	private synchronized Cursor queryTheCursor(String songHash) {
		return db.rawQuery("SELECT * from ktv_lyric where songHash = ? ", new String[] {
			songHash
		});
	}

	/**
	 * 存入一条 歌词信息
	 * @param lrcInfo
	 * @return
	 */
	public synchronized long insert(LyricInfo lrcInfo) {
		// -1 for a null argument, a failed insert or an exception.
		long index = -1;
		if (lrcInfo != null) {
			ContentValues isDefault = new ContentValues();
			isDefault.put("isDefault", 0);
			ContentValues inUse = new ContentValues();
			inUse.put("inUse", 0);
			// 以上保证 默认歌词，正在使用的歌词 只有一个。
			ContentValues values = createInsertContentValues(lrcInfo);
			synchronized (helper) {
				if (!db.isOpen()) {
					db = helper.getWritableDatabase();
				}
				// The flag clearing and the insert share one transaction. If any step throws,
				// setTransactionSuccessful is skipped and endTransaction rolls all of them back.
				db.beginTransaction();
				try {
					// A new default lyric also clears inUse on every row of the song, so the
					// inserted row's own inUse value decides whether any row is in use.
					if (lrcInfo.getIsDefault() == 1) {
						db.update("ktv_lyric", isDefault, " songHash = ? ", new String[] {
							lrcInfo.getSongHash()
						});
						db.update("ktv_lyric", inUse, " songHash = ? ", new String[] {
							lrcInfo.getSongHash()
						});
					}
					if (lrcInfo.getInUse() == 1) {
						db.update("ktv_lyric", inUse, " songHash = ? ", new String[] {
							lrcInfo.getSongHash()
						});
					}
					index = db.insert("ktv_lyric", null, values);
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
					// Closing here is why every method checks isOpen before it touches db.
					db.close();
				}
			}
		}
		return index;
	}

	/**
	 * 更新 一条歌词信息（songHash + lyricId)
	 * @param lrcInfo
	 * @return
	 */
	public synchronized int update(LyricInfo lrcInfo) {
		int index = 0;
		if (lrcInfo != null) {
			ContentValues isDefault = new ContentValues();
			isDefault.put("isDefault", 0);
			ContentValues inUse = new ContentValues();
			inUse.put("inUse", 0);
			// 以上保证 默认歌词，正在使用的歌词 只有一个。
			ContentValues values = createInsertContentValues(lrcInfo);
			synchronized (helper) {
				if (!db.isOpen()) {
					db = helper.getWritableDatabase();
				}
				db.beginTransaction();
				try {
					if (lrcInfo.getIsDefault() == 1) {
						db.update("ktv_lyric", isDefault, " songHash = ? ", new String[] {
							lrcInfo.getSongHash()
						});
						db.update("ktv_lyric", inUse, " songHash = ? ", new String[] {
							lrcInfo.getSongHash()
						});
					}
					if (lrcInfo.getInUse() == 1) {
						db.update("ktv_lyric", inUse, " songHash = ? ", new String[] {
							lrcInfo.getSongHash()
						});
					}
					// Matches by songHash plus lyricId, not by _id; the result is the number of
					// rows changed, which is 0 when none match or on an exception.
					index = db.update("ktv_lyric", values, " songHash = ? and lyricId = ? ", new String[] {
						lrcInfo.getSongHash(), lrcInfo.getLyricId()
					});
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
					db.close();
				}
			}
		}
		return index;
	}

	/**
	 * 删除 一条歌词信息（数据库中_id值）
	 * @param _id
	 * @return
	 */
	public synchronized int delete(int _id) {
		int index = -1;
		synchronized (helper) {
			if (!db.isOpen()) {
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				// Returns the count of rows removed: 0 when no row has this _id, and -1 only when
				// the delete throws.
				index = db.delete("ktv_lyric", "_id = ?", new String[] {
					String.valueOf(_id)
				});
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
		return index;
	}

	/**
	 * 根据hash值 + lyricId 删除一条歌词 
	 * @param songHash
	 * @param lyricId
	 * @return
	 */
	public synchronized int delete(String songHash, String lyricId) {
		int index = -1;
		// Both keys are required; an empty one returns -1 without touching the database.
		if (!TextUtils.isEmpty(songHash) && !TextUtils.isEmpty(lyricId)) {
			synchronized (helper) {
				if (!db.isOpen()) {
					db = helper.getWritableDatabase();
				}
				db.beginTransaction();
				try {
					index = db.delete("ktv_lyric", " songHash = ? and lyricId = ? ", new String[] {
						songHash, lyricId
					});
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
					db.close();
				}
			}
		}
		return index;
	}

	/**
	 * 根据hash 和 lyricId 查询歌词
	 * @param songHash
	 * @param lyricId
	 * @return
	 */
	public synchronized LyricInfo queryLyricBySongHashAndLyricId(String songHash, String lyricId) {
		LyricInfo lyricInfo = null;
		if (!TextUtils.isEmpty(songHash) && !TextUtils.isEmpty(lyricId)) {
			synchronized (helper) {
				if (!db.isOpen()) {
					db = helper.getWritableDatabase();
				}
				Cursor c = null;
				try {
					c = db.rawQuery("SELECT * from ktv_lyric where songHash = ? and lyricId = ? ", new String[] {
						songHash, lyricId
					});
					if (c.moveToFirst()) {
						lyricInfo = covertToBean(c);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
		return lyricInfo;
	}

	/**
	 * Leaves out _id, so insert lets SQLite assign it and update never changes it.
	 */
	private ContentValues createInsertContentValues(LyricInfo lrcInfo) {
		ContentValues values = new ContentValues();
		values.put("songHash", lrcInfo.getSongHash());
		values.put("songId", lrcInfo.getSongId());
		values.put("lyricId", lrcInfo.getLyricId());
		values.put("duration", lrcInfo.getDuration());
		values.put("adjust", lrcInfo.getAdjust());
		values.put("isDefault", lrcInfo.getIsDefault());
		values.put("inUse", lrcInfo.getInUse());
		return values;
	}

	/**
	 * Looks columns up by name, so the column order of SELECT * does not matter.
	 */
	private LyricInfo covertToBean(Cursor c) {
		LyricInfo lyricInfo = new LyricInfo();
		lyricInfo.setId(c.getInt(c.getColumnIndex("_id")));
		lyricInfo.setSongHash(c.getString(c.getColumnIndex("songHash")));
		lyricInfo.setSongId(c.getInt(c.getColumnIndex("songId")));
		lyricInfo.setLyricId(c.getString(c.getColumnIndex("lyricId")));
		lyricInfo.setDuration(c.getInt(c.getColumnIndex("duration")));
		lyricInfo.setAdjust(c.getInt(c.getColumnIndex("adjust")));
		lyricInfo.setIsDefault(c.getInt(c.getColumnIndex("isDefault")));
		lyricInfo.setInUse(c.getInt(c.getColumnIndex("inUse")));
		return lyricInfo;
	}


	private static LyricDao instance;

	/** One DAO for the application (the first caller's context is used). */
	public static synchronized LyricDao getInstance(Context context) {
		// A null context on the first call leaves the instance unset and returns null; once the
		// instance exists, later contexts are ignored.
		if (instance == null && context != null) {
			instance = new LyricDao(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return instance;
	}

	/** The lyrics of a song; the table keeps one kind of lyric, so songType selects nothing more. */
	public List<LyricInfo> queryAllLyricBySongHash(String songHash, int songType) {
		return queryAllLyricBySongHash(songHash);
	}

	/**
	 * lyricMode is not used; the lookup is by hash alone.
	 */
	public LyricInfo queryDefaultLyric(String songHash, int lyricMode) {
		return queryDefaultLyric(songHash);
	}

	/** The stored lyrics with this lyric id (null for an empty id or a failed query). */
	public synchronized List<LyricInfo> queryLyricByLrcId(String lrcId, int lyricType) {
		List<LyricInfo> infos = null;
		if (!TextUtils.isEmpty(lrcId)) {
			synchronized (helper) {
				if (!db.isOpen()) {
					db = helper.getWritableDatabase();
				}
				Cursor c = null;
				try {
					// Searches every song, so a lyricId stored under several songs returns several
					// rows; lyricType is not used.
					c = db.query("ktv_lyric", null, "lyricId = ?", new String[] {lrcId}, null, null, null);
					infos = new ArrayList<LyricInfo>(c.getCount());
					while (c.moveToNext()) {
						infos.add(covertToBean(c));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
		return infos;
	}

	/** Deletes the lyric lyricId of the song songId; -1 when nothing could be deleted. */
	public synchronized int delete(int songId, String lyricId) {
		int index = -1;
		// Only lyricId is checked for emptiness. songId is bound as its decimal text, e.g. 42
		// becomes "42". A match on no row returns 0; -1 comes only from an empty id or an
		// exception.
		if (!TextUtils.isEmpty(lyricId)) {
			synchronized (helper) {
				if (!db.isOpen()) {
					db = helper.getWritableDatabase();
				}
				db.beginTransaction();
				try {
					index = db.delete("ktv_lyric", " songId = ? and lyricId = ? ", new String[] {
						String.valueOf(songId), lyricId
					});
					db.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
					db.close();
				}
			}
		}
		return index;
	}
}
