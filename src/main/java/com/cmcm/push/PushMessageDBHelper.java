/*
 * Stores push messages and per-action version strings in a local SQLite database with two tables.
 * One table is keyed by push id and holds channel, action, version and raw content; the other maps
 * an action number to a version string. A single process-wide helper comes from getInstance. Every
 * public read or write takes the shared static lock, opens the database and closes it in finally,
 * so calls run one at a time and no connection is kept between calls. addMessage replaces any row
 * with the same channel and action, and the getMessage overloads rebuild PushMessage objects from
 * the stored content.
 */
package com.cmcm.push;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.cmcm.push.pushapi.PushMessage;

import java.util.ArrayList;
import java.util.List;

public class PushMessageDBHelper extends SQLiteOpenHelper
{
	/**
	 * Kept at 1, so onUpgrade only runs if this value is raised.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "cm_push_message_db.db";
	private static final String PUSH_TABLE_NAME = "push_msg_table";
	private static final String PUSH_ID = "push_id";
	private static final String PUSH_CHANNEL = "push_channel";
	private static final String PUSH_ACTION = "push_action";
	private static final String PUSH_VER = "push_version";
	private static final String PUSH_CONTENT = "push_content";
	
	private static final String COMMON_ACTION_TABLE_NAME = "common_action_table";
	private static final String COMMON_ACTION = "common_action";
	private static final String COMMON_ACTION_VER = "common_action_version";
	
	/**
	 * Created lazily by getInstance and then reused; it stays null until getInstance is called
	 * with a non-null context.
	 */
	private static PushMessageDBHelper mInstance = null;
	/**
	 * Static, so every method of the single helper waits on the same monitor before touching the
	 * database.
	 */
	private static Object sDBLock = new Object();
	
	/**
	 * Returns null if no helper exists yet and the context is null; once the helper exists, later
	 * contexts are ignored.
	 */
	public synchronized static PushMessageDBHelper getInstance(Context context)
	{
		if (null == mInstance && null != context) {
			mInstance = new PushMessageDBHelper(context);
		}
		
		return mInstance;
	}
	
	private PushMessageDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	private PushMessageDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// push_id is an INTEGER primary key, so a second insert with the same id fails even when
		// the channel or action differs.
		String strCreate = "CREATE TABLE " + PUSH_TABLE_NAME + "(" + PUSH_ID + " INTEGER primary key, "
				+ PUSH_CHANNEL + " TEXT, " + PUSH_ACTION + " INTEGER, "
				+ PUSH_VER + " TEXT, " + PUSH_CONTENT + " TEXT);";
		db.execSQL(strCreate);
		
		// common_action is the primary key, so each action holds at most one version row.
		strCreate = "CREATE TABLE " + COMMON_ACTION_TABLE_NAME + "(" + COMMON_ACTION + " INTEGER primary key, "
				+ COMMON_ACTION_VER + " TEXT);";
		db.execSQL(strCreate);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		CMPushLog.getLogInstance().log("PushMessageDbHelper -- onUpgrade oldVersion=" + oldVersion + " newVersion=" + newVersion);
		// Logs both versions, then runs the same CREATE TABLE statements as onCreate.
		onCreate(db);
	}
	
	public boolean addMessage(String channel, PushMessage message)
	{
		SQLiteDatabase db = null;
		// only a failure while writing reports false
		boolean isSuccess = true;
		
		synchronized (sDBLock) {
			try {
				// A null message, an action of zero or below, or an empty id, channel or push
				// version writes nothing, yet still returns true.
				if ((null != message) && (0 < message.getAction()) &&
					!TextUtils.isEmpty(message.getID()) && !TextUtils.isEmpty(channel) &&
					!TextUtils.isEmpty(message.getValue(PushMessageSectionName.KEY_PUSH_VERSION)))
				{
					db = getWritableDatabase();
					if (null != db) {
						String whereClause = PUSH_CHANNEL + "=? AND " + PUSH_ACTION + "=?";
						// Removing the old row for this channel and action first makes the insert
						// below a replacement, not a second entry.
						db.delete(PUSH_TABLE_NAME, whereClause, new String[]{channel, String.valueOf(message.getAction())});
		
						String strQuery = "insert into " + PUSH_TABLE_NAME + "(" + PUSH_ID + ", " + PUSH_CHANNEL + ", " + PUSH_ACTION + ", "
							+ PUSH_VER + ", " + PUSH_CONTENT + ") values(?,?,?,?,?)";
						// A non-numeric id makes Integer.valueOf throw, and so does an id already
						// used by another channel or action; both land in the catch and return
						// false.
						db.execSQL(strQuery, new Object[]{Integer.valueOf(message.getID()),
							channel,Integer.valueOf(message.getAction()),message.getValue(PushMessageSectionName.KEY_PUSH_VERSION),message.getOriginalContent()});
					}
				}
			} catch (Exception e) {
				isSuccess = false;
			} finally {
				if (null != db) {
					db.close();
				}
			}
			
			return isSuccess;
		}
	}

	/**
	 * Returns every stored message. The list is empty when no row survives, and null when the
	 * database can't be opened or any step throws.
	 */
	public List<PushMessage> getMessage() {
		SQLiteDatabase db = null;
		List<PushMessage> messageList = null;
		Cursor cursor = null;
		
		synchronized (sDBLock) {
			try {
				db = getReadableDatabase();
				if (null == db) {
					return null;
				}
				
		        // push_version is a TEXT column, so rows are ordered as strings; for example "10"
		        // sorts before "9".
		        cursor = db.query(PUSH_TABLE_NAME, new String[]{PUSH_CONTENT}, null, null, null,
		        		null, PUSH_VER);
		        
		        if (null != cursor) {
		        	messageList = new ArrayList<PushMessage>();
		        	
		        	while(cursor.moveToNext()) {
		        		byte[] bytes = cursor.getBlob(0);
		        		// Rows with null or empty content are skipped and don't end the loop.
		        		if ((null == bytes) || (0 >= bytes.length)) {
		        			continue;
		        		}
		        		
		        		// Decodes the stored bytes with the platform default charset.
		        		String content = new String(bytes);
		        		
		        		PushMessage message = new PushMessage();
		        		message.load(content);
		        		// Content that load() can't turn into a typed message is dropped instead
		        		// of returned.
		        		if (null != message.getMsgType()) {
							messageList.add(message);
						}
		        	}
		        }
			} catch (Exception e) {
				messageList = null;
			} finally {
				if (null != db) {
					db.close();
				}
				
				if (null != cursor) {
					cursor.close();
				}
			}
			
			return messageList;
		}
	}
	
	/**
	 * Same as the unfiltered overload, but limited to one channel. An empty channel returns null
	 * without opening the database.
	 */
	public List<PushMessage> getMessage(String channel) {
		SQLiteDatabase db = null;
		List<PushMessage> messageList = null;
		Cursor cursor = null;
		
		if (TextUtils.isEmpty(channel)) {
			return null;
		}
		
		synchronized (sDBLock) {
			try {
				db = getReadableDatabase();
				if (null == db) {
					return null;
				}
				
				String whereClause = PUSH_CHANNEL + " = ?";
				cursor = db.query(PUSH_TABLE_NAME, new String[]{PUSH_CONTENT}, whereClause, new String[]{channel}, null,
		        		null, PUSH_VER);
		        
		        if (null != cursor) {
		        	messageList = new ArrayList<PushMessage>();
		        	
		        	while(cursor.moveToNext()) {
		        		byte[] bytes = cursor.getBlob(0);
		        		if ((null == bytes) || (0 >= bytes.length)) {
		        			continue;
		        		}
		        		
		        		String content = new String(bytes);
		        		
		        		PushMessage message = new PushMessage();
		        		message.load(content);
		        		if (null != message.getMsgType()) {
							messageList.add(message);
						}
		        	}
		        }
			} catch (Exception e) {
				messageList = null;
			} finally {
				if (null != db) {
					db.close();
				}
				
				if (null != cursor) {
					cursor.close();
				}
			}
			
			return messageList;
		}
	}

	/**
	 * Returns the first row for this channel and action in version order, or null when there is
	 * none, its content is empty or unparsable, or an exception is swallowed.
	 */
	public PushMessage getMessage(String channel, int action) {
		SQLiteDatabase db = null;
		PushMessage message = null;
		Cursor cursor = null;
		
		if (TextUtils.isEmpty(channel)) {
			return null;
		}
		
		synchronized (sDBLock) {
			try {
				db = getReadableDatabase();
				if (null == db) {
					return null;
				}
				
				String whereClause = PUSH_CHANNEL + "=? AND " + PUSH_ACTION + "=?";
				cursor = db.query(PUSH_TABLE_NAME, new String[]{PUSH_CONTENT}, whereClause,
						new String[]{channel, String.valueOf(action)}, null, null,
		        		PUSH_VER);
		        
		        if (null != cursor) {
		        	if (cursor.moveToNext()) {
		        		byte[] bytes = cursor.getBlob(0);
		        		if ((null == bytes) || (0 >= bytes.length)) {
		        			// Returning here still runs finally, so the database and cursor are
		        			// closed.
		        			return null;
		        		}
		        		
		        		String content = new String(bytes);
		        		
		        		PushMessage temp = new PushMessage();
		        		temp.load(content);
		        		if (null != temp.getMsgType()) {
		        			message = temp;
		        		}
		        	}
		        }
			} catch (Exception e) {
			} finally {
				if (null != db) {
					db.close();
				}
				
				if (null != cursor) {
					cursor.close();
				}
			}
			
			return message;
		}
	}
	
	/**
	 * Returns the number of rows deleted, so 0 means no such id. The result is -1 if the database
	 * is null or the delete throws.
	 */
	public int deleteMessage(int pushId) {
		SQLiteDatabase db = null;
		int result = -1;
		
		synchronized (sDBLock) {
			try {
				db = getWritableDatabase();
				if (null != db) {
					// pushId is an int, so joining it into the clause can only produce digits.
					String whereClause = PUSH_ID + "=" + String.valueOf(pushId);
					result = db.delete(PUSH_TABLE_NAME, whereClause, null);
				}
			} catch (Exception e) {
				result = -1;
			} finally {
				if (null != db) {
					db.close();
				}
			}
			return result;
		}
	}
	
	/**
	 * An empty channel returns 0, as if nothing matched, while a failure returns -1.
	 */
	public int deleteMessage(String channel) {
		SQLiteDatabase db = null;
		int result = -1;
		
		if (TextUtils.isEmpty(channel)) {
			return 0;
		}
		
		synchronized (sDBLock) {
			try {
				db = getWritableDatabase();
				if (null != db) {
					String whereClause = PUSH_CHANNEL + "=?";
					result = db.delete(PUSH_TABLE_NAME, whereClause, new String[]{channel});
				}
			} catch (Exception e) {
				result = -1;
			} finally {
				if (null != db) {
					db.close();
				}
			}
			return result;
		}
	}
	
	/**
	 * Update-or-insert: it tries an update first and inserts only when no row matched. It returns
	 * false for an empty version, a null database or any exception.
	 */
	public boolean updateActionVersion(int action, String version)
	{
		SQLiteDatabase db = null;
		
		if(TextUtils.isEmpty(version)) {
			return false;
		}
		
		synchronized (sDBLock) {
			try {
				db = getWritableDatabase();
				if (null == db) {
					return false;
				}
				
				String whereClause = COMMON_ACTION + "=?";
				ContentValues values = new ContentValues();
				values.put(COMMON_ACTION, Integer.valueOf(action));
				values.put(COMMON_ACTION_VER, version);

				int updateResult = db.update(COMMON_ACTION_TABLE_NAME, values, whereClause,
						new String[]{String.valueOf(action)});
				if (0 == updateResult) {
					String strQuery = "insert into " + COMMON_ACTION_TABLE_NAME + "(" + COMMON_ACTION + ", "
							+ COMMON_ACTION_VER + ") values(?,?)";
					db.execSQL(strQuery, new Object[]{String.valueOf(action), version});
				}

				// finally still closes the database before this true is returned.
				return true;
			} catch (Exception e) {
			} finally {
				if (null != db) {
					db.close();
				}
			}
			
			return false;
		}
	}
	
	/**
	 * Opens the database for writing although it only reads, and returns the first matching
	 * version or null.
	 */
	public String getActionVersion(int action)
	{
		SQLiteDatabase db = null;
		String strResult = null;
		Cursor cursor = null;
		
		synchronized (sDBLock) {
			try {
				db = getWritableDatabase();
				if (null == db) {
					return null;
				}
				
				String whereClause = COMMON_ACTION + "=?";
				cursor = db.query(COMMON_ACTION_TABLE_NAME, new String[]{COMMON_ACTION_VER},
						whereClause, new String[]{String.valueOf(action)}, null, null, null);
				
				if (null != cursor) {
					while (cursor.moveToNext()) {
						strResult = cursor.getString(0);
				
						// Only one row can match because action is the primary key; the break
						// stops after it in any case.
						break;
					}
				}
			} catch (Exception e) {
			} finally {
				if (null != db) {
					db.close();
				}
				
				if (null != cursor) {
					cursor.close();
				}
			}
			
			return strResult;
		}
	}
	
	/**
	 * Returns true even when no row matched; only an exception gives false.
	 */
	public boolean clearActionVersion(int action)
	{
		SQLiteDatabase db = null;
		
		synchronized (sDBLock) {
			try {
				db = getWritableDatabase();
				String whereClause = COMMON_ACTION + "=?";
				db.delete(COMMON_ACTION_TABLE_NAME, whereClause, new String[]{String.valueOf(action)});
			} catch (Exception e) {
				return false;
			} finally {
				if (null != db) {
					db.close();
				}
			}
			
			return true;
		}
	}
}
