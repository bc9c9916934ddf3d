/*
 * Runs the SQL for the Contact table: insert, update and delete through entity adapters prepared
 * once in the constructor, a lookup by id and a name-sorted list that share the __readContacts
 * mapper, and a raw-query hook. Each write opens and ends its own transaction, so a duplicate
 * phone number rolls back only that write and reaches the caller as an exception from the DAO
 * call.
 */
package com.allalia.chit2021.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allalia.chit2021.models.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each write runs in its own transaction. Each read closes its cursor and releases its statement
 * in finally. isSelected is a screen tick and is not stored.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactDao_Impl implements ContactDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Contact> __insertionAdapterOfContact;

  private final EntityDeletionOrUpdateAdapter<Contact> __deletionAdapterOfContact;

  // Each adapter caches one statement and rebinds it per call.
  private final EntityDeletionOrUpdateAdapter<Contact> __updateAdapterOfContact;

  public ContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContact = new EntityInsertionAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT against the unique phonenumber index: a number already stored makes the insert
        // throw, and callers report it as already existing.
        return "INSERT OR ABORT INTO `Contact` (`name`,`phonenumber`,`photo`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        // name, phonenumber and photo are all NOT NULL, and bindString refuses null, so a contact
        // needs all three set before it is written.
        stmt.bindString(1, value.getName());
        stmt.bindString(2, value.getPhonenumber());
        stmt.bindString(3, value.getPhoto());
        stmt.bindLong(4, value.getId());
      }
    };
    this.__deletionAdapterOfContact = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Contact` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfContact = new EntityDeletionOrUpdateAdapter<Contact>(__db) {
      @Override
      public String createQuery() {
        // Changing the number to one another contact holds also throws, through the unique index.
        return "UPDATE OR ABORT `Contact` SET `name` = ?,`phonenumber` = ?,`photo` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Contact value) {
        stmt.bindString(1, value.getName());
        stmt.bindString(2, value.getPhonenumber());
        stmt.bindString(3, value.getPhoto());
        // The id goes in twice, as the new value and in WHERE, so a contact keeps its key when
        // edited.
        stmt.bindLong(4, value.getId());
        stmt.bindLong(5, value.getId());
      }
    };
  }

  @Override
  public long insert(final Contact contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new contact id; an aborted insert passes its exception on, and endTransaction
      // rolls the write back.
      long _result = __insertionAdapterOfContact.insertAndReturnId(contact);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Contact contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An id with no row updates nothing and raises no error.
      __updateAdapterOfContact.handle(contact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Contact contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only the Contact row is removed; ChitContacts rows that carry this contact's id are left
      // as they are, since the schema has no foreign keys.
      __deletionAdapterOfContact.handle(contact);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Contact getContact(final long id) {
    // Returns null when no row has this id.
    final String _sql = "Select * from Contact where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Contact> _rows = __readContacts(_cursor);
      // id is the primary key, so at most one row comes back.
      return _rows.isEmpty() ? null : _rows.get(0);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Contact> getAllContact() {
    // NOCASE makes "alice" sort before "Bob"; in plain binary order "Bob" would come first,
    // because uppercase letters sort below lowercase. NOCASE folds only ASCII letters.
    final String _sql = "Select * from Contact order by name COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return __readContacts(_cursor);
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
  private static List<Contact> __readContacts(final Cursor _cursor) {
    // Looking columns up by name keeps the mapping independent of column order, and a missing
    // column throws.
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfPhonenumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phonenumber");
    final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final List<Contact> _result = new ArrayList<Contact>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final Contact _item;
      // Arguments follow the constructor's order: name, phone, photo.
      _item = new Contact(_cursor.getString(_cursorIndexOfName),_cursor.getString(_cursorIndexOfPhonenumber),_cursor.getString(_cursorIndexOfPhoto));
      // The constructor takes no id, so it is set here; update and delete match on it.
      _item.setId(_cursor.getLong(_cursorIndexOfId));
      _result.add(_item);
    }
    return _result;
  }

  // All columns are strings or longs, so no type converters are listed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
