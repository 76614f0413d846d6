/*
 * Puts JDBC-style transaction calls on a SQLite database file. setAutoCommit(false) opens one
 * transaction, and commit or rollback ends it; the inTransaction flag keeps begin and end paired,
 * so repeated calls do nothing.
 */
package Artemis;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//SQLite 连线，提供 DBCLACT 使用的 JDBC 式交易方法
public class dbHelper extends SQLiteOpenHelper {
	private boolean inTransaction = false;
	private boolean closed = false;

	public dbHelper(Context context, String name) {
		// Version 1 with empty onCreate and onUpgrade, so tables come only from SQL run later.
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public boolean getAutoCommit() {
		return !inTransaction;
	}

	public void setAutoCommit(boolean autoCommit) {
		if (!autoCommit && !inTransaction) {
			getWritableDatabase().beginTransaction();
			inTransaction = true;
		} else if (autoCommit && inTransaction) {
			commit();
		}
	}

	public void commit() {
		if (inTransaction) {
			// The flag is cleared before the end calls, so a second commit or rollback finds no
			// transaction.
			inTransaction = false;
			getWritableDatabase().setTransactionSuccessful();
			getWritableDatabase().endTransaction();
		}
	}

	public void rollback() {
		if (inTransaction) {
			inTransaction = false;
			getWritableDatabase().endTransaction();
		}
	}

	public boolean isClosed() {
		return closed;
	}

	@Override
	public synchronized void close() {
		// An open transaction is ended without success before the file closes, so its writes are
		// discarded.
		rollback();
		super.close();
		closed = true;
	}
}
