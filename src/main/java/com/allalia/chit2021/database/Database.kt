package com.allalia.chit2021.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

import com.allalia.chit2021.models.Chit
import com.allalia.chit2021.models.ChitBidding
import com.allalia.chit2021.models.ChitBiddingAuction
import com.allalia.chit2021.models.ChitContacts
import com.allalia.chit2021.models.Contact

/**
 * The app's one Room database. No annotation processor runs in this build: Database_Impl and the
 * DAO _Impl classes are hand-written, and Room.databaseBuilder finds Database_Impl by its name.
 */
@androidx.room.Database(
    entities = [Chit::class, ChitBidding::class, ChitBiddingAuction::class, ChitContacts::class, Contact::class],
    version = 1,
    exportSchema = false
)
abstract class Database : RoomDatabase() {
    abstract fun chitDao(): ChitDao
    abstract fun chitBiddingDao(): ChitBiddingDao
    abstract fun chitBiddingAuctionDao(): ChitBiddingAuctionDao
    abstract fun chitContactsDao(): ChitContactsDao
    abstract fun contactDao(): ContactDao

    companion object {
        @Volatile
        private var INSTANCE: Database? = null

        /**
         * Builds the database on first use and returns the same instance afterwards. Queries are
         * allowed on the main thread because every screen queries from the UI thread.
         */
        @JvmStatic
        fun getDatabase(context: Context?): Database {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(context!!.applicationContext, Database::class.java, "chit_database")
                    .allowMainThreadQueries()
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
