/*
 * Stores and reads ChitBidding rows through Room. Each row holds a chit id, a skipped flag, an
 * auction date, a taken flag, the taker, a bid amount and a row id. Insert, delete by id, update
 * by id and a shared delete by chit id each run in their own transaction on the shared database,
 * and insert returns the new row id. Reads bind an id into a pooled query and map cursor rows back
 * by column name. NULL text columns are kept as null, and id is set after construction.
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

import com.allalia.chit2021.models.ChitBidding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChitBiddingDao_Impl implements ChitBiddingDao {
  // Database used by every statement holder and query method here.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChitBidding> __insertionAdapterOfChitBidding;

  // Delete holder keyed only on the object's id; no other field is read.
  private final EntityDeletionOrUpdateAdapter<ChitBidding> __deletionAdapterOfChitBidding;

  private final EntityDeletionOrUpdateAdapter<ChitBidding> __updateAdapterOfChitBidding;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByChitId;

  public ChitBiddingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChitBidding = new EntityInsertionAdapter<ChitBidding>(__db) {
      @Override
      public String createQuery() {
        // nullif stores an id of 0 as NULL instead of 0, and any other id is written as given. OR
        // ABORT makes a constraint conflict throw.
        return "INSERT OR ABORT INTO `ChitBidding` (`chitId`,`isSkipped`,`auctionDate`,`isBitTaken`,`bidTakenBy`,`bidAmount`,`id`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChitBidding value) {
        stmt.bindLong(1, value.getChitId());
        final int _tmp;
        // Both flags are stored as 1 or 0 and read back as true for any non-zero value.
        _tmp = value.isSkipped() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // Nullable text fields bind SQL NULL explicitly, since bindString does not accept null.
        if (value.getAuctionDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAuctionDate());
        }
        final int _tmp_1;
        _tmp_1 = value.isBitTaken() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        if (value.getBidTakenBy() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBidTakenBy());
        }
        // bidAmount is a string column, so it is stored and returned exactly as given, with no
        // numeric conversion or validation.
        if (value.getBidAmount() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBidAmount());
        }
        stmt.bindLong(7, value.getId());
      }
    };
    this.__deletionAdapterOfChitBidding = new EntityDeletionOrUpdateAdapter<ChitBidding>(__db) {
      @Override
      public String createQuery() {
        // Removes only the row whose id equals the object's id; an object with no matching row
        // deletes nothing.
        return "DELETE FROM `ChitBidding` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChitBidding value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfChitBidding = new EntityDeletionOrUpdateAdapter<ChitBidding>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, as a SET value and in WHERE, so the row found by id is
        // overwritten with every field of the object.
        return "UPDATE OR ABORT `ChitBidding` SET `chitId` = ?,`isSkipped` = ?,`auctionDate` = ?,`isBitTaken` = ?,`bidTakenBy` = ?,`bidAmount` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChitBidding value) {
        stmt.bindLong(1, value.getChitId());
        final int _tmp;
        _tmp = value.isSkipped() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.getAuctionDate() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAuctionDate());
        }
        final int _tmp_1;
        _tmp_1 = value.isBitTaken() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        if (value.getBidTakenBy() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBidTakenBy());
        }
        if (value.getBidAmount() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBidAmount());
        }
        stmt.bindLong(7, value.getId());
        stmt.bindLong(8, value.getId());
      }
    };
    // Removes every bidding of one chit. The pooled statement is acquired and released around each
    // call.
    this.__preparedStmtOfDeleteByChitId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "Delete from chitbidding where chitId = ?";
      }
    };
  }

  @Override
  public long insert(final ChitBidding chitBidding) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the rowid of the new row. The value is held in a local so that
      // endTransaction in finally still commits before the method returns it.
      long _result = __insertionAdapterOfChitBidding.insertAndReturnId(chitBidding);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ChitBidding chitBidding) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle deletes by id, and the count of removed rows it reports is not passed back.
      __deletionAdapterOfChitBidding.handle(chitBidding);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ChitBidding chitBidding) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The update matches on id alone. An id with no row changes nothing, and the changed-row
      // count is discarded.
      __updateAdapterOfChitBidding.handle(chitBidding);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByChitId(final long chitId) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction opens and released in finally after
    // endTransaction, so it is returned to the pool even when the delete throws.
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
  public List<ChitBidding> getBidding(final long id) {
    // The parameter is compared with chitId, not the row id, so this lists every bidding of one
    // chit, in month order. It returns an empty list when there are none.
    final String _sql = "Select * from ChitBidding where chitId = ? order by id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChitId = CursorUtil.getColumnIndexOrThrow(_cursor, "chitId");
      final int _cursorIndexOfIsSkipped = CursorUtil.getColumnIndexOrThrow(_cursor, "isSkipped");
      final int _cursorIndexOfAuctionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "auctionDate");
      final int _cursorIndexOfIsBitTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "isBitTaken");
      final int _cursorIndexOfBidTakenBy = CursorUtil.getColumnIndexOrThrow(_cursor, "bidTakenBy");
      final int _cursorIndexOfBidAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "bidAmount");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Rows are added in cursor order, so the list keeps the query's ascending id order.
      final List<ChitBidding> _result = new ArrayList<ChitBidding>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChitBidding _item;
        final long _tmpChitId;
        _tmpChitId = _cursor.getLong(_cursorIndexOfChitId);
        final boolean _tmpIsSkipped;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSkipped);
        _tmpIsSkipped = _tmp != 0;
        final String _tmpAuctionDate;
        // isNull is checked first so a NULL column becomes a null field, and the same is done for
        // the other two text columns.
        if (_cursor.isNull(_cursorIndexOfAuctionDate)) {
          _tmpAuctionDate = null;
        } else {
          _tmpAuctionDate = _cursor.getString(_cursorIndexOfAuctionDate);
        }
        final boolean _tmpIsBitTaken;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsBitTaken);
        _tmpIsBitTaken = _tmp_1 != 0;
        final String _tmpBidTakenBy;
        if (_cursor.isNull(_cursorIndexOfBidTakenBy)) {
          _tmpBidTakenBy = null;
        } else {
          _tmpBidTakenBy = _cursor.getString(_cursorIndexOfBidTakenBy);
        }
        final String _tmpBidAmount;
        if (_cursor.isNull(_cursorIndexOfBidAmount)) {
          _tmpBidAmount = null;
        } else {
          _tmpBidAmount = _cursor.getString(_cursorIndexOfBidAmount);
        }
        // The constructor takes the six data fields; id is set afterwards from its own column.
        _item = new ChitBidding(_tmpChitId,_tmpIsSkipped,_tmpAuctionDate,_tmpIsBitTaken,_tmpBidTakenBy,_tmpBidAmount);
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
  public ChitBidding getChitBidding(final long id) {
    // Looks up one bidding by its row id, and returns null when no row has that id.
    final String _sql = "Select * from ChitBidding where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfChitId = CursorUtil.getColumnIndexOrThrow(_cursor, "chitId");
      final int _cursorIndexOfIsSkipped = CursorUtil.getColumnIndexOrThrow(_cursor, "isSkipped");
      final int _cursorIndexOfAuctionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "auctionDate");
      final int _cursorIndexOfIsBitTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "isBitTaken");
      final int _cursorIndexOfBidTakenBy = CursorUtil.getColumnIndexOrThrow(_cursor, "bidTakenBy");
      final int _cursorIndexOfBidAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "bidAmount");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final ChitBidding _result;
      // Only the first cursor row is mapped; any further rows are ignored.
      if(_cursor.moveToFirst()) {
        final long _tmpChitId;
        _tmpChitId = _cursor.getLong(_cursorIndexOfChitId);
        final boolean _tmpIsSkipped;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSkipped);
        _tmpIsSkipped = _tmp != 0;
        final String _tmpAuctionDate;
        if (_cursor.isNull(_cursorIndexOfAuctionDate)) {
          _tmpAuctionDate = null;
        } else {
          _tmpAuctionDate = _cursor.getString(_cursorIndexOfAuctionDate);
        }
        final boolean _tmpIsBitTaken;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsBitTaken);
        _tmpIsBitTaken = _tmp_1 != 0;
        final String _tmpBidTakenBy;
        if (_cursor.isNull(_cursorIndexOfBidTakenBy)) {
          _tmpBidTakenBy = null;
        } else {
          _tmpBidTakenBy = _cursor.getString(_cursorIndexOfBidTakenBy);
        }
        final String _tmpBidAmount;
        if (_cursor.isNull(_cursorIndexOfBidAmount)) {
          _tmpBidAmount = null;
        } else {
          _tmpBidAmount = _cursor.getString(_cursorIndexOfBidAmount);
        }
        _result = new ChitBidding(_tmpChitId,_tmpIsSkipped,_tmpAuctionDate,_tmpIsBitTaken,_tmpBidTakenBy,_tmpBidAmount);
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
  public int checkpoint(final SupportSQLiteQuery supportSQLiteQuery) {
    // Returns the first column of the first row of the caller's query as an int, or 0 when there
    // are no rows. Only the cursor is closed; the query object stays with the caller.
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

  // No type converters are needed, since every column maps to a long, boolean or String field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
