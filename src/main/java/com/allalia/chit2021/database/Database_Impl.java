/*
 * Sets up the app's Room database. createOpenHelper gives SQLite a RoomOpenHelper whose delegate
 * builds the five tables on a new file, checks an existing file's tables against the expected
 * shape when asked, and starts change tracking on open. The TABLES array is the one list used for
 * dropping, clearing and tracking, so a new table has to go there as well as into createAllTables
 * and onValidateSchema. Each of the five DAO getters builds its DAO on first call under a lock, so
 * all callers of one getter share one DAO per database.
 */
package com.allalia.chit2021.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hand-written in the shape room-compiler 2.x generates (no annotation processor runs in this
 * build). Schema version 1; the columns are exactly those the DAO _Impl classes bind.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class Database_Impl extends Database {
  // The identity hash written to room_master_table; RoomOpenHelper compares it on every open.
  private static final String IDENTITY_HASH = "2223ec557788a644cf879ae0b9da013d";

  // No foreign keys link these tables, so their order here does not matter for dropping or
  // clearing.
  private static final String[] TABLES = {"Chit", "ChitBidding", "ChitBiddingAuction", "ChitContacts", "Contact"};

  // volatile lets a thread that skips the lock still see a fully built DAO once another thread has
  // stored it.
  private volatile ChitDao _chitDao;

  private volatile ChitBiddingDao _chitBiddingDao;

  private volatile ChitBiddingAuctionDao _chitBiddingAuctionDao;

  private volatile ChitContactsDao _chitContactsDao;

  private volatile ContactDao _contactDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // The 1 given to Delegate is the schema version RoomOpenHelper works with; it has to equal the
    // version declared on Database. IDENTITY_HASH, passed last, is checked against the stored
    // identity row.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `Chit` (`date` TEXT NOT NULL, `amount` TEXT NOT NULL, `months` TEXT NOT NULL, `percentage` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // auctionDate, bidTakenBy and bidAmount are the only columns in the whole schema that may
        // hold NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ChitBidding` (`chitId` INTEGER NOT NULL, `isSkipped` INTEGER NOT NULL, `auctionDate` TEXT, `isBitTaken` INTEGER NOT NULL, `bidTakenBy` TEXT, `bidAmount` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ChitBiddingAuction` (`chitId` INTEGER NOT NULL, `chitBiddingId` INTEGER NOT NULL, `contactId` INTEGER NOT NULL, `isPaid` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ChitContacts` (`chitId` INTEGER NOT NULL, `contactId` INTEGER NOT NULL, `contactName` TEXT NOT NULL, `contactPhone` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Contact` (`name` TEXT NOT NULL, `phonenumber` TEXT NOT NULL, `photo` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // A phone number can be stored once: a second insert of it aborts.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Contact_phonenumber` ON `Contact` (`phonenumber`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 is the single identity row; INSERT OR REPLACE overwrites it, so running this
        // again still leaves one row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // RoomOpenHelper calls this when it must throw the old data away, before it creates the
        // tables again.
        for (String _table : TABLES) {
          db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        // mCallbacks holds the callbacks registered on the builder and is null when none were,
        // hence the check.
        final List<? extends Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Called after createAllTables on a new file, so callbacks see the tables already in
        // place.
        final List<? extends Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection is stored and the invalidation tracker is set up on it before any user
        // callback runs, so the tracker is ready when a callback queries.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Runs when a database file lacks Room's identity row: every table must match what
        // createAllTables makes.
        final HashSet<TableInfo.Index> _indicesContact = new HashSet<TableInfo.Index>(1);
        // Name, uniqueness, column and ASC order must match the CREATE UNIQUE INDEX above exactly,
        // or the Contact table fails validation.
        _indicesContact.add(new TableInfo.Index("index_Contact_phonenumber", true, Arrays.asList("phonenumber"), Arrays.asList("ASC")));
        // The third argument of __column is NOT NULL, so false marks the nullable ChitBidding
        // columns.
        final TableInfo[] _expected = {
            __table("Chit", new HashSet<TableInfo.Index>(0),
                __column("date", "TEXT", true), __column("amount", "TEXT", true),
                __column("months", "TEXT", true), __column("percentage", "TEXT", true)),
            __table("ChitBidding", new HashSet<TableInfo.Index>(0),
                __column("chitId", "INTEGER", true), __column("isSkipped", "INTEGER", true),
                __column("auctionDate", "TEXT", false), __column("isBitTaken", "INTEGER", true),
                __column("bidTakenBy", "TEXT", false), __column("bidAmount", "TEXT", false)),
            __table("ChitBiddingAuction", new HashSet<TableInfo.Index>(0),
                __column("chitId", "INTEGER", true), __column("chitBiddingId", "INTEGER", true),
                __column("contactId", "INTEGER", true), __column("isPaid", "INTEGER", true)),
            __table("ChitContacts", new HashSet<TableInfo.Index>(0),
                __column("chitId", "INTEGER", true), __column("contactId", "INTEGER", true),
                __column("contactName", "TEXT", true), __column("contactPhone", "TEXT", true)),
            __table("Contact", _indicesContact,
                __column("name", "TEXT", true), __column("phonenumber", "TEXT", true),
                __column("photo", "TEXT", true))
        };
        for (TableInfo _info : _expected) {
          // TableInfo.read looks at the live file; a table that is not there reads back with no
          // columns and so fails the comparison.
          final TableInfo _existing = TableInfo.read(db, _info.name);
          if (!_info.equals(_existing)) {
            // The first mismatch ends the check. For Contact the message begins
            // "Contact(com.allalia.chit2021.models.Contact)." and then shows the expected and
            // found shapes.
            return new RoomOpenHelper.ValidationResult(false, _info.name + "(com.allalia.chit2021.models." + _info.name + ").\n"
                    + " Expected:\n" + _info + "\n"
                    + " Found:\n" + _existing);
          }
        }
        // All five tables matched, so the open goes ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH);
    // configuration.name is the file name, "chit_database" as Database.getDatabase passes it.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  private static TableInfo.Column __column(String name, String type, boolean notNull) {
    // Key position 0 means the column is not part of the primary key, and null means no default
    // value.
    return new TableInfo.Column(name, type, notNull, 0, null, TableInfo.CREATED_FROM_ENTITY);
  }

  // Every table has the key column `id` besides the given ones, and no foreign keys.
  private static TableInfo __table(String name, HashSet<TableInfo.Index> indices, TableInfo.Column... columns) {
    final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(columns.length + 1);
    for (TableInfo.Column _column : columns) {
      _columns.put(_column.name, _column);
    }
    // Position 1 makes id the sole key column; AUTOINCREMENT is not part of what TableInfo
    // compares.
    _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    return new TableInfo(name, _columns, new HashSet<TableInfo.ForeignKey>(0), indices);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps stay empty and the tracker watches
    // just the names in TABLES.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed, which
    // Database.getDatabase does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so a failure partway leaves every table as it was.
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the deletes, a full WAL checkpoint writes them into the main file. VACUUM runs only
      // when no transaction is still open, since SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO maps to an empty list, since none uses a type converter.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ChitDao.class, ChitDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChitBiddingDao.class, ChitBiddingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChitBiddingAuctionDao.class, ChitBiddingAuctionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChitContactsDao.class, ChitContactsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContactDao.class, ContactDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations exist, so this set and the list below are empty.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public ChitDao chitDao() {
    // Fast path without locking. The lock is taken only while the DAO is still null, and the
    // second check inside it stops two threads from each building one.
    if (_chitDao != null) {
      return _chitDao;
    } else {
      synchronized (this) {
        if (_chitDao == null) {
          _chitDao = new ChitDao_Impl(this);
        }
        return _chitDao;
      }
    }
  }

  @Override
  public ChitBiddingDao chitBiddingDao() {
    if (_chitBiddingDao != null) {
      return _chitBiddingDao;
    } else {
      synchronized (this) {
        if (_chitBiddingDao == null) {
          _chitBiddingDao = new ChitBiddingDao_Impl(this);
        }
        return _chitBiddingDao;
      }
    }
  }

  @Override
  public ChitBiddingAuctionDao chitBiddingAuctionDao() {
    if (_chitBiddingAuctionDao != null) {
      return _chitBiddingAuctionDao;
    } else {
      synchronized (this) {
        if (_chitBiddingAuctionDao == null) {
          _chitBiddingAuctionDao = new ChitBiddingAuctionDao_Impl(this);
        }
        return _chitBiddingAuctionDao;
      }
    }
  }

  @Override
  public ChitContactsDao chitContactsDao() {
    if (_chitContactsDao != null) {
      return _chitContactsDao;
    } else {
      synchronized (this) {
        if (_chitContactsDao == null) {
          _chitContactsDao = new ChitContactsDao_Impl(this);
        }
        return _chitContactsDao;
      }
    }
  }

  @Override
  public ContactDao contactDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized (this) {
        if (_contactDao == null) {
          _contactDao = new ContactDao_Impl(this);
        }
        return _contactDao;
      }
    }
  }
}
