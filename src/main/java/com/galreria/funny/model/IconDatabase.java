/*
 * Persists two sets of user choices in an SQLite database: selected apps, keyed by package and
 * activity name, and selected photos, keyed by a source path and an icon path. Every public read
 * or write first calls ensureOpen, which lazily opens one writable connection kept in the helper
 * and database fields, and then works under the shared lock. Saving an item inserts or updates its
 * row when it is marked selected and deletes its rows otherwise, so the tables hold only selected
 * entries. Loading turns each stored row back into an item marked selected, and close releases the
 * connection until the next call reopens it.
 */
package com.galreria.funny.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galreria.util.StringUtils;

import java.util.ArrayList;

public class IconDatabase {
	/**
	 * File name of the database in the app's database storage; changing it would open a new, empty
	 * database instead of the existing one.
	 */
	private static final String DB_NAME = "rollingicon.db";

	/**
	 * Schema version passed to the helper; raising it makes SQLiteOpenHelper call onUpgrade with
	 * the stored version as oldVersion.
	 */
	private static final int VERSION = 3;
	/**
	 * Guards helper and database for opening, closing, reading and writing; being static, it is
	 * shared by every IconDatabase instance.
	 */
	private static final Object lock = new Object();
	private IconDatabaseHelper helper;
	/**
	 * Null until ensureOpen succeeds and again after close; the data methods check it and do
	 * nothing while it is null.
	 */
	private SQLiteDatabase database;

	private static final String SELECTED_TABLE_NAME = "selected";
	private static final String COLUMN_PACKAGE_NAME = "pk_name";
	private static final String COLUMN_ACTIVITY_NAME = "activity_name";
	private static final String[] selectedColumns = { COLUMN_PACKAGE_NAME, COLUMN_ACTIVITY_NAME };

	private static final String PHOTO_TABLE_NAME = "photo";
	private static final String COLUMN_PATH = "path";
	private static final String COLUMN_ICON_PATH = "icon_path";
	private static final String[] photoColumns = { COLUMN_PATH, COLUMN_ICON_PATH };

	/**
	 * Opens the database once and reuses it until close clears the fields. The helper is given the
	 * application context rather than the caller's. If opening throws, the error is only printed
	 * and database stays null, so the calling method silently does nothing; the next call tries
	 * again because the null check repeats.
	 */
	private void ensureOpen(Context context) {
		context = context.getApplicationContext();
		synchronized (lock) {
			if (helper == null || database == null) {
				try {
					helper = new IconDatabaseHelper(context);
					database = helper.getWritableDatabase();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Failures while closing are printed, and the fields are cleared in either case.
	 */
	public void close() {
		synchronized (lock) {
			try {
				if (database != null) {
					database.close();
				}
				if (helper != null) {
					helper.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Cleared so that ensureOpen opens the database again on the next use.
			database = null;
			helper = null;
		}
	}

	/**
	 * Saves each item through saveApp, which takes the lock per item, so the list is written as
	 * separate operations rather than one transaction.
	 */
	public void saveApps(Context context, ArrayList<AppInfo> apps) {
		for (AppInfo app : apps) {
			saveApp(context, app);
		}
	}

	/**
	 * Mirrors one app's selected flag into the table: a deselected app has every row with its
	 * package and activity name deleted, and a selected one is updated in place when findAppId
	 * finds a row or inserted otherwise. For example, selecting an app that already has row _id 7
	 * updates row 7 instead of adding a second row. Database exceptions are printed and the call
	 * returns normally.
	 */
	public void saveApp(Context context, AppInfo app) {
		ensureOpen(context);
		synchronized (lock) {
			try {
				if (database != null) {
					if (!app.selected) {
						String whereArgs[] = { app.packageName, app.activityName };
						database.delete(SELECTED_TABLE_NAME, COLUMN_PACKAGE_NAME + "=? AND " + COLUMN_ACTIVITY_NAME + "=?", whereArgs);
					} else {
						// findAppId runs while this method still holds the lock, keeping the
						// lookup and the following write together.
						long id = findAppId(app);
						if (id != -1) {
							ContentValues values = appToValues(app);
							database.update(SELECTED_TABLE_NAME, values, "_id=" + id, null);
						} else {
							ContentValues values = appToValues(app);
							database.insert(SELECTED_TABLE_NAME, null, values);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns a new list built from every row of the selected table, each app holding only its two
	 * names and marked selected. Rows where either name is empty are skipped. If the database
	 * cannot be opened the list is empty, and if reading throws it holds only the rows read before
	 * the failure.
	 */
	public ArrayList<AppInfo> loadApps(Context context) {
		ensureOpen(context);
		ArrayList<AppInfo> result = new ArrayList<AppInfo>();
		synchronized (lock) {
			if (database != null) {
				try {
					Cursor cursor = database.query(SELECTED_TABLE_NAME, selectedColumns, null, null, null, null, null);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							AppInfo app = new AppInfo();
							app.packageName = cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGE_NAME));
							app.activityName = cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVITY_NAME));
							app.selected = true;
							if (!StringUtils.isEmpty(app.packageName) && !StringUtils.isEmpty(app.activityName)) {
								result.add(app);
							}
						}
						cursor.close();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			return result;
		}
	}

	/**
	 * Sets selected to false on each passed object, so the caller's items change too, and deletes
	 * their rows through saveApp.
	 */
	public void clearApps(Context context, ArrayList<AppInfo> apps) {
		for (AppInfo app : apps) {
			app.selected = false;
			saveApp(context, app);
		}
	}

	private ContentValues appToValues(AppInfo app) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_PACKAGE_NAME, app.packageName);
		values.put(COLUMN_ACTIVITY_NAME, app.activityName);
		return values;
	}

	/**
	 * Returns the _id of the first row whose package and activity name both match, or -1 when
	 * there is no match, the database is not open or the query fails. It neither takes the lock
	 * nor calls ensureOpen, so the caller must have opened the database; saveApp calls it inside
	 * its own synchronized block.
	 */
	public long findAppId(AppInfo app) {
		long result = -1;
		if (database == null) {
			return result;
		}
		try {
			String[] columns = { "_id" };
			String selection = COLUMN_PACKAGE_NAME + "=? AND " + COLUMN_ACTIVITY_NAME + "=?";
			String[] selectionArgs = { app.packageName, app.activityName };
			Cursor cursor = database.query(SELECTED_TABLE_NAME, columns, selection, selectionArgs, null, null, null);
			if (cursor == null) {
				return result;
			}
			if (cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					result = cursor.getLong(0);
				}
			}
			cursor.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Saves each item through savePhoto, one locked operation per item.
	 */
	public void savePhotos(Context context, ArrayList<MediaItem> photos) {
		for (MediaItem item : photos) {
			savePhoto(context, item);
		}
	}

	/**
	 * Works like saveApp on the photo table, matching originalPath against the path column and
	 * path against icon_path: deselected photos are deleted, selected ones are updated or
	 * inserted.
	 */
	public void savePhoto(Context context, MediaItem photo) {
		ensureOpen(context);
		synchronized (lock) {
			try {
				if (database != null) {
					if (!photo.selected) {
						String whereArgs[] = { photo.originalPath, photo.path };
						database.delete(PHOTO_TABLE_NAME, COLUMN_PATH + "=? AND " + COLUMN_ICON_PATH + "=?", whereArgs);
					} else {
						long id = findPhotoId(photo);
						if (id != -1) {
							ContentValues values = photoToValues(photo);
							database.update(PHOTO_TABLE_NAME, values, "_id=" + id, null);
						} else {
							ContentValues values = photoToValues(photo);
							database.insert(PHOTO_TABLE_NAME, null, values);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds MediaItems from every photo row, with originalPath from the path column and path
	 * from icon_path, each marked selected; rows with either value empty are skipped.
	 */
	public ArrayList<MediaItem> loadPhotos(Context context) {
		ensureOpen(context);
		ArrayList<MediaItem> result = new ArrayList<MediaItem>();
		synchronized (lock) {
			if (database != null) {
				try {
					Cursor cursor = database.query(PHOTO_TABLE_NAME, photoColumns, null, null, null, null, null);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							MediaItem photo = new MediaItem();
							photo.originalPath = cursor.getString(cursor.getColumnIndex(COLUMN_PATH));
							photo.path = cursor.getString(cursor.getColumnIndex(COLUMN_ICON_PATH));
							photo.selected = true;
							if (!StringUtils.isEmpty(photo.originalPath) && !StringUtils.isEmpty(photo.path)) {
								result.add(photo);
							}
						}
						cursor.close();
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			return result;
		}
	}

	/**
	 * Sets selected to false on each passed item and deletes its row through savePhoto.
	 */
	public void clearPhotos(Context context, ArrayList<MediaItem> photos) {
		for (MediaItem item : photos) {
			item.selected = false;
			savePhoto(context, item);
		}
	}

	private ContentValues photoToValues(MediaItem photo) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_PATH, photo.originalPath);
		values.put(COLUMN_ICON_PATH, photo.path);
		return values;
	}

	/**
	 * Same lookup as findAppId on the photo table, matching both path columns; -1 means no
	 * matching row.
	 */
	public long findPhotoId(MediaItem photo) {
		long result = -1;
		if (database == null) {
			return result;
		}
		try {
			String[] columns = { "_id" };
			String selection = COLUMN_PATH + "=? AND " + COLUMN_ICON_PATH + "=?";
			String[] selectionArgs = { photo.originalPath, photo.path };
			Cursor cursor = database.query(PHOTO_TABLE_NAME, columns, selection, selectionArgs, null, null, null);
			if (cursor == null) {
				return result;
			}
			if (cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					result = cursor.getLong(0);
				}
			}
			cursor.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Creates the schema when the database file is new; onCreate builds both tables at the current
	 * version.
	 */
	private class IconDatabaseHelper extends SQLiteOpenHelper {

		public IconDatabaseHelper(Context context) {
			super(context, DB_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createSelectedTable(db);
			createPhotoTable(db);
		}

		private void createSelectedTable(SQLiteDatabase db) {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE ");
			builder.append(SELECTED_TABLE_NAME);
			builder.append("(");

			// _id is the INTEGER PRIMARY KEY that the find methods return and that update targets.
			builder.append("_id INTEGER PRIMARY KEY,");
			builder.append(COLUMN_PACKAGE_NAME + " TEXT,");
			builder.append(COLUMN_ACTIVITY_NAME + " TEXT");

			builder.append(");");

			db.execSQL(builder.toString());
		}

		private void createPhotoTable(SQLiteDatabase db) {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE ");
			builder.append(PHOTO_TABLE_NAME);
			builder.append("(");

			builder.append("_id INTEGER PRIMARY KEY,");
			builder.append(COLUMN_ICON_PATH + " TEXT,");
			builder.append(COLUMN_PATH + " TEXT");

			builder.append(");");

			db.execSQL(builder.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion == 2) {
				createPhotoTable(db);
			}
		}
	}
}
