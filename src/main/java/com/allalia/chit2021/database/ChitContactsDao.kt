/*
 * Room data-access interface for ChitContacts, the rows that link a contact to a chit. It adds,
 * updates and removes single links, lists a chit's members in id order, and clears a chit's links.
 */
package com.allalia.chit2021.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

import com.allalia.chit2021.models.ChitContacts

@Dao
interface ChitContactsDao {
    @RawQuery
    fun checkpoint(supportSQLiteQuery: SupportSQLiteQuery?): Int

    @Insert
    fun Insert(chitContacts : ChitContacts):Long

    @Update
    fun update(chitContacts: ChitContacts)

    @Delete
    fun delete(chitContacts: ChitContacts)

    @Query("select * from ChitContacts where   chitId =:id order by id")
    fun getAllChitMembers(id:Long):List<ChitContacts>

    /**
     * There is no DISTINCT here, so each matching link row yields one chitId, and repeated rows
     * would give repeated ids.
     */
    @Query("select chitid from ChitContacts where   contactId =:contactid")
    fun getChidIdsForContact(contactid:Long):List<Long>

    @Query("delete from ChitContacts where chitId=:chitId")
    fun deleteByChitId(chitId: Long)

}
