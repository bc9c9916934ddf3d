package com.allalia.chit2021.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

import com.allalia.chit2021.models.ChitBidding

/**
 * Room DAO for the bidding rounds of a chit.
 */
@Dao
interface ChitBiddingDao {
    @RawQuery
    fun checkpoint(supportSQLiteQuery: SupportSQLiteQuery?): Int

    /**
     * Returns the SQLite row id of the inserted row.
     */
    @Insert
    fun insert(chitBidding: ChitBidding) : Long

    @Update
    fun update(chitBidding: ChitBidding)

    @Delete
    fun delete(chitBidding: ChitBidding)

    /**
     * Rounds come back ordered by month: they are stored month by month, and a skip adds its round
     * one month after the last, so the row id keeps their order.
     */
    @Query("select * from ChitBidding where chitId=:id order by id")
    fun getBidding(id:Long): List<ChitBidding>

    /**
     * One round by its own row id; null when no round has it.
     */
    @Query("select * from ChitBidding where id=:id")
    fun getChitBidding(id:Long): ChitBidding

    @Query("delete from ChitBidding where chitId=:chitId")
    fun deleteByChitId(chitId: Long)
}
