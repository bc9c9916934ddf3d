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
     * Rounds come back ordered by month.
     */
    @Query("select * from ChitBidding where chitId=:id order by month")
    fun getBidding(id:Long): List<ChitBidding>

    /**
     * A chit normally has several rounds; this yields only the first match.
     */
    @Query("select * from ChitBidding where chitId=:id")
    fun getChitBidding(id:Long): ChitBidding

    @Query("delete from ChitBidding where chitId=:chitId")
    fun deleteByChitId(chitId: Long)
}
