/*
 * Stores typed string key/value entries in the ktv_key_value table, looked up by keyType and _key
 * or by row _id. Every public method is synchronized on the instance and also locks the helper
 * from DbManager, so instances holding the same helper object do not interleave these calls. Each
 * write runs in its own transaction and then closes the database. For this reason every method
 * first reopens it through the helper when isOpen reports it closed; reads leave it open. Failures
 * are printed and not rethrown.
 */
package com.zaltatro.ktv.framework.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltatro.ktv.framework.common.entity.KeyValue;
import com.zaltatro.ktv.framework.database.DbManager;

import java.util.ArrayList;
import java.util.List;

public class KeyValueDao extends com.zaltatro.ktv.base.KeyValueDao2 {
	
	private Context mContext;
	private SQLiteOpenHelper helper;
	/**
	 * Cached handle that writes close; it is reassigned from the helper whenever it is found
	 * closed.
	 */
	private SQLiteDatabase db;

	/**
	 * Construction<br>
	 * @param context
	 */
	public KeyValueDao(Context context) {
		// Locks the caller's context while taking the helper and opening a writable database, so a
		// new instance starts with db open.
		synchronized (context) {
			mContext = context;
			helper = DbManager.getInstance(context).getHelper();
			db = helper.getWritableDatabase();
		}

	}

	/**
	 * queryByKeyType<br>
	 */
	synchronized public List<KeyValue> queryByKeyType(String keyType) {
		// Returns an empty list when nothing matches, and null if the query throws before the list
		// is created.
		List<KeyValue> list = null;
		Cursor cursor = null;
		synchronized (helper) {
			if (!db.isOpen()) {
				db = helper.getWritableDatabase();
				
			}
			try {
				cursor = queryTheCursor(keyType);
				// The count sizes the list up front. The cursor is closed in finally even when
				// mapping a row fails.
				int count = cursor.getCount();
				list = new ArrayList<KeyValue>(count);
				while (cursor.moveToNext()) {
					list.add(covertToBean(cursor));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
		return list;
	}

	/**
	 * queryByKeyTypeAndKey<br>
	 * 
	 * @param keyType
	 * @param key
	 */
	synchronized public KeyValue queryByKeyTypeAndKey(String keyType, String key) {
		KeyValue keyValue = null;
		Cursor cursor = null;
		synchronized (helper) {
			if (!db.isOpen()) {
				db = helper.getWritableDatabase();
			}
			try {
				cursor = queryTheCursor(keyType, key);
				// Only the first matching row is mapped; the result stays null when none match.
				if (cursor.moveToFirst()) {
					keyValue = covertToBean(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

		}
		return keyValue;
	}

	
	/**
	 * The first argument binds keyType and the second binds _key, in the order
	 * queryByKeyTypeAndKey passes them.
	 */
	synchronized private Cursor queryTheCursor(String key, String type) {
		return db.rawQuery(
				"SELECT * from ktv_key_value where keyType = ? and _key = ?",
				new String[] { key, type });
	}

	
	synchronized private Cursor queryTheCursor(String key) {
		return db.rawQuery("SELECT * from ktv_key_value where keyType = ?",
				new String[] { key });
	}

	/**
	 * insert<br>
	 * 
	 * @param keyValue
	 */
	public synchronized long insert(KeyValue keyValue) {
		// Returns the new row id, or -1 if the insert fails or throws.
		long id = -1;
		ContentValues values = createInsertContentValues(keyValue);
		synchronized (helper) {
			if (!db.isOpen()) {
				db = helper.getWritableDatabase();
			}
			// The transaction commits only if setTransactionSuccessful is reached. endTransaction
			// and close run either way, leaving db closed for the next call to reopen.
			db.beginTransaction();
			try {
				id = db.insert("ktv_key_value", null, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
		return id;
	}

	/**
	 * updateValue<br>
	 * 
	 * @param id
	 * @param value
	 */
	public synchronized void updateValue(int id, String value) {
		ContentValues values = new ContentValues();
		// Only _value changes; keyType, _key and createTime keep their stored values.
		values.put("_value", value);
		synchronized (helper) {
			if (!db.isOpen()) {
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				db.update("ktv_key_value", values, "_id = ?", new String[] {
						String.valueOf(id)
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

	/**
	 * updateValueByKeyTypeAndKey<br>
	 * 
	 * @param keyType
	 * @param key
	 * @param value
	 */
	public synchronized void updateValueByKeyTypeAndKey(String keyType, String key, String value) {
		ContentValues values = new ContentValues();
		// Every row matching both keyType and _key gets the new value; no row is added when none
		// matches.
		values.put("_value", value);
		synchronized (helper) {
			if (!db.isOpen()) {
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				db.update("ktv_key_value", values,
						" keyType = ? and _key = ? ", new String[] { keyType, key });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}

	}

	public synchronized int update(KeyValue keyValue) {
		int id = -1;
		// Reuses the insert values, so keyType, _key, _value and createTime are all overwritten
		// for the row with keyValue's id. It returns the number of rows changed, or -1 if the
		// update throws.
		ContentValues values = createInsertContentValues(keyValue);
		synchronized (helper) {
			if (!db.isOpen()) {
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				id = db.update("ktv_key_value", values, "_id = ?",
						new String[] { String.valueOf(keyValue.getId()) });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
		return id;
	}

	public synchronized int delete(int id) {
		// Returns the number of rows deleted, 0 when no row has this id, or -1 if the delete
		// throws.
		int state = -1;
		synchronized (helper) {
			if (!db.isOpen()) {
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				state = db.delete("ktv_key_value", "_id = ?", new String[] { String
						.valueOf(id) });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
		return state;
	}

	public synchronized int deleteByKeyTypeAndKey(String keyType, String key) {
		// Removes every row with this keyType and _key pair and follows the same return values as
		// delete.
		int state = -1;
		synchronized (helper) {
			if (!db.isOpen()) {
				db = helper.getWritableDatabase();
			}
			db.beginTransaction();
			try {
				state = db.delete("ktv_key_value", " keyType = ? and _key = ? ",
						new String[] { keyType, key });
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
				db.close();
			}
		}
		return state;
	}

	private ContentValues createInsertContentValues(KeyValue keyValue) {
		ContentValues values = new ContentValues();
		values.put("keyType", keyValue.getKeyType());
		values.put("_key", keyValue.getKey());
		values.put("_value", keyValue.getValue());
		// createTime is the moment these values are built, so update resets it as well.
		values.put("createTime", System.currentTimeMillis());
		return values;
	}

	/**
	 * Reads back _id, keyType, _key and _value; createTime is not copied into the bean.
	 */
	private KeyValue covertToBean(Cursor cursor) {
		KeyValue keyValue = new KeyValue();
		keyValue.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		keyValue.setKeyType(cursor.getString(cursor.getColumnIndex("keyType")));
		keyValue.setKey(cursor.getString(cursor.getColumnIndex("_key")));
		keyValue.setValue(cursor.getString(cursor.getColumnIndex("_value")));
		return keyValue;
	}

}
