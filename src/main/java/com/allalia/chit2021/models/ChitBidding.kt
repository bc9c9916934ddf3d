/*
 * Holds one chit auction date and its bid outcome.
 */
package com.allalia.chit2021.models

data class ChitBidding (
    val chitId: Long,
    var isSkipped:Boolean,
    var auctionDate: String,

    var isBitTaken:Boolean,
    var bidTakenBy : String,
    var bidAmount:String
){
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var id:Long = 0
}
