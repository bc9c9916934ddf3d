/*
 * Room data-access interface for Contact rows: single-row insert, update, delete and lookup by id,
 * plus the full list.
 */
package com.allalia.chit2021.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

import com.allalia.chit2021.models.Contact

@Dao
interface ContactDao {
    @RawQuery
    fun checkpoint(supportSQLiteQuery: SupportSQLiteQuery?): Int

    @Insert
    fun insert(contact : Contact) : Long

    @Update
    fun update(contact: Contact)

    @Delete
    fun  delete(contact: Contact)

    @Query("Select * from Contact where id=:id")
    fun getContact(id:Long):Contact

    /**
     * Sorting ignores case, so "anil" and "Anil" sort together, and the list screen shows rows in
     * this order.
     */
    @Query("Select * from Contact order by name COLLATE NOCASE ASC")
    fun getAllContact():List<Contact>

}
