/*
 * Runs the SQL for the Chit table: an insert and a delete by id through entity adapters built once
 * in the constructor, three select-star reads that share the __readChits mapper, and a raw-query
 * hook. Reads bind into a pooled RoomSQLiteQuery sized to their parameter count, so its slots
 * match the placeholders in the SQL.
 */
package com.allalia.chit2021.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allalia.chit2021.models.Chit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each write runs in its own transaction. Each read closes its cursor and releases its statement
 * in finally.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ChitDao_Impl implements ChitDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Chit> __insertionAdapterOfChit;

  private final EntityDeletionOrUpdateAdapter<Chit> __deletionAdapterOfChit;

  public ChitDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChit = new EntityInsertionAdapter<Chit>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so the database assigns the key.
        return "INSERT OR ABORT INTO `Chit` (`date`,`amount`,`months`,`percentage`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chit value) {
        // All four fields are text columns declared NOT NULL, and bindString refuses null, so
        // date, amount, months and percentage must all be set before an insert.
        stmt.bindString(1, value.getDate());
        stmt.bindString(2, value.getAmount());
        stmt.bindString(3, value.getMonths());
        stmt.bindString(4, value.getPercentage());
        stmt.bindLong(5, value.getId());
      }
    };
    this.__deletionAdapterOfChit = new EntityDeletionOrUpdateAdapter<Chit>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id alone, so the other fields of the passed entity are ignored.
        return "DELETE FROM `Chit` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Chit value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insert(final Chit chit) {
    __db.assertNotSuspendingTransaction();
    // Each write opens its own transaction, so a caller that needs several writes to succeed
    // together must wrap them in an outer transaction.
    __db.beginTransaction();
    try {
      // Returns the new id. With AUTOINCREMENT ids are never reused: after chits 1, 2 and 3,
      // deleting chit 3 and inserting again gives 4.
      long _result = __insertionAdapterOfChit.insertAndReturnId(chit);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteChit(final Chit chit) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A chit whose id matches no row deletes nothing and raises no error.
      __deletionAdapterOfChit.handle(chit);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Chit> getAllChit() {
    final String _sql = "Select * from Chit order by id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readChits(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Chit getChitById(final long id) {
    // Returns null when no row has this id.
    final String _sql = "Select * from Chit where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Chit> _rows = __readChits(_cursor);
      // id is the primary key, so at most one row can come back.
      return _rows.isEmpty() ? null : _rows.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Chit> getAllChitByIds(final List<Long> ids) {
    // One bound placeholder per id. An empty list gives "in ()", which SQLite accepts and which
    // matches nothing.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("Select * from Chit where id in (");
    final int _inputSize = ids.size();
    // For ids [5, 2, 5] this writes "?,?,?" and binds 5, 2 and 5 in turn; the query then returns
    // chits 2 and 5 once each, in id order.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") order by id");
    final String _sql = _stringBuilder.toString();
    // Acquired with one slot per id, so every placeholder has a place to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (Long _item : ids) {
      // A null element binds NULL, and id IN (NULL) is never true, so it matches no chit.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readChits(_cursor);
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

  // Maps every remaining row of a "select *" cursor; the caller closes the cursor.
  private static List<Chit> __readChits(final Cursor _cursor) {
    // Columns are found by name, so the mapping does not depend on their order in the table, and a
    // missing column throws here.
    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
    final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
    final int _cursorIndexOfMonths = CursorUtil.getColumnIndexOrThrow(_cursor, "months");
    final int _cursorIndexOfPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "percentage");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    // getCount sizes the list up front, so reading all chits fills it without growing.
    final List<Chit> _result = new ArrayList<Chit>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final Chit _item;
      // Arguments follow the constructor's order: date, amount, months, percentage.
      _item = new Chit(_cursor.getString(_cursorIndexOfDate),_cursor.getString(_cursorIndexOfAmount),_cursor.getString(_cursorIndexOfMonths),_cursor.getString(_cursorIndexOfPercentage));
      // The constructor takes no id, so it is set here; deleteChit matches on it.
      _item.setId(_cursor.getLong(_cursorIndexOfId));
      _result.add(_item);
    }
    return _result;
  }

  // No converters are needed: every column is text or a long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
