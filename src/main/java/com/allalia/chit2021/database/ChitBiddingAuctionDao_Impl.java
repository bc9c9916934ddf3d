/*
 * Stores and reads ChitBiddingAuction rows through Room. Each row holds a chit id, a chit bidding
 * id, a contact id, a paid flag and a row id. Writes go through one insertion adapter, one update
 * adapter and one shared delete statement, and each write runs in its own transaction on the
 * shared database. Reads bind their ids into a pooled query and map each cursor row back into a
 * ChitBiddingAuction by column name. The id is set separately because the constructor takes only
 * the other four values.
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

import com.allalia.chit2021.models.ChitBiddingAuction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChitBiddingAuctionDao_Impl implements ChitBiddingAuctionDao {
  // Database used by the three statement holders below and by every query method.
  private final RoomDatabase __db;

  // Insert statement holder; it compiles its SQL once and reuses it across calls.
  private final EntityInsertionAdapter<ChitBiddingAuction> __insertionAdapterOfChitBiddingAuction;

  private final EntityDeletionOrUpdateAdapter<ChitBiddingAuction> __updateAdapterOfChitBiddingAuction;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByChitId;

  public ChitBiddingAuctionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChitBiddingAuction = new EntityInsertionAdapter<ChitBiddingAuction>(__db) {
      @Override
      public String createQuery() {
        // nullif stores an object that still carries id 0 with NULL in the id column, and any
        // other id is written as given. OR ABORT makes a constraint conflict throw instead of
        // replacing the existing row.
        return "INSERT OR ABORT INTO `ChitBiddingAuction` (`chitId`,`chitBiddingId`,`contactId`,`isPaid`,`id`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChitBiddingAuction value) {
        stmt.bindLong(1, value.getChitId());
        stmt.bindLong(2, value.getChitBiddingId());
        stmt.bindLong(3, value.getContactId());
        final int _tmp;
        // isPaid is stored as an integer, 1 for true and 0 for false; the reading methods treat
        // any non-zero value as true.
        _tmp = value.isPaid() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getId());
      }
    };
    this.__updateAdapterOfChitBiddingAuction = new EntityDeletionOrUpdateAdapter<ChitBiddingAuction>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice, once in SET and once in WHERE, so the row found by the object's id
        // is rewritten with all its current fields. If no row has that id, nothing changes and no
        // error is raised.
        return "UPDATE OR ABORT `ChitBiddingAuction` SET `chitId` = ?,`chitBiddingId` = ?,`contactId` = ?,`isPaid` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChitBiddingAuction value) {
        stmt.bindLong(1, value.getChitId());
        stmt.bindLong(2, value.getChitBiddingId());
        stmt.bindLong(3, value.getContactId());
        final int _tmp;
        _tmp = value.isPaid() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // Parameters 5 and 6 both carry the id: the first writes it back unchanged, the second
        // selects the row.
        stmt.bindLong(5, value.getId());
        stmt.bindLong(6, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByChitId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every auction row of one chit. The statement is shared, so it must be acquired
        // and released around each use.
        return "Delete from chitbiddingauction where chitId = ?";
      }
    };
  }

  @Override
  public void insert(final ChitBiddingAuction chitBiddingAuction) {
    // Throws if called from inside a Room suspending transaction, where this blocking call is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. If it throws, setTransactionSuccessful is skipped
    // and endTransaction in finally rolls the work back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChitBiddingAuction.insert(chitBiddingAuction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ChitBiddingAuction chitBiddingAuction) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports how many rows changed, but that count is not returned, so updating an id
      // with no row passes silently.
      __updateAdapterOfChitBiddingAuction.handle(chitBiddingAuction);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByChitId(final long chitId) {
    __db.assertNotSuspendingTransaction();
    // The pooled statement is bound before the transaction opens and released in finally after
    // endTransaction, so it goes back even when the delete throws. A chitId with no rows deletes
    // nothing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByChitId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, chitId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByChitId.release(_stmt);
    }
  }

  @Override
  public ChitBiddingAuction getChitBiddingAuctionByAll(final long chitId, final long contactId,
      final long chitBiddingId) {
    // Looks up the row for one chit, contact and bidding triple, or returns null when none match.
    // With no ORDER BY, if several rows match, the first one the cursor yields is returned.
    final String _sql = "Select * from ChitBiddingAuction where chitId = ? AND contactId = ? AND chitBiddingId = ?";
    // Takes a pooled query sized for three arguments; it is released in finally, after the cursor
    // is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chitId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, contactId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, chitBiddingId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, so a missing column throws instead of silently reading the
      // wrong value.
      final int _cursorIndexOfChitId = CursorUtil.getColumnIndexOrThrow(_cursor, "chitId");
      final int _cursorIndexOfChitBiddingId = CursorUtil.getColumnIndexOrThrow(_cursor, "chitBiddingId");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final ChitBiddingAuction _result;
      if(_cursor.moveToFirst()) {
        final long _tmpChitId;
        _tmpChitId = _cursor.getLong(_cursorIndexOfChitId);
        final long _tmpChitBiddingId;
        _tmpChitBiddingId = _cursor.getLong(_cursorIndexOfChitBiddingId);
        final long _tmpContactId;
        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
        final boolean _tmpIsPaid;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPaid);
        _tmpIsPaid = _tmp != 0;
        // The constructor takes the four data fields; id is set afterwards from its own column.
        _result = new ChitBiddingAuction(_tmpChitId,_tmpChitBiddingId,_tmpContactId,_tmpIsPaid);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChitBiddingAuction> getChitBiddingAuction(final long chitId, final long chitBiddingId) {
    // Lists all auction rows for one chit and one bidding in ascending id order, or an empty list
    // when none match.
    final String _sql = "Select * from ChitBiddingAuction where chitId = ? AND chitBiddingId = ? order by id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chitId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, chitBiddingId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChitId = CursorUtil.getColumnIndexOrThrow(_cursor, "chitId");
      final int _cursorIndexOfChitBiddingId = CursorUtil.getColumnIndexOrThrow(_cursor, "chitBiddingId");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // getCount sizes the list to the number of rows before any are read.
      final List<ChitBiddingAuction> _result = new ArrayList<ChitBiddingAuction>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChitBiddingAuction _item;
        final long _tmpChitId;
        _tmpChitId = _cursor.getLong(_cursorIndexOfChitId);
        final long _tmpChitBiddingId;
        _tmpChitBiddingId = _cursor.getLong(_cursorIndexOfChitBiddingId);
        final long _tmpContactId;
        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
        final boolean _tmpIsPaid;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPaid);
        _tmpIsPaid = _tmp != 0;
        _item = new ChitBiddingAuction(_tmpChitId,_tmpChitBiddingId,_tmpContactId,_tmpIsPaid);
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
  public ChitBiddingAuction isExist(final long chitId, final long contactId,
      final long chitBiddingId) {
    // Runs the same query and mapping as getChitBiddingAuctionByAll. It returns the matching row
    // or null rather than a boolean, so callers test the result for null.
    final String _sql = "Select * from ChitBiddingAuction where chitId = ? AND contactId = ? AND chitBiddingId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, chitId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, contactId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, chitBiddingId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChitId = CursorUtil.getColumnIndexOrThrow(_cursor, "chitId");
      final int _cursorIndexOfChitBiddingId = CursorUtil.getColumnIndexOrThrow(_cursor, "chitBiddingId");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final ChitBiddingAuction _result;
      if(_cursor.moveToFirst()) {
        final long _tmpChitId;
        _tmpChitId = _cursor.getLong(_cursorIndexOfChitId);
        final long _tmpChitBiddingId;
        _tmpChitBiddingId = _cursor.getLong(_cursorIndexOfChitBiddingId);
        final long _tmpContactId;
        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
        final boolean _tmpIsPaid;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPaid);
        _tmpIsPaid = _tmp != 0;
        _result = new ChitBiddingAuction(_tmpChitId,_tmpChitBiddingId,_tmpContactId,_tmpIsPaid);
        _result.setId(_cursor.getLong(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ChitBiddingAuction> getChitBiddingAuctionByContactId(final long contactId) {
    // Returns all rows for one contact across every chit, ascending by chitBiddingId. Rows that
    // share a chitBiddingId come back in no set order.
    final String _sql = "Select * from ChitBiddingAuction where contactId = ? order by chitBiddingId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, contactId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChitId = CursorUtil.getColumnIndexOrThrow(_cursor, "chitId");
      final int _cursorIndexOfChitBiddingId = CursorUtil.getColumnIndexOrThrow(_cursor, "chitBiddingId");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
      final int _cursorIndexOfIsPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "isPaid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<ChitBiddingAuction> _result = new ArrayList<ChitBiddingAuction>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChitBiddingAuction _item;
        final long _tmpChitId;
        _tmpChitId = _cursor.getLong(_cursorIndexOfChitId);
        final long _tmpChitBiddingId;
        _tmpChitBiddingId = _cursor.getLong(_cursorIndexOfChitBiddingId);
        final long _tmpContactId;
        _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
        final boolean _tmpIsPaid;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPaid);
        _tmpIsPaid = _tmp != 0;
        _item = new ChitBiddingAuction(_tmpChitId,_tmpChitBiddingId,_tmpContactId,_tmpIsPaid);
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
  public int checkpoint(final SupportSQLiteQuery supportSQLiteQuery) {
    __db.assertNotSuspendingTransaction();
    // Runs a query supplied by the caller and returns the integer in the first column of its first
    // row, or 0 when the query yields no rows. Only the cursor is closed here; the caller's query
    // object is left as it was.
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

  // No type converters are needed, since every column maps to a long or boolean field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
