/*
 * Room data-access interface for ChitBiddingAuction rows. It inserts and updates single rows and
 * reads them by contact, by chit and bidding round, or by chit, contact and round together. It can
 * also delete every row of one chit. The two list queries fix their order, by chitBiddingId or by
 * id.
 */
package com.allalia.chit2021.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

import com.allalia.chit2021.models.ChitBiddingAuction

@Dao
interface ChitBiddingAuctionDao {
    /**
     * Runs a statement the caller builds at run time, and Room maps its result to an Int.
     */
    @RawQuery
    fun checkpoint(supportSQLiteQuery: SupportSQLiteQuery?): Int

    @Insert
    fun insert(chitBiddingAuction: ChitBiddingAuction)

    @Update
    fun update(chitBiddingAuction: ChitBiddingAuction)

    @Query("select * from ChitBiddingAuction where contactId=:contactId order by chitBiddingId")
    fun getChitBiddingAuctionByContactId(contactId:Long): List<ChitBiddingAuction>

    @Query("select * from ChitBiddingAuction where  ChitId=:chitId AND contactId=:contactId AND chitBiddingId=:chitBiddingId")
    fun getChitBiddingAuctionByAll(chitId:Long,contactId:Long,chitBiddingId:Long): ChitBiddingAuction

    @Query("select * from ChitBiddingAuction where  ChitId=:chitId AND chitBiddingId=:chitBiddingId order by id")
    fun getChitBiddingAuction(chitId:Long,chitBiddingId:Long): List<ChitBiddingAuction>

    /**
     * Uses the same filter as getChitBiddingAuctionByAll with the parameters in another order, and
     * returns the matching row itself rather than a flag.
     */
    @Query("select * from ChitBiddingAuction where  ChitId=:chitId AND chitBiddingId=:chitBiddingId AND contactId=:contactId")
    fun isExist(chitId:Long,contactId:Long,chitBiddingId:Long): ChitBiddingAuction

    @Query("delete from ChitBiddingAuction where ChitId=:chitId")
    fun deleteByChitId(chitId: Long)

}
