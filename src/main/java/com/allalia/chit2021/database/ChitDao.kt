package com.allalia.chit2021.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

import com.allalia.chit2021.models.Chit

/**
 * Room DAO for the chits themselves.
 */
@Dao
interface ChitDao {
    @RawQuery
    fun checkpoint(supportSQLiteQuery: SupportSQLiteQuery?): Int

    /**
     * Returns the new row id, which the caller uses as the chit id of its bidding rounds.
     */
    @Insert
    fun insert(chit: Chit): Long

    @Query("select * from Chit order by id")
    fun getAllChit(): List<Chit>

    /**
     * Null when no chit has this id.
     */
    @Query("select * from Chit where id=:id")
    fun getChitById(id: Long): Chit

    /**
     * Each chit comes back once, however often its id is repeated in the list.
     */
    @Query("select * from Chit where id in (:ids) order by id")
    fun getAllChitByIds(ids: List<Long>): List<Chit>

    /**
     * Deletes by id; the chit's rounds, auctions and members are removed through their own DAOs.
     */
    @Delete
    fun deleteChit(chit: Chit)
}
