/*
 * Runs the SQL for the ChitContacts table, whose rows join contacts to chits and keep the
 * contact's name and phone beside the ids. The entity adapters for insert, update and delete, and
 * the shared statement for the bulk delete, are built once in the constructor and reused on every
 * call. Reads bind their parameter into a pooled RoomSQLiteQuery, walk the cursor row by row and
 * build model objects.
 */
package com.allalia.chit2021.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allalia.chit2021.models.ChitContacts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each write runs in its own transaction. Each read closes its cursor and releases its statement
 * in finally. Only chitId, contactId, contactName, contactPhone and id are stored: the model's
 * isPaid, isTaken and balance are worked out on screen.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChitContactsDao_Impl implements ChitContactsDao {
  // Every statement runs on this database; its begin, mark-successful and end transaction calls
  // frame each write.
  private final RoomDatabase __db;

  // Each of these holds one prepared statement that it rebinds per call; none is compiled until
  // its first use.
  private final EntityInsertionAdapter<ChitContacts> __insertionAdapterOfChitContacts;

  private final EntityDeletionOrUpdateAdapter<ChitContacts> __deletionAdapterOfChitContacts;

  private final EntityDeletionOrUpdateAdapter<ChitContacts> __updateAdapterOfChitContacts;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByChitId;

  public ChitContactsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChitContacts = new EntityInsertionAdapter<ChitContacts>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so the database assigns the key.
        return "INSERT OR ABORT INTO `ChitContacts` (`chitId`,`contactId`,`contactName`,`contactPhone`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChitContacts value) {
        stmt.bindLong(1, value.getChitId());
        stmt.bindLong(2, value.getContactId());
        // bindString refuses null, matching the NOT NULL columns, so name and phone must be set
        // before a member is written.
        stmt.bindString(3, value.getContactName());
        stmt.bindString(4, value.getContactPhone());
        stmt.bindLong(5, value.getId());
      }
    };
    this.__deletionAdapterOfChitContacts = new EntityDeletionOrUpdateAdapter<ChitContacts>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ChitContacts` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChitContacts value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfChitContacts = new EntityDeletionOrUpdateAdapter<ChitContacts>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, once as the new value and once in WHERE, so the row keeps its
        // key; an id that matches no row updates nothing and raises no error.
        return "UPDATE OR ABORT `ChitContacts` SET `chitId` = ?,`contactId` = ?,`contactName` = ?,`contactPhone` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChitContacts value) {
        stmt.bindLong(1, value.getChitId());
        stmt.bindLong(2, value.getContactId());
        stmt.bindString(3, value.getContactName());
        stmt.bindString(4, value.getContactPhone());
        stmt.bindLong(5, value.getId());
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByChitId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "Delete from ChitContacts where chitId = ?";
      }
    };
  }

  @Override
  public long Insert(final ChitContacts chitContacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfChitContacts.insertAndReturnId(chitContacts);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ChitContacts chitContacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfChitContacts.handle(chitContacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ChitContacts chitContacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfChitContacts.handle(chitContacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByChitId(final long chitId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction opens. It is released in
    // finally even when the delete throws, so the next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByChitId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, chitId);
    __db.beginTransaction();
    try {
      // A chit with no members deletes zero rows, which is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByChitId.release(_stmt);
    }
  }

  @Override
  public List<ChitContacts> getAllChitMembers(final long id) {
    // The parameter is the chit id; members come back in the order they were added.
    final String _sql = "Select * from ChitContacts where chitId = ? order by id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // false asks for the plain cursor rather than a copied one, and null means the query cannot be
    // cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so a table whose columns differ from the model fails here
      // with an exception instead of reading the wrong field.
      final int _cursorIndexOfChitId = CursorUtil.getColumnIndexOrThrow(_cursor, "chitId");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactName");
      final int _cursorIndexOfContactPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "contactPhone");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<ChitContacts> _result = new ArrayList<ChitContacts>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChitContacts _item;
        // Arguments follow the constructor's order: chitId, contactId, name, phone.
        _item = new ChitContacts(_cursor.getLong(_cursorIndexOfChitId),_cursor.getLong(_cursorIndexOfContactId),_cursor.getString(_cursorIndexOfContactName),_cursor.getString(_cursorIndexOfContactPhone));
        // The constructor takes no id, so it is set here; update and delete match on it.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> getChidIdsForContact(final long contactid) {
    // One entry per membership row, so a contact listed twice in a chit gives that chit id twice.
    final String _sql = "Select chitId from ChitContacts where contactId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contactid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Index 0 is chitId, the only column the query selects.
        _result.add(_cursor.getLong(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int checkpoint(final SupportSQLiteQuery supportSQLiteQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, supportSQLiteQuery, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Every column is a long or a string, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
